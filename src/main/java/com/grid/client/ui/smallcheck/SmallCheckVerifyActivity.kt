/*
 * Lets a logged-in user record an on-site verification of a check item: attach up to three photos,
 * choose normal or abnormal, and submit with the current location. Photos live in photoInfos,
 * where a blank Photo() kept at the end acts as the add slot until the list holds three real
 * photos. The grid adapter, the photo result callback and the delete listener all keep that rule.
 * Pressing the header's submit button runs requestLocation, which fixes the position and checks
 * that at least one photo exists before calling submit. submit uploads the photos, then posts the
 * recheck and closes the activity with RESULT_OK when the server answers.
 */
package com.grid.client.ui.smallcheck

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.RadioGroup
import android.widget.Toast

import com.awen.photo.photopick.bean.Photo
import com.awen.photo.photopick.controller.PhotoPagerConfig
import com.grid.client.R
import com.grid.client.adapter.AddPhotoAdapter
import com.grid.client.api.ApiProvider
import com.grid.client.api.model.SmallCheckInfo
import com.grid.client.api.response.SmallRecheckResponse
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.util.UploadMultiImageUtil
import com.vondear.rxtools.RxSPTool

import framework.hz.salmon.base.BaseTakePhotoActivity
import framework.hz.salmon.base.MyPhotoPagerActivity
import framework.hz.salmon.util.PermissonUtil
import framework.loaction.android.rxlocation.LocationRequester

import java.io.File

import kotlinx.android.synthetic.main.activity_small_check_verify.*

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SmallCheckVerifyActivity : BaseTakePhotoActivity() {
    override fun onClick(view: View) {
    }
    /**
     * Passed in as the "data" extra; it supplies the unit name shown on screen and the check_id
     * sent on submit, where it is dereferenced with !!.
     */
    internal var smallCheckInfo: SmallCheckInfo? = null
    /**
     * Holds the chosen photos plus, while there are fewer than three, one blank Photo() at the end
     * that the grid shows as the add button.
     */
    internal val photoInfos = ArrayList<Photo>()
    private var deviceCheckDetailBean: Any?=null
    private var photoAdapter: AddPhotoAdapter? = null
    /**
     * Latitude and longitude sent with the recheck; seeded from the cached auto location in
     * initLocation and overwritten by a fresh fix in requestLocation.
     */
    internal var curLat: Double? = null
    internal var curLng: Double? = null

    private var initTime: Long = System.currentTimeMillis()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_small_check_verify)
        // Without a logged-in user the screen closes at once, since submit reads the user's access
        // token.
        if (GlobalVariable.getLoginUser(this) == null) {
            finish()
            return
        }
        smallCheckInfo = intent.getSerializableExtra("data") as SmallCheckInfo?
        setHeader(DEFAULT_LEFT_DRAWABLE, View.OnClickListener {
            finish()
        }, "现场核实", "提交", 0, 0, View.OnClickListener {
            requestLocation()
        })
        initLocation()
        // While deviceCheckDetailBean is null, the list starts as just the blank add slot, and the
        // adapter gets mode 0 below.
        if (deviceCheckDetailBean == null) {
            photoInfos.add(Photo())
        }
        photoAdapter = AddPhotoAdapter(this@SmallCheckVerifyActivity,
            photoInfos,
            if (deviceCheckDetailBean == null) 0 else 1,
            object : AddPhotoAdapter.DeletePhotoLister {
                override fun onDelete(position: Int) {
                    // Deleting a photo frees a slot, so the blank entry is appended again only if
                    // none exists and fewer than three entries remain, keeping it last. Example:
                    // [p1, p2, p3] minus p2 gives [p1, p3, blank].
                    photoInfos!!.removeAt(position)
                    if (!photoInfos!!.contains(Photo()) && photoInfos!!.size<3) {
                        photoInfos!!.add(Photo())
                    }
                    photoAdapter!!.notifyDataSetChanged()
                }
            })
        photoAdapter!!.openLoadAnimation(2)
        photoAdapter!!.isFirstOnly(false)
        photoAdapter!!.setNotDoAnimationCount(4)
        add_photo!!.setHasFixedSize(true)
        // Three columns match the cap of three photos.
        add_photo!!.layoutManager = GridLayoutManager(applicationContext, 3)
        add_photo!!.adapter = photoAdapter
        photoAdapter!!.setOnItemClickListener { adapter, view, position ->
            val photo = photoInfos!![position]
            // A null thumb marks the blank add slot. The picker limit is 3 - size + 1 because size
            // counts the blank slot: [p1, blank] allows 2 more, and [blank] allows 3.
            if (photo.thumb == null) {
                selectPhotoFromGallery(3-photoInfos!!.size + 1)
            } else {
                val urls = ArrayList<String>()
                var i = 0
                val size = photoInfos!!.size
                while (i < size) {
                    // Blank entries are skipped; because the blank slot is always last, the tapped
                    // position still indexes the matching url in urls.
                    if (photoInfos!![i] != Photo()) {
                        // A thumb containing "/" is treated as a local file path and shown through
                        // a file Uri; otherwise it is turned into a server image url by
                        // ApiProvider.getImageUrl.
                        if (photoInfos!![i].thumb.contains("/")) {
                            val uri = Uri.fromFile(
                                File(
                                    photoInfos!![i].thumb
                                )
                            )
                            urls.add(uri.toString())
                        } else {
                            urls.add(
                                ApiProvider.getImageUrl(
                                    photoInfos!![i].thumb
                                )
                            )
                        }

                    }
                    i++
                }
                val bundle = Bundle()
                bundle.putSerializable("data", urls)
                PhotoPagerConfig.Builder(this@SmallCheckVerifyActivity, MyPhotoPagerActivity::class.java)
                    .setBigImageUrls(urls)
                    .setSavaImage(true)
                    .setBundle(bundle)
                    .setOpenDownAnimate(false)
                    .setPosition(position).build()
            }
        }
        if (smallCheckInfo != null) {
            unit_name.setText(smallCheckInfo!!.unit_info.sunit_name)
        }
        if (deviceCheckDetailBean != null) {
            initView()
        }
    }

    private fun initLocation() {
        // Reuses the last auto-located position from shared preferences when it was stored no more
        // than AUTO_LOCATION_TIME plus 30000 ms ago; otherwise curLat and curLng stay null until a
        // fresh fix arrives.
        val time = RxSPTool.getLong(applicationContext, "auto_location_time")
        if (System.currentTimeMillis() - time <= GlobalVariable.AUTO_LOCATION_TIME + 30000) {
            val lat = RxSPTool.getString(applicationContext, "auto_location_lat")
            curLat = java.lang.Double.valueOf(lat)
            val lng = RxSPTool.getString(applicationContext, "auto_location_lng")
            curLng = java.lang.Double.valueOf(lng)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Returning from request 888 retries the location step whatever the result code, which
            // leads on to submit.
            888 -> {
                requestLocation()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 定位
     */
    private fun requestLocation() {
        // The progress dialog stays up across the location request and is dismissed on each branch
        // below before submit shows its own.
        this.showProgressDialog()
        // If openGPS returns false, the flow stops here with the dialog dismissed and nothing
        // submitted.
        if (this.openGPS()) {
            PermissonUtil.confirmPermission(this, true, object : PermissonUtil.Callback {
                override fun success() {
                    val mLocationRequest = LocationRequester<com.baidu.location.BDLocation>()
                    // take(1) uses only the first fix, so the stream ends after one update and
                    // submit runs once per request.
                    mLocationRequest.requestLocation()
                        .take(1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { bdLocation ->
                            dismissProgressDialog()
                            this@SmallCheckVerifyActivity.curLat = bdLocation.latitude
                            curLng = bdLocation.longitude
                            // Submission is refused only when the list is exactly the single blank
                            // slot. Example: [blank] shows the toast, while [p1, blank] (size 2)
                            // and [p1, p2, p3] (no blank) go on to submit.
                            if(photoInfos.size!=1 || !photoInfos.contains(Photo())) {
                                submit()
                            }else{
                                Toast.makeText(this@SmallCheckVerifyActivity,"至少要上传一个图片",Toast.LENGTH_SHORT).show()
                            }
                        }
                }

                override fun fail() {
                    // When the location permission is refused, the same photo check applies, and
                    // submit goes ahead with whatever curLat and curLng already hold from
                    // initLocation or an earlier fix.
                    if(photoInfos.size!=1 || !photoInfos.contains(Photo())) {
                        dismissProgressDialog()
                        submit()
                    }else{
                        dismissProgressDialog()
                        Toast.makeText(this@SmallCheckVerifyActivity,"至少要上传一个图片",Toast.LENGTH_SHORT).show()
                    }
                }
            }, Manifest.permission.ACCESS_COARSE_LOCATION)
        } else {
            dismissProgressDialog()
        }
    }



    private fun initView() {
    }

    /**
     * 上传
     */
    internal fun submit() {
        val list = ArrayList<String>()
        val smallList = ArrayList<String>()
        val originalPhotoPathList = ArrayList<String>()
        val smallPhotoPathList = ArrayList<String>()
        // Entries with a null thumb, the blank add slot, are left out. Both lists get the same
        // thumbs: one is uploaded for recheck_pic and the other for recheck_small_pic.
        for (i in photoInfos.indices) {
            if (photoInfos[i].thumb != null) {
                list.add(photoInfos[i].thumb)
                smallList.add(photoInfos[i].thumb)
            }
        }
        this.showProgressDialog()
        // The two uploads run in sequence, and the second starts only after the first reports
        // success. A failure in either dismisses the dialog, shows the error and sends no recheck
        // request.
        UploadMultiImageUtil.upload(applicationContext, list, originalPhotoPathList, object : UploadMultiImageUtil.UploadListener {
            override fun onUploadSuccess() {
                UploadMultiImageUtil.upload(applicationContext, smallList, smallPhotoPathList, object : UploadMultiImageUtil.UploadListener {
                    override fun onUploadSuccess() {
                        var map: MutableMap<String, String> = HashMap()
                        map.put("token", GlobalVariable.getLoginUser(this@SmallCheckVerifyActivity).access_token)
                        // curLat and curLng are nullable, so when no position is known, Kotlin's
                        // toString on null yields the text "null" for these fields.
                        map.put("lat", curLat.toString()+"")
                        map.put("lng", curLng.toString()+"")
                        map.put("check_id", smallCheckInfo!!.id.toString())
                        val rgStatus= findViewById<RadioGroup>(R.id.rg_status)
                        //0 未发现异常 1存在异常
                        when(rgStatus.checkedRadioButtonId){
                            R.id.status_normal -> map.put("recheck_result", "0")
                            R.id.status_abnormal -> map.put("recheck_result", "1")
                        }


                        // Joins the uploaded paths with commas and no trailing separator, e.g.
                        // ["a", "b"] gives "a,b"; an empty list gives an empty string.
                        val sb = StringBuffer()
                        for (i in originalPhotoPathList.indices) {
                            if (i == 0) {
                                sb.append(originalPhotoPathList[i])
                            } else {
                                sb.append("," + originalPhotoPathList[i])
                            }
                        }
                        map.put("recheck_pic", sb.toString())
                        val sb2 = StringBuffer()
                        for (i in smallPhotoPathList.indices) {
                            if (i == 0) {
                                sb2.append(smallPhotoPathList[i])
                            } else {
                                sb2.append("," + smallPhotoPathList[i])
                            }
                        }
                        map.put("recheck_small_pic", sb2.toString())
                        ApiProvider.getInstance().gridService.smallRecheck(map)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : BaseSubscriber<SmallRecheckResponse>(applicationContext) {
                                override fun onCompleted() {
                                    super.onCompleted()
                                    dismissProgressDialog()
                                }

                                override fun onError(e: Throwable) {
                                    super.onError(e)
                                    dismissProgressDialog()
                                }

                                // A successful response reports success, sets RESULT_OK for the
                                // caller and closes the screen. onError only dismisses the dialog
                                // here, leaving the screen open so the user can press submit
                                // again.
                                override fun onNext(response: SmallRecheckResponse) {
                                    super.onNext(response)
                                    dismissProgressDialog()
                                    Toast.makeText(mContext, "复核成功", Toast.LENGTH_SHORT).show()
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                }
                            })
                    }

                    override fun onUploadFail(error: String) {
                        dismissProgressDialog()
                        Toast.makeText(this@SmallCheckVerifyActivity, error, Toast.LENGTH_SHORT).show()
                    }
                })
            }

            override fun onUploadFail(error: String) {
                dismissProgressDialog()
                Toast.makeText(this@SmallCheckVerifyActivity, error, Toast.LENGTH_SHORT).show()
            }
        })
    }

    public override fun onTakeSuccess() {
        // Treats the last entry as the blank add slot and replaces it with the photos in
        // mPhotoList. Example: [p1, blank] plus two new photos becomes [p1, p2, p3] with no blank
        // slot, since the list is full.
        photoInfos!!.removeAt(photoInfos!!.size - 1)
        photoInfos!!.addAll(mPhotoList!!)
        if (!photoInfos!!.contains(Photo()) && photoInfos!!.size<3) {
            photoInfos!!.add(Photo())
        }
        photoAdapter!!.notifyDataSetChanged()
    }

    override fun handleMessage(msg: Message): Boolean {
        // Every message is reported as handled without further action.
        return true
    }

    public override fun onDestroy() {
        super.onDestroy()
    }
}
