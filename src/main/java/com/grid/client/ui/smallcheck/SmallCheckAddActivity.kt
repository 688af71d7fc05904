/*
 * Records an on-site hazard check of a unit, either as a new entry or as a read-only view of an
 * existing record passed in the intent. Photos live in photoInfos, where an empty Photo
 * placeholder acts as the "add" tile and the list is kept to at most three entries; the adapter,
 * the gallery callback and submit all share that list. The unit comes from a location lookup:
 * requestLocation gets one fix or falls back to cached coordinates, and getUnit queries nearby
 * units and either matches the record's unit or offers a picker. Submitting uploads the photos,
 * posts the form with the chosen unit, coordinates and upload results, and finishes with RESULT_OK
 * on success.
 */
package com.grid.client.ui.smallcheck

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import com.awen.photo.photopick.bean.Photo
import com.awen.photo.photopick.controller.PhotoPagerConfig
import com.grid.client.R
import com.grid.client.adapter.AddPhotoAdapter
import com.grid.client.api.ApiProvider
import com.grid.client.api.model.UnitCheckDetailBean
import com.grid.client.api.model.UnitDetailBean
import com.grid.client.api.response.GetUnitByLocationAndRangeResponse
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.model.AddUnitCheckModel
import com.grid.client.util.UploadMultiImageUtil
import com.grid.client.util.Utils
import com.grid.client.view.BaseFormView
import com.grid.client.view.HintTextView
import com.vondear.rxtools.RxSPTool

import framework.hz.salmon.base.BaseTakePhotoActivity
import framework.hz.salmon.base.MyPhotoPagerActivity
import framework.hz.salmon.model.SelectModel
import framework.hz.salmon.retrofit.BaseResponse
import framework.hz.salmon.util.PermissonUtil
import framework.hz.salmon.view.AutoHiddenHintEditText
import framework.hz.salmon.view.SelectPicPopupWindow
import framework.hz.salmon.view.TabRadioButton

import com.baidu.location.BDLocation
import framework.loaction.android.rxlocation.LocationRequester

import java.io.File

import rx.functions.Action1
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The activity implements View.OnClickListener for the unit row and submit button, and
 * Handler.Callback, whose handleMessage does nothing here.
 */
class SmallCheckAddActivity : BaseTakePhotoActivity(), View.OnClickListener, Handler.Callback {

    /**
     * Photos shown in the grid. In new mode a placeholder (an entry equal to Photo(), with a null
     * thumb) is appended whenever the list holds fewer than three entries and has no placeholder
     * yet, so the add tile stays last.
     */
    private val photoInfos = ArrayList<Photo>()
    private var photoAdapter: AddPhotoAdapter? = null
    /**
     * Only checked for null in onCreate to decide whether the task-info block or the unit picker
     * row is shown.
     */
    private var taskInfo: String? = null
    /**
     * Non-null means an existing record is being viewed: photos and memo are prefilled, editing is
     * disabled and the unit is matched by its sunit_id.
     */
    var unitCheckDetailBean: UnitCheckDetailBean? = null
    var dataForm: BaseFormView? = null
    private var initTime: Long = System.currentTimeMillis()
    /**
     * Coordinates sent with the check. They are set from the cached auto-location in initLocation
     * and overwritten by each successful fix in requestLocation.
     */
    var curLat: Double? = null
    var curLng: Double? = null

    /**
     * Set by getUnit, either by matching the record's id or from the picker; submit refuses to
     * proceed while it is null.
     */
    var selectedUnit: UnitDetailBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_unit_check)
        // Without a logged-in user the screen closes at once, because later requests read
        // access_token from this user.
        val user = GlobalVariable.getLoginUser(this)
        if (user == null) {
            finish()
            return
        }

        // Runs before any view setup so curLat/curLng already hold cached values if the location
        // permission is later refused.
        initLocation()

        taskInfo = intent.getStringExtra("taskInfo")
        unitCheckDetailBean = intent.getSerializableExtra("data") as UnitCheckDetailBean?

        if (taskInfo == null) {
            val taskInfoLayout = findViewById<LinearLayout>(R.id.task_info)
            taskInfoLayout.visibility = View.GONE
            val selectUnitLayout = findViewById<LinearLayout>(R.id.select_unit_outter_layout)
            selectUnitLayout.visibility = View.VISIBLE
        } else {
            val taskInfoLayout = findViewById<LinearLayout>(R.id.task_info)
            taskInfoLayout.visibility = View.VISIBLE
            val selectUnitLayout = findViewById<LinearLayout>(R.id.select_unit_outter_layout)
            selectUnitLayout.visibility = View.GONE
        }

        // The left header button behaves like the back key: in new mode it asks for confirmation
        // ("changes will be discarded, exit?") before finishing, and in view mode it finishes
        // directly.
        setHeader(DEFAULT_LEFT_DRAWABLE, View.OnClickListener {
            if (unitCheckDetailBean == null) {
                AlertDialog.Builder(this@SmallCheckAddActivity)
                        .setTitle("系统提示")
                        .setMessage("修改内容将舍弃，确认退出？")
                        .setPositiveButton("确定") { dialog, which -> finish() }
                        .setNegativeButton("取消") { dialog, which -> }
                        .show()
            } else {
                finish()
            }

        }, "现场核实隐患", "提交", 0, 0, View.OnClickListener {
        })

        findViewById<RelativeLayout>(R.id.select_unit_layout).setOnClickListener(this)
        findViewById<Button>(R.id.submit).setOnClickListener(this)
        if (unitCheckDetailBean == null) { //新增
            photoInfos.add(Photo())
        }

        // The third argument is 0 for a new entry and 1 when viewing an existing record. The
        // delete callback removes the entry and, if no placeholder remains and there is room,
        // appends one. Example: [a, b, c] minus b gives [a, c], which then gets a placeholder.
        photoAdapter = AddPhotoAdapter(this, photoInfos, if (unitCheckDetailBean == null) 0 else 1, object : AddPhotoAdapter.DeletePhotoLister {
            override fun onDelete(position: Int) {
                photoInfos.removeAt(position)
                if (!photoInfos.contains(Photo()) && photoInfos.size < 3) {
                    photoInfos.add(Photo())
                }
                photoAdapter!!.notifyDataSetChanged()
            }
        })
        photoAdapter!!.openLoadAnimation(2)
        photoAdapter!!.isFirstOnly(false)
        photoAdapter!!.setNotDoAnimationCount(4)
        findViewById<RecyclerView>(R.id.add_photo).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.add_photo).setLayoutManager(GridLayoutManager(applicationContext, 3))
        findViewById<RecyclerView>(R.id.add_photo).setAdapter(photoAdapter)
        // A tap on the placeholder opens the gallery, and a tap on a real photo opens the
        // full-screen pager.
        photoAdapter!!.setOnItemClickListener { adapter, view, position ->
            if (photoInfos[position].thumb == null) {
                // The allowed count includes the placeholder being replaced. Example: [a,
                // placeholder] has size 2, so 3 - 2 + 1 = 2 more photos may be picked.
                selectPhotoFromGallery(3 - photoInfos.size + 1)
            } else {
                val list = ArrayList<String>()
                for (i in photoInfos.indices) {
                    // Placeholders are skipped. Because the placeholder is kept last, the tapped
                    // position still points at the same photo in this filtered list.
                    if (photoInfos[i] != Photo()) {
                        // A thumb containing "/" is treated as a local file path and shown through
                        // a file URI. Any other value is treated as a server-side name and
                        // resolved through ApiProvider.getImageUrl.
                        if (photoInfos[i].thumb.contains("/")) {
                            list.add(Uri.fromFile(File(photoInfos[i].thumb)).toString())
                        } else {
                            list.add(ApiProvider.getImageUrl(photoInfos[i].thumb))
                        }

                    }
                }
                val bundle = Bundle()
                bundle.putSerializable("data", list)

                PhotoPagerConfig.Builder(this@SmallCheckAddActivity, MyPhotoPagerActivity::class.java)
                        .setBigImageUrls(list)// 大图片url数组
                        .setSavaImage(true)// 开启保存功能
                        .setBundle(bundle)
                        .setOpenDownAnimate(false)
                        .setPosition(position)
                        .build()


            }
        }

        // initView needs photoAdapter to exist, so it runs only after the adapter has been
        // created.
        if (unitCheckDetailBean != null) {
            initView()
        }
    }

    private fun initLocation() {
        // The cached fix is used only if it is no older than AUTO_LOCATION_TIME plus 30 000 ms.
        // Otherwise curLat/curLng stay null until a live fix arrives.
        if (System.currentTimeMillis() - RxSPTool.getLong(applicationContext, "auto_location_time") <= GlobalVariable.AUTO_LOCATION_TIME + 10000 * 3) {

            val lat = RxSPTool.getString(applicationContext, "auto_location_lat")
            curLat = lat.toDouble()
            val lng = RxSPTool.getString(applicationContext, "auto_location_lng")
            curLng = lng.toDouble()
        }
    }


    /**
     * Puts the screen into read-only mode. It disables the unit row and memo, starts a location
     * lookup that selects the record's unit, and hides the bottom menu.
     */
    private fun initView() {
        findViewById<RelativeLayout>(R.id.select_unit_layout).isEnabled = false
        requestLocation(unitCheckDetailBean!!.sunit_id)
        findViewById<AutoHiddenHintEditText>(R.id.remark).setText(unitCheckDetailBean!!.memo)
        findViewById<AutoHiddenHintEditText>(R.id.remark).isEnabled = false
        if (!TextUtils.isEmpty(unitCheckDetailBean!!.pic)) {
            if (!TextUtils.isEmpty(unitCheckDetailBean!!.pic)) {
                photoInfos.clear()
                // Each comma-separated entry of pic becomes one Photo with that value as thumb and
                // a 1-based id. Example: "x,y" yields two photos with ids 1 and 2. No placeholder
                // is added in this mode.
                val split = unitCheckDetailBean!!.pic!!.split(",")
                val split1 = unitCheckDetailBean!!.pic!!.split(",")
                if (split.size != split1.size) {
                    photoInfos.add(Photo())
                } else {
                    for (i in split.indices) {
                        val p = Photo()
                        p.thumb = split[i]
                        p.thumb = split1[i]
                        p.id = i + 1
                        photoInfos.add(p)
                    }
                    if (photoInfos.size < 3 && unitCheckDetailBean == null) {
                        photoInfos.add(Photo())
                    }
                }
                photoAdapter!!.notifyDataSetChanged()
            }
        }
        findViewById<LinearLayout>(R.id.bottom_menu).visibility = View.GONE
    }

    /**
     * Checks run in order: a unit must be selected, the form must be valid, and at least one real
     * photo must exist. Only then does the two-stage upload start.
     */
    private fun submit() {
        if (selectedUnit == null) {
            Toast.makeText(this, "请选择检查单位", Toast.LENGTH_SHORT).show()
            return
        }

        if (!dataForm!!.isValid()) {
            return
        }

        // A size of 1 that contains the placeholder means no real photo was added. With three
        // photos there is no placeholder, so that case passes.
        if (photoInfos.size == 1 && photoInfos.contains(Photo())) {
            Toast.makeText(this, "至少要上传一个图片", Toast.LENGTH_SHORT).show()
            return
        }

        val orginal = ArrayList<String>()
        val thumb = ArrayList<String>()
        val orginal_result = ArrayList<String>()
        val thumb_result = ArrayList<String>()
        // Only entries with a thumb are collected, which leaves out the placeholder. Both lists
        // receive the same paths, so the second upload sends the same files again and its results
        // become small_pic.
        for (i in photoInfos.indices) {
            if (photoInfos[i].thumb != null) {
                orginal.add(photoInfos[i].thumb)
                thumb.add(photoInfos[i].thumb)
            }
        }

        showProgressDialog()
        // The button stays disabled while the upload and the request run. Every failure and
        // completion path below enables it again.
        findViewById<Button>(R.id.submit).isEnabled = false
        UploadMultiImageUtil.upload(applicationContext, orginal, orginal_result, object : UploadMultiImageUtil.UploadListener {
            override fun onUploadSuccess() {
                UploadMultiImageUtil.upload(applicationContext, thumb, thumb_result, object : UploadMultiImageUtil.UploadListener {
                    override fun onUploadSuccess() {
                        val addUnitCheckModel = AddUnitCheckModel()
                        var check_result = 0
                        // check_result is 0 when the reform section is hidden. Otherwise it is 1
                        // if the first final-opinion option is checked and 2 if not.
                        if (findViewById<LinearLayout>(R.id.reform_layout).visibility == View.GONE) {
                            check_result = 0
                        } else {
                            check_result = if ((findViewById<TabRadioButton>(R.id.rb_final_opinion_1)).isChecked()) 1 else 2
                        }
                        addUnitCheckModel.check_result = check_result
                        // String concatenation with a null Double gives "null", so without any
                        // location the request carries the text "null".
                        addUnitCheckModel.lat = "" + curLat
                        addUnitCheckModel.lng = "" + curLng
                        addUnitCheckModel.small_check = dataForm!!.getResult()
                        addUnitCheckModel.unit_id = selectedUnit!!.id.toString()

                        // Joins the upload results with commas and no trailing separator. Example:
                        // ["a", "b"] gives "a,b", and an empty list gives "".
                        val sb = StringBuffer()
                        for (i in orginal_result.indices) {
                            if (i == 0)
                                sb.append(orginal_result[i])
                            else
                                sb.append("," + orginal_result[i])
                        }
                        addUnitCheckModel.pic = sb.toString()

                        val sb1 = StringBuffer()
                        for (i in thumb_result.indices) {
                            if (i == 0)
                                sb1.append(thumb_result[i])
                            else
                                sb1.append("," + thumb_result[i])
                        }
                        addUnitCheckModel.small_pic = sb1.toString()

                        val params = HashMap<String, String>()
                        params["token"] = GlobalVariable.getLoginUser(this@SmallCheckAddActivity).access_token
                        params["check_item"] = addUnitCheckModel.small_check
                        params["unit_id"] = addUnitCheckModel.unit_id
                        params["lat"] = addUnitCheckModel.lat
                        params["lng"] = addUnitCheckModel.lng
                        params["pic"] = addUnitCheckModel.pic
                        params["small_pic"] = addUnitCheckModel.small_pic
                        params["check_result"] = addUnitCheckModel.check_result.toString()
                        params["memo"] = findViewById<AutoHiddenHintEditText>(R.id.remark).text.toString()
                        params["fault_count"] = dataForm!!.getFault().toString()
                        // The request runs on the io scheduler and its callbacks run on the main
                        // thread, so the views can be touched inside them.
                        ApiProvider.getInstance().gridService.addUnitCheck(params)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : BaseSubscriber<BaseResponse>(applicationContext) {
                                    override fun onCompleted() {
                                        super.onCompleted()
                                        dismissProgressDialog()
                                        findViewById<Button>(R.id.submit).isEnabled = true
                                    }

                                    override fun onError(e: Throwable) {
                                        super.onError(e)
                                        dismissProgressDialog()
                                        findViewById<Button>(R.id.submit).isEnabled = true
                                    }

                                    // Only a successful response returns RESULT_OK and closes the
                                    // screen. Errors keep the form open for another try.
                                    override fun onNext(loginResponse: BaseResponse) {
                                        super.onNext(loginResponse)
                                        dismissProgressDialog()
                                        findViewById<Button>(R.id.submit).isEnabled = true
                                        Toast.makeText(mContext, "检查成功", Toast.LENGTH_SHORT).show()
                                        this@SmallCheckAddActivity.setResult(Activity.RESULT_OK)
                                        this@SmallCheckAddActivity.finish()
                                    }
                                })
                    }

                    // A failure in the second upload stops the submission. The results already
                    // gathered by the first upload are not sent.
                    override fun onUploadFail(error: String) {
                        this@SmallCheckAddActivity.dismissProgressDialog()
                        findViewById<Button>(R.id.submit).isEnabled = true
                        Toast.makeText(this@SmallCheckAddActivity, error, Toast.LENGTH_SHORT).show()
                    }
                })

            }

            override fun onUploadFail(error: String) {
                dismissProgressDialog()
                findViewById<Button>(R.id.submit).isEnabled = true
                Toast.makeText(this@SmallCheckAddActivity, error, Toast.LENGTH_SHORT).show()
            }
        })

    }


    /**
     * Called after photos are picked. The last entry, expected to be the placeholder, is replaced
     * by the picked photos, and a placeholder is appended only if there is still room. Example:
     * [a, placeholder] plus two picks gives [a, x, y], which is full.
     */
    override fun onTakeSuccess() {
        photoInfos.removeAt(photoInfos.size - 1)
        photoInfos.addAll(mPhotoList)
        if (!photoInfos.contains(Photo()) && photoInfos.size < 3) {
            photoInfos.add(Photo())
        }
        photoAdapter!!.notifyDataSetChanged()
    }

    /**
     * Every message is reported as handled, without any action.
     */
    override fun handleMessage(msg: Message): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Utils.isFastClick filters out rapid repeat taps so submit is not started twice.
            R.id.submit -> if (!Utils.isFastClick()) {
                submit()
            }
            // In new mode the id is null, so getUnit shows the picker. In view mode the row is
            // disabled by initView.
            R.id.select_unit_layout -> requestLocation(unitCheckDetailBean?.sunit_id)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Result code 888 starts another location request with the same unit id. The
            // resultCode is not checked.
            888 -> requestLocation(unitCheckDetailBean?.sunit_id)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The progress dialog shown here is closed by getUnit's callbacks on the fix path, by the fail
     * branch, or when GPS is off. The permission's success path asks for a single fix via take(1).
     */
    private fun requestLocation(unit_id: String?) {

        showProgressDialog()
        if (openGPS()) {


            PermissonUtil.confirmPermission(this, true, object : PermissonUtil.Callback {
                override fun success() {
                    LocationRequester<BDLocation>().requestLocation().take(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Action1<BDLocation> {
                        override fun call(t: BDLocation) {
                            curLat = t.getLatitude()
                            curLng = t.getLongitude()
                            getUnit(unit_id, t.getLatitude(), t.getLongitude())

                        }
                    })
                }

                override fun fail() {
                    // Without permission, this falls back to the coordinates cached by
                    // initLocation, if they were set.
                    if (curLat != null && curLng != null) getUnit(unit_id, curLat!!, curLng!!)
                    dismissProgressDialog()
                }
            }, Manifest.permission.ACCESS_COARSE_LOCATION)
        } else {
            dismissProgressDialog()
        }

    }

    /**
     * Queries units within the fixed range around the given point. With an id, it silently selects
     * the matching unit. Without one, it opens a single-choice picker whose preselected entry is
     * the current selectedUnit.
     */
    fun getUnit(id: String?, latitude: Double, longitude: Double) {
        val params = HashMap<String, String>()
        params["token"] = GlobalVariable.getLoginUser(this).access_token
        params["lng"] = longitude.toString()
        params["lat"] = latitude.toString()
        params["range"] = (100000).toString()
        params["is_key"] = 2.toString()
        ApiProvider.getInstance().gridService.getUnitByLocationAndRange(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<GetUnitByLocationAndRangeResponse>(applicationContext) {
                    override fun onCompleted() {
                        super.onCompleted()
                        // The dialog is closed here in both modes.
                        dismissProgressDialog()
                    }

                    // onError closes the dialog too, because the stream can end here instead of
                    // through onCompleted.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dismissProgressDialog()
                    }

                    override fun onNext(response: GetUnitByLocationAndRangeResponse) {
                        super.onNext(response)
                        if (id != null) {
                            val list = response.data

                            // Picks the first nearby unit whose id matches the record's unit. If it
                            // is not among them, no unit is shown.
                            selectedUnit = if (list != null) list.filter {
                                it.id.contentEquals(id)
                            }.firstOrNull() else null

                            (findViewById<HintTextView>(R.id.select_unit_value)).setText(selectedUnit?.sunit_name)

                        } else {
                            val selectModels = ArrayList<SelectModel<Any>>()
                            for (unit in response.data) {
                                // Each entry carries the full UnitDetailBean as its object, so the
                                // confirm callback can restore the selection from result[0].
                                selectModels.add(SelectModel<Any>(unit.id.toString(), unit.sunit_name, selectedUnit != null && selectedUnit!!.id == unit.id, unit))
                            }
                            val pop = SelectPicPopupWindow(this@SmallCheckAddActivity, object : SelectPicPopupWindow.OnConfirmListener {
                                override fun onConfirm(result: List<SelectModel<Any>>) {
                                    (findViewById<HintTextView>(R.id.select_unit_value)).setText(result[0].showValue)
                                    selectedUnit = result[0].obj as UnitDetailBean
                                }
                            }, "选择单位", selectModels, false)
                            pop.showAtLocation(findViewById<LinearLayout>(R.id.main), Gravity.BOTTOM, 0, 0)
                        }

                    }
                })

    }

    /**
     * The back key gets the same confirm-or-finish handling as the header button. false is
     * returned for every key, so this override never reports a key as consumed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (unitCheckDetailBean == null) {
                AlertDialog.Builder(this@SmallCheckAddActivity)
                        .setTitle("系统提示")
                        .setMessage("修改内容将舍弃，确认退出？")
                        .setPositiveButton("确定") { dialog, which -> finish() }
                        .setNegativeButton("取消") { dialog, which -> }
                        .show()
            } else {
                finish()
            }

        }
        return false
    }
}
