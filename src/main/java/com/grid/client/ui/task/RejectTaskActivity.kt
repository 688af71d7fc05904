/*
 * Lets the user reject a task by choosing a reason, adding a remark and attaching up to three
 * photos, then sending it all to the server. Tapping submit starts a chain: uploadPic uploads the
 * photo at currentIndex through OssUploadService, and MyHandler reacts to message 100 by appending
 * the result to picBf and moving on, until submit sends the comma-joined list to appRejectTask.
 * currentIndex and picBf are shared by the handler, uploadPic and the delete callback, which
 * resets both. photoInfos holds the grid items, where an empty Photo with a null thumb serves as
 * the add slot.
 */
package com.grid.client.ui.task

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout

import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider
import com.awen.photo.photopick.bean.Photo
import com.awen.photo.photopick.controller.PhotoPagerConfig
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.grid.client.R
import com.grid.client.adapter.AddPhotoAdapter
import com.grid.client.api.ApiProvider
import com.grid.client.api.response.ModifyPwdResp
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.common.OssConfig
import com.grid.client.event.EventManager
import com.grid.client.event.RefreshBean
import com.grid.client.util.OssUploadService
import com.grid.client.util.ToastUtil
import com.grid.client.util.Utils
import com.grid.client.view.HintTextView

import framework.hz.salmon.base.BaseTakePhotoActivity
import framework.hz.salmon.base.MyPhotoPagerActivity
import framework.hz.salmon.model.SelectModel
import framework.hz.salmon.view.AutoHiddenHintEditText
import framework.hz.salmon.view.SelectPicPopupWindow
import framework.hz.salmon.view.TitleBar

import java.io.File

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class RejectTaskActivity : BaseTakePhotoActivity() {
    private var task_id: String? = null
    private var liyouStr: String? = null
    private var photoAdapter: AddPhotoAdapter? = null
    /**
     * Grid items; the empty Photo() add slot is found through contains(Photo()), so that check
     * depends on Photo's equality.
     */
    private val photoInfos = ArrayList<Photo>()
    /**
     * Index into photoInfos of the photo being uploaded; the handler advances it, and deleting a
     * photo resets it to 0.
     */
    var currentIndex = 0//当前上传的图片下标
    var ossService: OssUploadService? = null
    /**
     * Read from the intent (default true); it decides which first reason selectLiyou offers.
     */
    private var isUnit = true
    val handler = MyHandler()
    /**
     * Values from successful uploads, joined by commas, e.g. "a" then "a,b"; sent as reject_pic.
     */
    var picBf = StringBuffer()

    inner class MyHandler : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg!!.what) {
                // 上传成功
                100 -> {
                    if (picBf.isEmpty()) {
                        picBf.append(msg.obj)
                    } else {
                        picBf.append(",").append(msg.obj)
                    }

                    // Example with two photos plus the add slot (size 3): index 0 and 1 upload,
                    // then currentIndex is 2, uploadPic sees the slot's empty thumb and calls
                    // submit; with three photos and no slot, reaching 3 calls submit here
                    // directly.
                    currentIndex++
                    if (currentIndex >= photoInfos.size) {
                        submit()
                    } else {
                        uploadPic()
                    }
                }
                // 上传失败
                101 -> {
                    // currentIndex and picBf are kept, so tapping submit again continues from the
                    // photo that failed.
                    dismissProgressDialog()
                    var liyou_submit = findViewById<Button>(R.id.liyou_submit)
                    liyou_submit.isEnabled = true
                    ToastUtil.showShort(this@RejectTaskActivity, "图片上传失败")
                }
            }
        }
    }


    fun uploadPic() {
        // Checked on every step of the chain, but liyouStr stays set once chosen, so only the
        // first call can stop here.
        if (TextUtils.isEmpty(liyouStr)) {
            ToastUtil.showShort(this, "请选择拒绝理由")
            return
        }
        showProgressDialog()
        var liyou_submit = findViewById<Button>(R.id.liyou_submit)
        liyou_submit.isEnabled = false
        // A past-the-end index or an empty thumb (the add slot) means nothing is left to upload.
        if (currentIndex >= photoInfos.size || TextUtils.isEmpty(photoInfos[currentIndex].thumb)) {
            //如果没有拍照  就不用上传了
            submit()
        } else {
            // The current time in milliseconds is passed with the local thumb path for each
            // upload.
            ossService!!.asyncPutImage(System.currentTimeMillis().toString(), photoInfos[currentIndex].thumb)
        }
    }

    fun selectLiyou() {
        var datas = java.util.ArrayList<SelectModel<Any>>()
        var liyou = java.util.ArrayList<String>()
        if (isUnit) {
            liyou.add("已采集网格内全部单位")
        } else {
            liyou.add("已采集网格内全部消防设施")
        }
        liyou.add("其它")
        // Each reason becomes a SelectModel, marked selected when it equals the reason already
        // chosen.
        for (item in liyou) {
            datas.add(SelectModel("1", item, liyouStr != null && liyouStr!!.equals(item), item))
        }

        var pop = SelectPicPopupWindow<Any>(this@RejectTaskActivity, object : SelectPicPopupWindow.OnConfirmListener {
            override fun onConfirm(result: List<SelectModel<Any>>) {
                // Only the first selected entry is used; its obj is kept as the reason and its
                // showValue is shown.
                liyouStr = result[0].obj as String

                var tv_select: HintTextView = findViewById(R.id.tv_liyou)

                tv_select.setContent(result[0].showValue)
            }

        }, "选择拒绝理由", datas, false)
        pop.showAtLocation(findViewById<View>(R.id.rly_main), Gravity.BOTTOM, 0, 0)
    }

    fun submit() {
        var param = HashMap<String, String>()
        val loginUser = GlobalVariable.getLoginUser(this)
        param.put("token", loginUser.access_token)
        param.put("task_id", task_id!!)
        // The reason sent is read from the text view, which onConfirm fills from the same item as
        // liyouStr.
        var tv_liyou = findViewById<HintTextView>(R.id.tv_liyou).text.toString()
        param.put("reject_reason", tv_liyou)
        var liyou_remark = findViewById<AutoHiddenHintEditText>(R.id.liyou_remark).text.toString()
        param.put("reject_memo", liyou_remark)
        // Empty when no photo was attached.
        param.put("reject_pic", picBf.toString())

        ApiProvider.getInstance().gridService
                .appRejectTask(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<ModifyPwdResp>(this) {
                    override fun onNext(t: ModifyPwdResp?) {
                        super.onNext(t)
                        // Re-enabled for any response; only data == 1 closes the screen and posts
                        // a refresh event.
                        var liyou_submit = findViewById<Button>(R.id.liyou_submit)
                        liyou_submit.isEnabled = true
                        if (t !!.data == 1) {
                            setResult(Activity.RESULT_OK)
                            finish()
                            EventManager.post(RefreshBean())
                        }
                    }
                })
    }

    /**
     * Credentials come from the STS URL with the user's token appended; the handler goes to
     * OssUploadService, and MyHandler's 100 and 101 cases drive the upload chain.
     */
    fun initOSS(handler: Handler): OssUploadService {
        val STS_SERVER_URL = OssConfig.STS_SERVER_URL
        val loginUser = GlobalVariable.getLoginUser(this)
        val sts_url = STS_SERVER_URL + "?token=" + loginUser.access_token
        val credentialProvider = OSSAuthCredentialsProvider(sts_url)
        val conf = com.alibaba.sdk.android.oss.ClientConfiguration()
        // 150 * 1000 ms gives 150 seconds for both timeouts.
        conf.setConnectionTimeout(150 * 1000) // 连接超时
        conf.setSocketTimeout(150 * 1000) // socket超时
        conf.setMaxConcurrentRequest(5) // 最大并发请求数
        conf.setMaxErrorRetry(2) // 失败后最大重试次数
        val oss = OSSClient(getApplicationContext(), OssConfig.endpoint("https://oss-cn-hangzhou.aliyuncs.com"), credentialProvider, conf)
        OSSLog.enableLog()
        return OssUploadService(oss, "grid-gs", handler)
    }

    override fun onClick(p0: View?) {
        when (p0 !!.getId()) {
            R.id.liyou_submit -> {
                // Repeated quick taps are dropped so the chain is not started twice.
                if (Utils.isFastClick()) {
                    return
                }

                uploadPic()
            }
            R.id.lly_liyou -> {
                selectLiyou()
            }
        }
    }

    override fun onTakeSuccess() {
        // Removes the last item, expected to be the add slot, then appends the picked photos and
        // adds the slot back only when under three. Example: [p1, slot] plus two picks gives [p1,
        // p2, p3] with no slot.
        photoInfos.removeAt(photoInfos.size - 1)
        photoInfos.addAll(mPhotoList)
        if (! photoInfos.contains(Photo()) && photoInfos.size < 3) {
            photoInfos.add(Photo())
        }
        photoAdapter!!.notifyDataSetChanged()

    }

    /**
     * Returns false, so the base class does not treat the message as handled.
     */
    override fun handleMessage(p0: Message?): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reject_task)
        task_id = intent.getStringExtra("task_id")
        isUnit = intent.getBooleanExtra("isUnit", true)

        ossService = initOSS(handler)
        findViewById<TitleBar>(R.id.tb_header5).setPadding(0, Utils.getStatusHeight(this), 0, 0)

        // The grid starts with just the add slot.
        photoInfos.add(Photo())
        photoAdapter = AddPhotoAdapter(this, photoInfos, 0, object : AddPhotoAdapter.DeletePhotoLister {
            override fun onDelete(position: Int) {
                // Removing any photo restarts uploads from index 0 with an empty picBf, so picBf
                // never mixes results from the old list with the new one.
                photoInfos.removeAt(position)
                currentIndex = 0
                picBf.setLength(0)
                if (! photoInfos.contains(Photo()) && photoInfos.size < 3) {
                    photoInfos.add(Photo())
                }
                photoAdapter!!.notifyDataSetChanged()
            }
        })
        photoAdapter!!.openLoadAnimation(2)
        photoAdapter!!.isFirstOnly(false)
        photoAdapter!!.setNotDoAnimationCount(4)
        findViewById<RecyclerView>(R.id.add_liyou_photo).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.add_liyou_photo).layoutManager = GridLayoutManager(getApplicationContext(), 3)
        findViewById<RecyclerView>(R.id.add_liyou_photo).adapter = photoAdapter

        photoAdapter!!.setOnItemClickListener(object : BaseQuickAdapter .OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                var photoInfo = photoInfos.get(position)
                if (photoInfo.thumb == null) {
                    // 4 - size - 1 + 1 equals 4 - size; with one photo plus the slot (size 2), two
                    // more can be picked, for three in total.
                    selectPhotoFromGallery(4 - photoInfos.size - 1 + 1)
                } else {
                    var data = ArrayList<String>()
                    for (i in photoInfos.indices) {
                        // The slot is skipped; a thumb containing "/" is taken as a local file
                        // path and anything else as a server key turned into a URL.
                        if (photoInfos[i] != Photo()) {
                            //下方的图片浏览用的
                            if (photoInfos[i].thumb.contains("/")) {
                                data.add(Uri.fromFile(File(photoInfos[i].thumb)).toString())
                            } else {
                                data.add(ApiProvider.getImageUrl(photoInfos[i].thumb))
                            }
                        }
                    }

                    val bundle = Bundle()
                    bundle.putSerializable("data", data)
                    PhotoPagerConfig.Builder(this@RejectTaskActivity, MyPhotoPagerActivity::class.java)
                            .setBigImageUrls(data)
                            .setSavaImage(true)
                            .setBundle(bundle)
                            .setOpenDownAnimate(false)
                            .setPosition(position)
                            .build()
                }

            }
        })
        // Both the reason row and the submit button are handled in onClick.
        findViewById<RelativeLayout>(R.id.lly_liyou).setOnClickListener(this)
        findViewById<Button>(R.id.liyou_submit).setOnClickListener(this)
    }
}
