/*
 * Form screen for adding a new micro fire station or editing an existing one, chosen by whether a
 * StationDetailBean arrives as the "data" extra. The user fills in text fields, picks a type, a
 * grid node, a map location and up to three photos, and can replace the station code by scanning a
 * QR code. Submitting runs preSubmit for validation and then uploadPic, which uploads the photos
 * one by one through OssUploadService. Each upload result comes back as a message to MyHandler,
 * which either continues with the next photo or calls submit. submit sends the form, with the
 * collected photo keys in picBf, to addStation or editStation. The photo list always ends in an
 * empty Photo() slot while it holds fewer than three pictures, and both the upload chain and the
 * adapter rely on that slot.
 */
package com.grid.client.ui.firehouse

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.awen.photo.photopick.bean.Photo
import com.awen.photo.photopick.controller.PhotoPagerConfig
import com.grid.client.R
import com.grid.client.adapter.AddPhotoAdapter
import com.grid.client.api.ApiProvider
import com.grid.client.api.model.StationDetailBean
import com.grid.client.api.response.ScanResp
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.common.OssConfig
import com.grid.client.event.EventManager
import com.grid.client.event.RefreshBean
import com.grid.client.ui.map.LocationActivity
import com.grid.client.util.OssUploadService
import com.grid.client.util.ToastUtil
import com.grid.client.util.Utils
import com.grid.client.view.HintTextView
import com.mining.app.zxing.MipcaActivityCapture

import framework.hz.salmon.base.BaseTakePhotoActivity
import framework.hz.salmon.base.MyPhotoPagerActivity
import framework.hz.salmon.model.SelectModel
import framework.hz.salmon.retrofit.BaseResponse
import framework.hz.salmon.view.AutoHiddenHintEditText
import framework.hz.salmon.view.SelectPicPopupWindow
import framework.hz.salmon.view.TitleBar

import java.io.File
import java.util.ArrayList
import java.util.HashMap

import me.texy.treeview.GridNode

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Depends on BaseTakePhotoActivity for the photo picking (selectPhotoFromGallery, mPhotoList,
 * onTakeSuccess), the progress dialog, showExitDialg and the click dispatch to onClick.
 */
class FirehouseAddInputActivity : BaseTakePhotoActivity() {
    // Scan Results
    private var code: String? = null
    /**
     * Present only when the screen was opened from a task; it controls whether the task header row
     * is shown.
     */
    private var taskInfo: ScanResp.DataBean.TaskBean? = null
    /**
     * Null means add mode. When set, it pre-fills the form and makes submit call editStation with
     * its id.
     */
    private var firehouseBean: StationDetailBean? = null

    // selected data
    private var selectedFirehouseType: String? = null
    /**
     * The selected grid node. Only its id is sent, and preSubmit refuses to continue while it is
     * null.
     */
    private var midGrid: GridNode? = null
    /**
     * 0.0 means no location has been chosen yet. preSubmit, onClick and submit all test for zero.
     */
    private var curLat: Double = 0.toDouble()
    private var curLng: Double = 0.toDouble()
    /**
     * Adapter over photoInfos. Each change to the list is followed by notifyDataSetChanged.
     */
    private var photoAdapter: AddPhotoAdapter? = null
    /**
     * Holds up to three photos. When there are fewer than three, the last entry is an empty
     * Photo() that acts as the "add" cell. A thumb containing "/" is a local file path; any other
     * thumb is a server image id.
     */
    private val photoInfos = ArrayList<Photo>()
    /**
     * Created in onCreate from initOSS. Its upload results are delivered to handler.
     */
    var ossService: OssUploadService? = null
    /**
     * Index of the photo being uploaded. MyHandler advances it on each success and resets it to 0
     * on failure.
     */
    var currentIndex = 0
    /**
     * Built during construction with the no-arg Handler constructor, so it is bound to the looper
     * of the thread creating the activity.
     */
    val handler = MyHandler()
    protected val REQUEST_CODE_SELECT_ADDRESS = 1

    private var tags = ""

    /**
     * Collects the uploaded photo keys, each followed by a comma. For example, keys k1 and k2 give
     * "k1,k2,". It is sent as photo_id.
     */
    var picBf = StringBuffer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_firehouse_add_input)

        if (this.isImmersionBarEnabled) {
            initImmersionBar()
        }
        // The scanned station code. It is shown in firehouse_code and may later be overwritten by
        // the edit data or by a new scan.
        code = intent.getStringExtra("code")
        if (intent.getSerializableExtra("taskInfo") != null) {
            taskInfo = intent.getSerializableExtra("taskInfo") as ScanResp.DataBean.TaskBean
        }
        if (intent.getSerializableExtra("data") != null) {
            firehouseBean = intent.getSerializableExtra("data") as StationDetailBean
        }
        if (taskInfo != null) {
            val lly_task = findViewById<View>(R.id.lly_task1) as LinearLayout
            lly_task.visibility = View.VISIBLE
            (findViewById<View>(R.id.tv_task_name1) as HintTextView).text = taskInfo!!.task_name
            (findViewById<View>(R.id.tv_dead_time1) as HintTextView).text = taskInfo!!.deadline_time

        } else {
            val lly_task = findViewById<View>(R.id.lly_task1) as LinearLayout
            lly_task.visibility = View.GONE
        }
        (findViewById<View>(R.id.firehouse_code) as HintTextView).text = code
        // Needs the logged-in user's token, because initOSS puts it into the STS credential URL.
        ossService = initOSS(handler)
        // 状态栏适配方法
        val tb_header = findViewById<View>(R.id.tb_header) as TitleBar
        tb_header.setPadding(0, Utils.getStatusHeight(this), 0, 0)

        // Starts with just the empty "add" slot, so the grid shows a single add cell.
        photoInfos.add(Photo())
        // Deletion callback. If no empty slot is left after the removal and there is room, it
        // re-adds one. Example: [A, B, C] minus B gives [A, C], which has no slot, so the list
        // becomes [A, C, empty].
        photoAdapter = AddPhotoAdapter(this, photoInfos, 0, object : AddPhotoAdapter.DeletePhotoLister {
            override fun onDelete(position: Int) {
                photoInfos.removeAt(position)
                if (!photoInfos.contains(Photo())) {
                    if (photoInfos.size < 3) {
                        photoInfos.add(Photo())
                    }
                }
                photoAdapter!!.notifyDataSetChanged()
            }

        })
        photoAdapter!!.openLoadAnimation(2)
        photoAdapter!!.isFirstOnly(false)
        photoAdapter!!.setNotDoAnimationCount(4)
        (findViewById<View>(R.id.rlv_photo1) as RecyclerView).setHasFixedSize(true)
        (findViewById<View>(R.id.rlv_photo1) as RecyclerView).layoutManager = GridLayoutManager(applicationContext, 3)
        (findViewById<View>(R.id.rlv_photo1) as RecyclerView).adapter = photoAdapter
        // Tapping the empty slot opens the gallery. Tapping a real photo opens the pager over all
        // real photos, starting at the tapped position.
        photoAdapter!!.setOnItemClickListener { adapter, view, position ->
            val photo = photoInfos[position]
            if (photo.thumb == null) {
                // Limits how many pictures can be picked. Example: [A, empty] has size 2, so 3 - 2
                // + 1 = 2 more pictures are allowed.
                selectPhotoFromGallery(3 - photoInfos.size + 1)
            } else {
                val listPhotoBeanList = ArrayList<String>()
                for (i in photoInfos.indices) {
                    if (photoInfos[i] != Photo()) {
                        // A local path is turned into a file URI. A server id is turned into a URL
                        // by ApiProvider.getImageUrl.
                        if (photoInfos[i].thumb.contains("/")) {
                            val photouri = Uri.fromFile(File(photoInfos[i].thumb)).toString()
                            listPhotoBeanList.add(photouri)
                        } else {
                            val photouri = ApiProvider.getImageUrl(photoInfos[i].thumb)
                            listPhotoBeanList.add(photouri)
                        }
                    }
                }
                val bundle = Bundle()
                bundle.putSerializable("data", listPhotoBeanList)
                PhotoPagerConfig.Builder(this@FirehouseAddInputActivity, MyPhotoPagerActivity::class.java).setBigImageUrls(listPhotoBeanList).setSavaImage(true).setBundle(bundle).setOpenDownAnimate(false).setPosition(position).build()
            }
        }

        // setClick must run before setFirehouseView. setOnClickListener makes a view clickable
        // again, so the later isClickable = false for role 5 would otherwise be undone.
        setClick()
        setFirehouseView()

        (findViewById<View>(R.id.tv_man1_tel) as AutoHiddenHintEditText).onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                val phoneNumber = (this@FirehouseAddInputActivity.findViewById<View>(R.id.tv_man1_tel) as AutoHiddenHintEditText).text.toString()
                if (!Utils.isMobileNO(phoneNumber)) {
                    ToastUtil.showShort(this@FirehouseAddInputActivity, "请输入正确的手机号码")
                }
            }
        }

    }

    private fun setFirehouseView() {
        val userBean = GlobalVariable.getLoginUser(this@FirehouseAddInputActivity)
        // Users with role 5 cannot open the grid picker. Their grid is either taken from the edit
        // data or filled in below.
        if (userBean.user_role == 5) {
            (findViewById<View>(R.id.lly_grid) as LinearLayout).isClickable = false
        }
        if (firehouseBean != null) {
            (findViewById<View>(R.id.tb_header) as TitleBar).setTitle("编辑微型消防站信息")
            (findViewById<View>(R.id.firehouse_code) as HintTextView).text = firehouseBean!!.code
            (findViewById<View>(R.id.firehouse_name) as AutoHiddenHintEditText).setText(firehouseBean!!.name)
            // Type "2" is the key-unit station type, the only one that shows the unit-name row.
            // The same rule appears in getFirehouseType.
            selectedFirehouseType = firehouseBean!!.type
            (findViewById<View>(R.id.firehouse_type_value) as HintTextView).text = firehouseBean!!.type_name
            if (selectedFirehouseType == "2") {
                (findViewById<View>(R.id.ll_unit) as LinearLayout).visibility = View.VISIBLE
                (findViewById<View>(R.id.line_unit) as View).visibility = View.VISIBLE
            } else {
                (findViewById<View>(R.id.ll_unit) as LinearLayout).visibility = View.GONE
                (findViewById<View>(R.id.line_unit) as View).visibility = View.GONE
            }
            (findViewById<View>(R.id.tv_grid) as HintTextView).setContent(firehouseBean!!.grid_info.district_name)
            // Rebuilds a minimal GridNode from the edit data, holding only the name and id, so
            // preSubmit and submit work without a new selection.
            midGrid = GridNode()
            midGrid!!.grid_name = firehouseBean!!.grid_info.district_name
            midGrid!!.id = firehouseBean!!.grid_id
            (findViewById<View>(R.id.firehouse_unit) as AutoHiddenHintEditText).setText(firehouseBean!!.unit_name)
            curLat = Utils.parseDouble(firehouseBean!!.lat)
            curLng = Utils.parseDouble(firehouseBean!!.lng)
            (findViewById<View>(R.id.unit_location1) as AutoHiddenHintEditText).setText(firehouseBean!!.address)
            (findViewById<View>(R.id.unit_location1) as AutoHiddenHintEditText).isEnabled = true
            (findViewById<View>(R.id.tv_man1) as AutoHiddenHintEditText).setText(firehouseBean!!.manager_name)
            (findViewById<View>(R.id.tv_man1_tel) as AutoHiddenHintEditText).setText(firehouseBean!!.manager_tel)
            (findViewById<View>(R.id.equip_info) as AutoHiddenHintEditText).setText(firehouseBean!!.equitment)
            (findViewById<View>(R.id.man_num) as AutoHiddenHintEditText).setText(firehouseBean!!.people_count.toString())
            (findViewById<View>(R.id.remark1) as AutoHiddenHintEditText).setText(firehouseBean!!.memo)
            // photo_id is a comma-separated list of server image ids. Empty entries are skipped
            // and ids are numbered from 1. Example: "a,b" gives [a(1), b(2), empty].
            if (!TextUtils.isEmpty(firehouseBean!!.photo_id)) {
                if (!TextUtils.isEmpty(firehouseBean!!.photo_id)) {
                    photoInfos.clear()
                    val picUrl = firehouseBean!!.photo_id
                    val picList = picUrl.split(",")
                    for (i in picList.indices) {
                        if (!TextUtils.isEmpty(picList[i])) {
                            val photo = Photo()
                            photo.thumb = picList[i]
                            photo.thumb = picList[i]
                            photo.id = i + 1
                            photoInfos.add(photo)
                        }
                    }
                    // Adds the empty "add" slot back only when fewer than three photos were
                    // loaded.
                    if (photoInfos.size < 3) {
                        photoInfos.add(Photo())
                    }
                }
            }
            photoAdapter!!.notifyDataSetChanged()
        } else {
            //如果当前登录用户只是网格员,设置其所在网格 start
            val userBean = GlobalVariable.getLoginUser(this@FirehouseAddInputActivity)
            // In add mode a role-5 user's own grid is filled in from the login info, because that
            // user cannot open the grid picker.
            if (userBean.user_role == 5) {
                midGrid = GridNode()
                midGrid!!.id = GlobalVariable.getLoginUser(this@FirehouseAddInputActivity).auth_info.grid_info.id
                midGrid!!.grid_name = GlobalVariable.getLoginUser(this@FirehouseAddInputActivity).auth_info.grid_info.grid_name
                midGrid!!.gps_border = GlobalVariable.getLoginUser(this@FirehouseAddInputActivity).auth_info.grid_info.gps_border
                (findViewById<View>(R.id.tv_grid) as HintTextView).text = midGrid!!.grid_name
            }
            //如果当前登录用户只是网格员,设置其所在网格 end
        }
    }

    private fun setClick() {
        (findViewById<View>(R.id.firehouse_type_layout) as LinearLayout).setOnClickListener(this)
        // The submit button is registered through the base class's setOnClickListener rather than
        // the view's own method. The other views pass this activity directly.
        setOnClickListener(findViewById<View>(R.id.btn_submit1) as Button)
        (findViewById<View>(R.id.location1) as ImageView).setOnClickListener(this)
        (findViewById<View>(R.id.lly_grid) as LinearLayout).setOnClickListener(this)
        (findViewById<View>(R.id.btn_scan1) as ImageView).setOnClickListener(this)
    }

    /**
     * Dispatches by view id. The request codes used here (1 for the address, 111 for the grid, 100
     * for a scan) are matched in onActivityResult.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.firehouse_type_layout -> // 选择微型消防站类型
                getFirehouseType(0)
            R.id.btn_submit1 -> // 提交
                preSubmit()
            R.id.location1 -> {
                // 编辑和选择地址对话框
                if (Utils.isFastClick()) {
                    return
                }

                val intent2 = Intent(applicationContext, LocationActivity::class.java)
                // Sends the current coordinates and address only when a location has already been
                // chosen, so the map can open at that point.
                if (curLat != 0.0) {
                    intent2.putExtra("lat", curLat)
                    intent2.putExtra("lng", curLng)
                    intent2.putExtra("addr", (findViewById<View>(R.id.unit_location1) as AutoHiddenHintEditText).text.toString())
                }
                startActivityForResult(intent2, REQUEST_CODE_SELECT_ADDRESS)
            }
            R.id.lly_grid -> {
                val intent = Intent(this@FirehouseAddInputActivity, SelectMidGridActivity::class.java)
                startActivityForResult(intent, 111)
            }
            // The scanner is started through MipcaActivityCapture.getIntent's callback. Its result
            // comes back under request code 100.
            R.id.btn_scan1 -> { MipcaActivityCapture.getIntent(this@FirehouseAddInputActivity, object : MipcaActivityCapture.Callback {
                override fun onSuccess(it: Intent?) {
                    startActivityForResult(Intent(this@FirehouseAddInputActivity, MipcaActivityCapture::class.java), 100)
                }
            }) }
        }
    }

    /**
     * 微型消防站类型选择弹窗
     */
    private fun getFirehouseType(position: Int) {
        // The two fixed types, with ids "1" and "2". The confirm callback uses only the first
        // selected entry.
        val typeList = ArrayList<SelectModel<Any>>()
        typeList.add(SelectModel<Any>("1", "社区微型消防站", false, ""))
        typeList.add(SelectModel<Any>("2", "重点单位微型消防站", false, ""))
        val selectPopupWindow1 = SelectPicPopupWindow(this, object : SelectPicPopupWindow.OnConfirmListener {
            override fun onConfirm(result: MutableList<SelectModel<Any>>) {
                (this@FirehouseAddInputActivity.findViewById<View>(R.id.firehouse_type_value) as HintTextView).setContent(result[0].showValue)
                selectedFirehouseType = result[0].id
                if (selectedFirehouseType == "2") {
                    (this@FirehouseAddInputActivity.findViewById<View>(R.id.ll_unit) as LinearLayout).visibility = View.VISIBLE
                    (this@FirehouseAddInputActivity.findViewById<View>(R.id.line_unit) as View).visibility = View.VISIBLE
                } else {
                    (this@FirehouseAddInputActivity.findViewById<View>(R.id.ll_unit) as LinearLayout).visibility = View.GONE
                    (this@FirehouseAddInputActivity.findViewById<View>(R.id.line_unit) as View).visibility = View.GONE
                }
            }
        }, "选择微型消防站类型", typeList, false)
        selectPopupWindow1.showAtLocation(findViewById<View>(R.id.lly_main) as LinearLayout, Gravity.BOTTOM, 0, 0)
    }

    /**
     * After the base commit, this starts the same photo-upload chain that preSubmit starts.
     */
    override fun commit() {
        super.commit()
        uploadPic()
    }

    /**
     * Replaces the trailing empty slot with the newly picked photos and re-adds the slot if there
     * is room. Example: [A, empty] plus B and C gives [A, B, C] with no slot. This assumes the
     * last entry is the empty slot.
     */
    override fun onTakeSuccess() {
        photoInfos.removeAt(photoInfos.size - 1)
        photoInfos.addAll(mPhotoList)
        if (!photoInfos.contains(Photo())) {
            if (photoInfos.size < 3) {
                photoInfos.add(Photo())
            }
        }
        photoAdapter!!.notifyDataSetChanged()
    }

    /**
     * Returning false leaves the message unhandled here. Upload results are handled by MyHandler
     * instead.
     */
    override fun handleMessage(msg: Message?): Boolean {
         return false
    }

    /**
     * Lets the user edit the address returned by the map before it is copied into unit_location1.
     * The dialog cannot be cancelled, so only the confirm button closes it.
     */
    private fun showLocation(add: String) {
        val contentView = LayoutInflater.from(this@FirehouseAddInputActivity).inflate(R.layout.location_dialog, null)
        val dialog = Dialog(this@FirehouseAddInputActivity, R.style.customDialog)
        dialog.setContentView(contentView)
        val edt = contentView.findViewById<View>(R.id.edt_addr) as AutoHiddenHintEditText
        edt.setText(add)
        edt.setSelection(add.length)
        (contentView.findViewById<View>(R.id.btn_enter) as Button).setOnClickListener {
            (this@FirehouseAddInputActivity.findViewById<View>(R.id.unit_location1) as AutoHiddenHintEditText).setText(edt.text.toString())
            (this@FirehouseAddInputActivity.findViewById<View>(R.id.unit_location1) as AutoHiddenHintEditText).isEnabled = true
            dialog.dismiss()
        }
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Only RESULT_OK results are processed, and super.onActivityResult is also called only for
     * them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 111) {
                midGrid = data!!.getSerializableExtra("grid_info") as GridNode
                (findViewById<View>(R.id.tv_grid) as HintTextView).setContent(midGrid!!.grid_name)
            } else if (requestCode == 10) {
                if (resultCode == android.app.Activity.RESULT_OK) {
                    finish()
                }
            } else if (requestCode == REQUEST_CODE_SELECT_ADDRESS) {
                if (resultCode == Activity.RESULT_OK) {
                    // A missing extra gives 0.0, which preSubmit treats as "no location" only when
                    // both values are zero.
                    curLat = data?.getDoubleExtra("lat", 0.toDouble())!!
                    curLng = data?.getDoubleExtra("lng", 0.toDouble())!!
                    showLocation(data?.getStringExtra("addr")!!)
                }
            } else if (requestCode == 100) {
                val code = data!!.getStringExtra("code")
                getScanCodeInfo(code)
            }
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Asks the server whether the scanned code is already in use. The code is shown only when it
     * is free.
     */
    private fun getScanCodeInfo(code: String) {
        if(!TextUtils.isEmpty(code)){
            showProgressDialog()
            val params = HashMap<String, String>()
            params["token"] = GlobalVariable.getLoginUser(this@FirehouseAddInputActivity).access_token
            params["code"] = code
            ApiProvider.getInstance().gridService.appScanCode(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseSubscriber<ScanResp>(this@FirehouseAddInputActivity) {
                override fun onNext(scanResp: ScanResp) {
                    super.onNext(scanResp)
                    // A non-empty unit_id or station_id means the code already belongs to a unit
                    // or a station, so the displayed code is left unchanged.
                    if(!TextUtils.isEmpty(scanResp.data.unit_id) || !TextUtils.isEmpty(scanResp.data.station_id)){
                        ToastUtil.showShort(this@FirehouseAddInputActivity, "该二维码已经录入")
                    }else{
                        (findViewById<View>(R.id.firehouse_code) as HintTextView).text = code

                    }
                }
                // The progress dialog is closed on both completion and error.
                override fun onCompleted() {
                    super.onCompleted()
                    dismissProgressDialog()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissProgressDialog()
                }
            })
        }
    }

    /**
     * 返回按钮
     */
    override fun goBack(view: View) {
        // Both the title-bar back button and the system back button go through the same exit
        // confirmation.
        showExitDialg(this@FirehouseAddInputActivity)
    }

    /**
     * 提交微型消防站信息（新增或编辑）
     */
    fun submit() {
        // Reads every field again from the views at send time. The type and grid come from the
        // stored selections. preSubmit has already checked that they are non-null, and the !!
        // operators below depend on that check.
        val params = HashMap<String, String>()
        params["token"] = GlobalVariable.getLoginUser(this@FirehouseAddInputActivity).access_token
        params["code"] = (findViewById<View>(R.id.firehouse_code) as HintTextView).text.toString()
        params["name"] = (findViewById<View>(R.id.firehouse_name) as AutoHiddenHintEditText).text.toString()
        params["type"] = selectedFirehouseType!!
        params["grid_id"] = midGrid!!.id
        params["unit_name"] = (findViewById<View>(R.id.firehouse_unit) as AutoHiddenHintEditText).text.toString()
        // Tests only the integer part. Example: a latitude of 0.5 has toInt() 0, so "lat" is left
        // out of the request.
        if (curLat.toInt() != 0) {
            params["lat"] = curLat.toString()
        }
        if (curLng.toInt() != 0) {
            params["lng"] = curLng.toString()
        }
        params["address"] = (findViewById<View>(R.id.unit_location1) as AutoHiddenHintEditText).text.toString()
        params["manager_name"] = (findViewById<View>(R.id.tv_man1) as AutoHiddenHintEditText).text.toString()
        params["manager_tel"] = (findViewById<View>(R.id.tv_man1_tel) as AutoHiddenHintEditText).text.toString()
        params["equitment"] = (findViewById<View>(R.id.equip_info) as AutoHiddenHintEditText).text.toString()
        params["people_count"] = (findViewById<View>(R.id.man_num) as AutoHiddenHintEditText).text.toString()
        params["memo"] = (findViewById<View>(R.id.remark1) as AutoHiddenHintEditText).text.toString()
        // Carries the comma-terminated key list built by MyHandler, for example "k1,k2,".
        params["photo_id"] = picBf.toString()

        var obser: Observable<BaseResponse>? = null
        // Add mode posts without an id. Edit mode adds the existing station id and calls
        // editStation.
        if (firehouseBean == null) {
            obser = ApiProvider.getInstance().gridService.addStation(params)
        } else {
            params["id"] = firehouseBean!!.id
            obser = ApiProvider.getInstance().gridService.editStation(params)
        }
        obser!!.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseSubscriber<BaseResponse>(this@FirehouseAddInputActivity) {
            override fun onError(e: Throwable?) {
                super.onError(e)
                (findViewById<View>(R.id.btn_submit1) as Button).isEnabled = true
                dismissProgressDialog()
            }

            override fun onNext(t: BaseResponse?) {
                super.onNext(t)
                (findViewById<View>(R.id.btn_submit1) as Button).isEnabled = true
                // Only errno 0 counts as success. It posts a RefreshBean, sets RESULT_OK and
                // finishes. On any other errno the screen stays open with the button re-enabled.
                if (t!!.errno == 0) {
                    EventManager.post(RefreshBean())
                    ToastUtil.showShort(this@FirehouseAddInputActivity, "操作成功")
                    setResult(RESULT_OK)
                    finish()
                }
                dismissProgressDialog()

            }
        })
    }

    /**
     * 检测必传参数信息,以及图片上传
     */
    private fun preSubmit() {

        // Ignores rapid repeated taps. The checks then run in a fixed order and stop at the first
        // missing item with a toast.
        if (!Utils.isFastClick()) {
            val station_code = (findViewById<View>(R.id.firehouse_code) as HintTextView).text.toString()
            val station_name = (findViewById<View>(R.id.firehouse_name) as AutoHiddenHintEditText).text.toString()
            if (TextUtils.isEmpty(station_name)) {
                ToastUtil.showShort(this@FirehouseAddInputActivity, "请输入微型消防站名称")
                return
            }
            if (TextUtils.isEmpty(selectedFirehouseType)) {
                ToastUtil.showShort(this@FirehouseAddInputActivity, "请选择微型消防站类型")
                return
            }
            // 机构
            if (midGrid == null) {
                ToastUtil.showShort(this@FirehouseAddInputActivity, "请选择所属机构（社区/村组）")
                return
            }
            // Fails only when both coordinates are still 0.0.
            if (curLat == 0.0 && curLng == 0.0) {
                ToastUtil.showShort(this@FirehouseAddInputActivity, "请设置微型消防站地址")
                return
            }
            val manager_name = (findViewById<View>(R.id.tv_man1) as AutoHiddenHintEditText).text.toString()
            if (TextUtils.isEmpty(manager_name)) {
                ToastUtil.showShort(this@FirehouseAddInputActivity, "请输入负责人姓名")
                return
            }
            val manager_tel = (findViewById<View>(R.id.tv_man1_tel) as AutoHiddenHintEditText).text.toString()
            if (TextUtils.isEmpty(manager_tel)) {
                ToastUtil.showShort(this@FirehouseAddInputActivity, "请输入负责人手机号码")
                return
            }
            val station_info = (findViewById<View>(R.id.equip_info) as AutoHiddenHintEditText).text.toString()
            if (TextUtils.isEmpty(station_info)) {
                ToastUtil.showShort(this@FirehouseAddInputActivity, "请输入装备情况")
                return
            }
            val people_count = (findViewById<View>(R.id.man_num) as AutoHiddenHintEditText).text.toString()
            if (TextUtils.isEmpty(people_count)) {
                ToastUtil.showShort(this@FirehouseAddInputActivity, "请输入人数")
                return
            }
            // Requires the first list entry to be a real photo. An empty first entry means the
            // list holds only the "add" slot.
            if (photoInfos.isEmpty() || TextUtils.isEmpty(photoInfos[0].thumb)) {
                ToastUtil.showShort(this@FirehouseAddInputActivity, "请选择图片")
                return
            }
            uploadPic()
        }
    }

    /**
     * 按顺序上传图片
     * 并在Handler中接收消息
     */
    fun uploadPic() {
        // Disables the submit button and shows the progress dialog only when the dialog exists and
        // is not already showing. Later uploads in the chain therefore do not repeat this.
        if (mProgressDialog != null && !mProgressDialog!!.isShowing) {
            (findViewById<View>(R.id.btn_submit1) as Button).isEnabled = false
            showProgressDialog()
        }
        // Walks the photos by currentIndex. Running past the end of the list, or reaching the
        // empty slot, ends the chain by calling submit.
        if (currentIndex >= photoInfos.size) {
            submit()
            return
        }
        val photo = photoInfos[currentIndex]
        if (TextUtils.isEmpty(photo.thumb)) {
            submit()
        } else {
            // The upload key is the current time in milliseconds. The result arrives later as a
            // message to handler.
            ossService!!.asyncPutImage(System.currentTimeMillis().toString(), photoInfos[currentIndex].thumb)
        }
    }

    /**
     * 初始化OSS文件上传服务
     */
    fun initOSS(handler: Handler): OssUploadService {
        // The credentials URL is the STS server address with the user's token as a query
        // parameter. OSSAuthCredentialsProvider fetches credentials from it.
        val stsServer = OssConfig.STS_SERVER_URL
        val url = stsServer + "?token=" + GlobalVariable.getLoginUser(this@FirehouseAddInputActivity).access_token
        val credentialProvider: OSSCredentialProvider = OSSAuthCredentialsProvider(url)
        // 该配置类如果不设置，会有默认配置，具体可看该类
        val conf = ClientConfiguration()
        // Connection and socket timeouts are both 150 s, with at most 5 parallel requests and 2
        // retries per failed request.
        conf.connectionTimeout = 150 * 1000 // 连接超时
        conf.socketTimeout = 150 * 1000 // socket超时
        conf.maxConcurrentRequest = 5 // 最大并发请求数
        conf.maxErrorRetry = 2 // 失败后最大重试次数
        val oss = OSSClient(applicationContext, OssConfig.endpoint("https://oss-cn-hangzhou.aliyuncs.com"), credentialProvider, conf)
        OSSLog.enableLog()
        // Uploads go to the "grid-gs" bucket. Results are posted to the given handler.
        return OssUploadService(oss, "grid-gs", handler)
    }

    override fun onBackPressed() {
        showExitDialg(this@FirehouseAddInputActivity)
    }

    /**
     * Receives the upload results. what 100 means success, with the uploaded key in obj; what 101
     * means failure. Other codes are ignored.
     */
    inner class MyHandler : Handler() {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                100 -> {
                    // Example: [A, B, empty]. A succeeds, so the index becomes 1 and B is
                    // uploaded. B succeeds, so the index becomes 2 and uploadPic reaches the empty
                    // slot and submits with picBf "kA,kB,". With three real photos, the index
                    // reaches 3 and submit is called here directly.
                    picBf.append(msg.obj).append(",")
                    currentIndex++
                    if (currentIndex >= photoInfos.size) {
                        submit()
                    } else {
                        uploadPic()
                    }
                }
                // On failure the chain stops at the current photo. currentIndex and picBf are
                // cleared so the next submit starts again from the first photo.
                101 -> run {
                    currentIndex = 0
                    picBf.setLength(0)
                    dismissProgressDialog()
                    (findViewById<View>(R.id.btn_submit1) as Button).isEnabled = true
                    ToastUtil.showShort(this@FirehouseAddInputActivity, "图片上传失败")
                }
                else -> {
                }
            }
        }
    }
}
