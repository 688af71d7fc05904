/*
 * Provides the form for adding or editing a fire facility record and submitting it to the grid
 * service. onCreate reads the scanned code, an optional task and an optional existing record,
 * builds a three-slot photo grid, and fills the fields through setDeviceInfo. Pickers for type,
 * grid, address and a rescanned code write into the shared fields (selectedDeviceType, smallGrid,
 * curLat/curLng, device_code). Submitting runs preSubmit validation, then uploadPic and MyHandler
 * upload the photos one by one, collecting their keys in picBf. When the uploads are done, submit
 * sends everything in one request.
 */
package com.grid.client.ui.unit

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider
import com.awen.photo.photopick.bean.Photo
import com.awen.photo.photopick.controller.PhotoPagerConfig
import com.baidu.mapapi.model.LatLng
import com.grid.client.R
import com.grid.client.adapter.AddPhotoAdapter
import com.grid.client.api.ApiProvider
import com.grid.client.api.model.FacilityDeviceDetailBean
import com.grid.client.api.response.GetDeviceTypeResponse
import com.grid.client.api.response.ScanResp
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.common.OssConfig
import com.grid.client.event.EventManager
import com.grid.client.event.RefreshBean
import com.grid.client.model.DeviceBaseInfo
import com.grid.client.ui.map.LocationActivity
import com.grid.client.util.OssUploadService
import com.grid.client.util.ToastUtil
import com.grid.client.util.Utils
import com.mining.app.zxing.MipcaActivityCapture

import framework.hz.salmon.base.BaseTakePhotoActivity
import framework.hz.salmon.base.MyPhotoPagerActivity
import framework.hz.salmon.model.SelectModel
import framework.hz.salmon.retrofit.BaseResponse
import framework.hz.salmon.view.AutoHiddenHintEditText
import framework.hz.salmon.view.SelectPicPopupWindow

import java.io.File
import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_facility_add_input.*

import me.texy.treeview.GridNode

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class FacilityAddInputActivity : BaseTakePhotoActivity() {

    /**
     * Scanned code from the launching intent; shown in device_code and later replaced by a
     * rescanned code or by the edited record's code.
     */
    private var code: String? = null
    /**
     * Up to three photos plus at most one empty Photo acting as the add button; a thumb containing
     * "/" is a local file path, otherwise it is a key already stored on the server.
     */
    private val photoInfos = ArrayList<Photo>()
    var ossService: OssUploadService? = null
    /**
     * Index of the next photo to upload; it advances only on a successful upload message, so a
     * retry resumes where the last attempt stopped.
     */
    var currentIndex = 0
    private var smallGrid: GridNode? = null

    var selectedDeviceType: GetDeviceTypeResponse.DataBean.FireFacilityTypeListBean? = null
    private var photoAdapter: AddPhotoAdapter? = null
    private var editBean: FacilityDeviceDetailBean? = null
    /**
     * Receives the upload results posted by ossService, which is built around this handler in
     * onCreate.
     */
    val handler = MyHandler()
    private var taskInfo: ScanResp.DataBean.TaskBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_facility_add_input)
        if (isImmersionBarEnabled())
            initImmersionBar()
        code = intent.getStringExtra("code")

        // Present when the screen is opened for a task; its id is then sent with the submit
        // request.
        taskInfo = intent.getSerializableExtra("taskInfo") as ScanResp.DataBean.TaskBean?

        editBean = intent.getSerializableExtra("data") as FacilityDeviceDetailBean?
        if (taskInfo != null) {
            lly_task.visibility = View.VISIBLE
            tv_task_name.text = taskInfo?.task_name
            tv_dead_time.text = taskInfo?.deadline_time
        } else {
            lly_task.visibility = View.GONE
        }
        device_code.text = code
        ossService = initOSS(handler)
        tb_header1.setPadding(0, Utils.getStatusHeight(this), 0, 0)
        // The empty Photo has a null thumb, which the item click handler treats as the add button.
        photoInfos.add(Photo())//添加一个加号
        photoAdapter = AddPhotoAdapter(this, photoInfos, 0, object : AddPhotoAdapter.DeletePhotoLister {
            override fun onDelete(position: Int) {
                photoInfos.removeAt(position)
                // Resetting the index and the collected keys makes the next submit upload every
                // remaining photo again from the first one.
                currentIndex = 0
                picBf.setLength(0)
                // Re-adds the add button only when none is present and fewer than three entries
                // remain, so the grid never shows more than three slots.
                if (!photoInfos.contains(Photo()) && photoInfos.size < 3)
                    photoInfos.add(Photo())
                photoAdapter!!.notifyDataSetChanged()
            }
        }
        )
        photoAdapter!!.openLoadAnimation(2)
        photoAdapter!!.isFirstOnly(false)
        photoAdapter!!.setNotDoAnimationCount(4)
        rlv_photo2.setHasFixedSize(true)
        rlv_photo2.setLayoutManager(GridLayoutManager(applicationContext, 3))
        rlv_photo2.setAdapter(photoAdapter)
        photoAdapter!!.setOnItemClickListener { adapter, view, position ->
            if (photoInfos[position].thumb == null)
                // Asks for the free slot count: with one photo plus the add button, size is 2, so
                // 3 - 2 + 1 = 2 more may be picked.
                selectPhotoFromGallery(3 - photoInfos.size + 1)
            else {
                val newList = ArrayList<String>() //选择预览
                for (i in 0 until photoInfos.size) {
                    // Skips the add-button entry so that only real photos reach the preview pager.
                    if (photoInfos[i] != Photo()) {
                        if (photoInfos[i].thumb.contains("/"))
                            newList.add(Uri.fromFile(File(photoInfos[i].thumb)).toString())
                        else
                            newList.add(ApiProvider.getImageUrl(photoInfos[i].thumb))
                    }
                }
                // The URL list is also passed in the bundle under "data" for the pager activity.
                var bundle = Bundle()
                bundle.putSerializable("data", newList)
                PhotoPagerConfig.Builder(this@FacilityAddInputActivity, MyPhotoPagerActivity::class.java).setBigImageUrls(newList).setSavaImage(true).setBundle(bundle).setOpenDownAnimate(false)
                        .setPosition(position).build()
            }
        }
        setClick()
        setDeviceInfo()
    }

    /**
     * Lets the user edit the address returned by the map picker; the dialog cannot be cancelled,
     * so it closes only through the confirm button, which copies the text into device_location1.
     */
    private fun showLocation(add: String) {
        val contentView = LayoutInflater.from(this).inflate(R.layout.location_dialog, null)
        val dialog = Dialog(this, R.style.customDialog)
        dialog.setContentView(contentView)
        val edt = contentView.findViewById<AutoHiddenHintEditText>(R.id.edt_addr)
        edt.setText(add)
        edt.setSelection(add.length)
        val rightBtn = contentView.findViewById<Button>(R.id.btn_enter)
        rightBtn.setOnClickListener {
            device_location1.setText(edt.text.toString())
            device_location1.isEnabled = true
            dialog.dismiss()
        }
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    private fun setClick() {
        device_type_layout1.setOnClickListener(this)
        location2.setOnClickListener(this)
        lly_grid.setOnClickListener(this)
        setOnClickListener(btn_submit)
        btn_scan.setOnClickListener(this)
    }

    private fun setDeviceInfo() {
        // Users with role 6 cannot change the grid; the grid is fixed to their own, which is set
        // further down for new records.
        if (GlobalVariable.getLoginUser(this).user_role == 6) {
            lly_grid.isClickable = false
        }
        // Edit mode: every field, the grid and the photo list are filled from the record passed as
        // "data".
        if (editBean != null) {
            tb_header1.setTitle("编辑消防设施信息")
            device_code.text = editBean!!.code
            tv_device_name.setText(editBean!!.name)
            selectedDeviceType = editBean!!.facility_type_info
            device_type_value1.text = selectedDeviceType!!.facility_type_name
            device_location1.setText(editBean!!.location)
            // Restoring the coordinates matters because preSubmit treats 0.0/0.0 as no location
            // set.
            curLat = Utils.parseDouble(editBean!!.lat)
            curLng = Utils.parseDouble(editBean!!.lng)
            remark2.setText(editBean!!.memo)
            smallGrid = GridNode()
            smallGrid!!.grid_name = editBean!!.grid_info.grid_name
            smallGrid!!.id = editBean!!.grid_info.id
            smallGrid!!.gps_border = editBean!!.grid_info.gps_border
            tv_grid1.text = smallGrid!!.grid_name
            if (!TextUtils.isEmpty(editBean!!.pic)) {
                if (!TextUtils.isEmpty(editBean!!.pic)) {
                    photoInfos.clear()
                    // pic is a comma-separated list of stored keys; empty parts are skipped, so
                    // "a,,b" yields two photos with ids 1 and 3 (i + 1).
                    val s = editBean!!.pic.split(",")
                    for (i in s.indices) {
                        if (!TextUtils.isEmpty(s[i])) {
                            val photo = Photo()
                            photo.thumb = s[i]
                            photo.thumb = s[i]
                            photo.id = i + 1.toInt()
                            photoInfos.add(photo)
                        }
                    }
                    // After loading stored photos, the add button returns only when there is room;
                    // three photos leave none.
                    if (photoInfos.size < 3)
                        photoInfos.add(Photo())

                }
            }
            photoAdapter!!.notifyDataSetChanged()
        } else {
            if (GlobalVariable.getLoginUser(this).user_role == 6) {
                smallGrid = GridNode()
                smallGrid!!.id = GlobalVariable.getLoginUser(this).auth_info.grid_info.id
                smallGrid!!.grid_name = GlobalVariable.getLoginUser(this).auth_info.grid_info.grid_name
                smallGrid!!.gps_border = GlobalVariable.getLoginUser(this).auth_info.grid_info.gps_border
                tv_grid1.text = smallGrid!!.grid_name

            }
        }
    }

    /**
     * 0.0 serves as the "not set" value for both coordinates in onClick, preSubmit and submit.
     */
    private var curLat = 0.0
    private var curLng = 0.0

    /**
     * Runs the base class behaviour and then starts the photo upload and submit chain.
     */
    override fun commit() {
        super.commit()
        uploadPic()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The scan result comes back in onActivityResult with request code 100.
            com.gsgrid.client.R.id.btn_scan -> MipcaActivityCapture.getIntent(this, MipcaActivityCapture.Callback {
                startActivityForResult(Intent(this, MipcaActivityCapture::class.java), 100)
            })
            com.gsgrid.client.R.id.device_type_layout1 -> getDevicetype(0)
            com.gsgrid.client.R.id.lly_grid -> startActivityForResult(Intent(this, SelectGridActivity::class.java), 111)
            com.gsgrid.client.R.id.btn_submit -> {
                // Ignores rapid repeated taps so that validation and uploads are not started
                // twice.
                if (!Utils.isFastClick()) {
                    preSubmit()
                }
            }
            com.gsgrid.client.R.id.location2 -> {
                if (!Utils.isFastClick()) {
                    val intent = Intent(applicationContext, LocationActivity::class.java)
                    // Passes the current point and address to the map only when a location was
                    // already chosen.
                    if (curLat != 0.0) {
                        intent.putExtra("lat", curLat)
                        intent.putExtra("lng", curLng)
                        val addr = device_location1.text.toString()
                        intent.putExtra("addr", addr)
                    }
                    startActivityForResult(intent, REQUEST_CODE_SELECT_ADDRESS)
                }
            }
        }
    }


    /**
     * 获取消防设施类型
     */
    private fun getDevicetype(type: Int) {
        // type 0 shows a picker with a progress dialog; any other value is treated as a type id,
        // and the matching type is applied without showing the list.
        if (type == 0) {
            showProgressDialog()
        }
        val params = HashMap<String, String>()
        val login = GlobalVariable.getLoginUser(this)
        params["token"] = login.access_token

        ApiProvider.getInstance().gridService.getDeviceType(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseSubscriber<GetDeviceTypeResponse>(applicationContext) {
            override fun onNext(t: GetDeviceTypeResponse) {
                super.onNext(t)
                if (type == 0) {
                    dismissProgressDialog()
                    val enterUnitItems = ArrayList<SelectModel<Any>>()
                    if (t.data != null && t.data!!.fire_facility_type_list != null) {
                        for (item in t.data!!.fire_facility_type_list!!) {
                            // Marks the entry whose id equals the current selection, so the picker
                            // opens with it checked.
                            enterUnitItems.add(SelectModel(item.id.toString(), item.facility_type_name,
                                    if (selectedDeviceType == null) false else selectedDeviceType!!.id == item.id,
                                    item))
                        }
                    }
                    val pop = SelectPicPopupWindow<Any>(this@FacilityAddInputActivity, object : SelectPicPopupWindow.OnConfirmListener {
                        override fun onConfirm(result: MutableList<SelectModel<Any>>) {
                            // Only the first result is used; the popup is created with false as
                            // its last argument.
                            device_type_value1.setContent(result[0].showValue)
                            selectedDeviceType = result[0].obj as GetDeviceTypeResponse.DataBean.FireFacilityTypeListBean
                        }
                    }, "选择消防设施类型", enterUnitItems, false)
                    pop.showAtLocation(lly_main1, Gravity.BOTTOM, 0, 0)
                } else {
                    if (t.data != null && t.data?.fire_facility_type_list != null) {
                        for (item in t.data!!.fire_facility_type_list!!) {
                            if (item.id == type) {
                                device_type_value!!.text = item.facility_type_name
                                selectedDeviceType = item
                            }
                        }
                    }
                }
            }

            override fun onCompleted() {
                super.onCompleted()
                if (type == 0)
                    dismissProgressDialog()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                if (type == 0)
                    dismissProgressDialog()
            }
        })
    }


    override fun onTakeSuccess() {
        // Removes the last entry, assumed to be the add button, before appending the newly picked
        // photos, then re-adds the button if there is still room.
        photoInfos.removeAt(photoInfos.size - 1)
        photoInfos.addAll(mPhotoList)
        if (!photoInfos.contains(Photo()) && photoInfos.size < 3) photoInfos.add(Photo())
        photoAdapter!!.notifyDataSetChanged()
    }

    override fun handleMessage(msg: Message?): Boolean {
        return false
    }


    protected val REQUEST_CODE_SELECT_ADDRESS = 1
    /**
     * Results are handled only for RESULT_OK, so super.onActivityResult is also reached only in
     * that case.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            // 111 is the grid picker started from lly_grid.
            if (requestCode == 111) {
                smallGrid = data!!.getSerializableExtra("grid_info") as GridNode
                tv_grid1.setContent(smallGrid!!.grid_name)
            } else if (requestCode == 10) {
                if (resultCode == RESULT_OK) {
                    finish()
                }
            } else if (requestCode == REQUEST_CODE_SELECT_ADDRESS) {//选择地址
                if (resultCode == RESULT_OK) {
                    curLat = data!!.getDoubleExtra("lat", 0.0)
                    curLng = data.getDoubleExtra("lng", 0.0)
                    // The map result goes through showLocation so the user can correct the address
                    // text before it is kept.
                    var addr = data.getStringExtra("addr")
                    showLocation(addr)
                }
            } else if (requestCode == 100) {
                val code = data!!.getStringExtra("code")
                getScanCodeInfo(code)
            }
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Checks a newly scanned code with the server and adopts it only if it is linked to neither a
     * unit nor a facility; otherwise a toast says it is already registered.
     */
    private fun getScanCodeInfo(code: String) {
        if (!TextUtils.isEmpty(code)) {
            showProgressDialog()
            val params = HashMap<String, String>()
            val access_token = GlobalVariable.getLoginUser(this).access_token
            params["token"] = access_token
            params["code"] = code
            ApiProvider.getInstance().gridService.appScanCode(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseSubscriber<ScanResp>(this) {
                override fun onNext(t: ScanResp) {
                    super.onNext(t)
                    if (TextUtils.isEmpty(t.data.unit_id) && TextUtils.isEmpty(t.data.facility_id))
                        device_code.text = code
                    else
                        ToastUtil.showShort(this@FacilityAddInputActivity, "该二维码已经录入")
                }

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
     * The toolbar back action and the system back key both show the same exit confirmation.
     */
    override fun goBack(view: View) {
        showExitDialg(this)
    }

    /**
     * Checks name, length (at most 50), photo, type, grid and location in that order, stopping
     * with a toast at the first failure.
     */
    private fun preSubmit() {
        if (TextUtils.isEmpty(tv_device_name.text.toString())) {
            ToastUtil.showShort(this, "请输入设施名称")
            return
        }
        if (tv_device_name.text.toString().length > 50) {
            ToastUtil.showShort(this, "设施名称过长")
            return
        }
        // Because the first slot is the add button when no photo was picked, an empty thumb there
        // means there is no photo.
        if (photoInfos.isEmpty() || TextUtils.isEmpty(photoInfos[0].thumb)) {
            ToastUtil.showShort(this, "请选择图片")
            return
        }
        if (selectedDeviceType == null) {
            ToastUtil.showShort(this, "请选择设施类型")
            return
        }
        if (smallGrid == null) {
            ToastUtil.showShort(this, "请选择小网格")
            return
        }
        if (curLat == 0.0 && curLng == 0.0) {
            ToastUtil.showShort(this, "请设置位置")
            return
        }
        // A grid without a border cannot be checked, so the user is warned and the upload still
        // goes ahead.
        if (TextUtils.isEmpty(smallGrid!!.gps_border)) {
            ToastUtil.showShort(this, "请尽快完善网格轮廓，否则会影响统计结果")
            uploadPic()
            return
        }
        val isInGrid = Utils.isInGrid(smallGrid!!.gps_border, LatLng(curLat, curLng))
        if (!isInGrid) {
            // A location outside the grid stops here and shows the inherited dialog; submit later
            // sends the same check as "rational".
            showLocationIsInGridDialg(this)
            return
        }
        uploadPic()
    }

    /**
     * Uploads one photo per call; MyHandler calls it again after each success, so the photos go up
     * one after another.
     */
    fun uploadPic() {
        showProgressDialog()
        btn_submit.isEnabled = false
        // all photos already uploaded (e.g. retry after a failed submit)
        if (currentIndex >= photoInfos.size || TextUtils.isEmpty(photoInfos[currentIndex].thumb)) {
            submit()
        } else {
            // The current time in milliseconds is passed with the photo path; the resulting key
            // comes back in message 100.
            ossService!!.asyncPutImage((System.currentTimeMillis()).toString(), photoInfos[currentIndex].thumb)
        }
    }

    /**
     * Runs on the main thread that created it, so it can update the views directly from the upload
     * results.
     */
    inner class MyHandler : Handler() {

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg!!.what) {
                100 -> {
                    // Each key is followed by a comma, so two uploads give "k1,k2," in picBf,
                    // which becomes the facility's pic value.
                    picBf.append(msg.obj).append(",")
                    currentIndex++
                    if (currentIndex >= photoInfos.size) {
                        submit()
                    } else
                        uploadPic()
                }
                // 101 means the upload failed; keys collected so far are kept, so the next submit
                // continues from currentIndex.
                101 -> {
                    dismissProgressDialog()
                    btn_submit.isEnabled = true
                    ToastUtil.showShort(this@FacilityAddInputActivity, "图片上传失败")
                }
                // 102 shows a toast asking the user to remove stored photos that may no longer
                // exist before retrying.
                102 -> {
                    dismissProgressDialog()
                    btn_submit.isEnabled = true
                    ToastUtil.showShort(this@FacilityAddInputActivity, "历史图片可能已不存在，请先移除后再试")
                }

            }

        }
    }

    /**
     * Collects the uploaded keys across handler messages and is cleared only when a photo is
     * deleted.
     */
    var picBf: StringBuffer = StringBuffer()

    /**
     * Builds the OSS client with STS credentials fetched from the app's own server using the
     * user's token, 150-second timeouts, five parallel requests and two retries.
     */
    fun initOSS(handler: Handler): OssUploadService {
        val conf = ClientConfiguration() // 创建ClientConfiguration对象，对客户端进行配置
        val STS_SERVER_URL = OssConfig.STS_SERVER_URL + "?token=" + GlobalVariable.getLoginUser(this).access_token

        val credentialProvider = OSSAuthCredentialsProvider(STS_SERVER_URL)
        conf.connectionTimeout = 150 * 1000 // 连接超时
        conf.socketTimeout = 150 * 1000 // socket超时
        conf.maxConcurrentRequest = 5 // 最大并发请求数
        conf.maxErrorRetry = 2 // 失败后最大重试次数
        val oss: OSSClient = OSSClient(applicationContext, OssConfig.endpoint("http://oss-cn-hangzhou.aliyuncs.com"), credentialProvider, conf)
        OSSLog.enableLog()
        return OssUploadService(oss, "grid-gs", handler)
    }

    /**
     * Sends the whole form as one request; it is reached only from the upload chain, after all
     * photos are uploaded.
     */
    fun submit() {
        val baseInfos = DeviceBaseInfo()
        if (editBean != null) {
            // Setting the id turns the same add call into an update of the edited record.
            baseInfos.id = editBean!!.id.toLong()
        }
        baseInfos.code = device_code.text.toString()
        baseInfos.facility_type_id = selectedDeviceType!!.id
        baseInfos.grid_id = smallGrid!!.id
        // Zero coordinates are left unset on the record rather than sent as 0.
        if (curLat != 0.0) {
            baseInfos.setLat(curLat)
        }
        if (curLng != 0.0) {
            baseInfos.setLng(curLng)
        }
        baseInfos.location = device_location1.text.toString()
        baseInfos.memo = remark2.text.toString()
        baseInfos.pic = picBf.toString()
        baseInfos.name = tv_device_name.text.toString()
        val params = HashMap<String, String>()
        val isInGrid = Utils.isInGrid(smallGrid!!.gps_border, LatLng(curLat, curLng))
        val access_token = GlobalVariable.getLoginUser(this@FacilityAddInputActivity).access_token
        params["token"] = access_token
        params["facility"] = baseInfos.toString()
        // "0" marks a location inside the selected grid and "1" one outside it, using the same
        // check as preSubmit.
        params["rational"] = if (isInGrid) "0" else "1"
        params["grid_id"] = smallGrid!!.id
        if (taskInfo != null) {
            params["task_id"] = taskInfo!!.id
        }
        ApiProvider.getInstance().gridService
                .appAddFacility(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<BaseResponse>(this) {
                    override fun onNext(t: BaseResponse?) {
                        super.onNext(t)
                        btn_submit.isEnabled = true
                        // Only errno 0 refreshes listeners, returns RESULT_OK and closes the
                        // screen; any other value leaves the form open with the button enabled
                        // again.
                        if (t!!.errno == 0) {
                            EventManager.post(RefreshBean())
                            ToastUtil.showShort(this@FacilityAddInputActivity, "操作成功")
                            setResult(RESULT_OK)
                            finish()
                        }
                        dismissProgressDialog()
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        dismissProgressDialog()
                        btn_submit.isEnabled = true
                    }

                    override fun onStart() {
                        super.onStart()
                    }
                })
    }

    override fun onBackPressed() {
        showExitDialg(this)
    }
}
