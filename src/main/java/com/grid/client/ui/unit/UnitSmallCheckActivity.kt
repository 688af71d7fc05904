/*
 * Drives a recheck screen for a small unit. It loads the unit's check items and grid border, shows
 * the user's location on a Baidu map, and collects up to three photos, an optional signature, a
 * deadline and remarks. It then uploads the files to OSS and posts the recheck form. Submission is
 * a chain: preSubmit validates, uploadSignature hands off to MyHandler2 (this step is skipped when
 * the signature was refused), MyHandler2 starts uploadPic, and MyHandler steps through the photos
 * until submit sends the form. The chain shares currentIndex, picBf, signatureUrl, isRefuse,
 * curLat/curLng and pickResults, and pickResults is also read by the check item views' fault
 * listener.
 */
package com.grid.client.ui.unit

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.awen.photo.photopick.bean.Photo
import com.awen.photo.photopick.controller.PhotoPagerConfig
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.bigkoo.pickerview.TimePickerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.grid.client.GridApplication
import com.grid.client.R
import com.grid.client.adapter.AddPhotoAdapter
import com.grid.client.api.ApiProvider
import com.grid.client.api.model.SmallCheckInfo
import com.grid.client.api.response.GridBorderResp
import com.grid.client.api.response.UnitCheckItemListResp
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.common.OssConfig
import com.grid.client.event.EventManager
import com.grid.client.event.RefreshBean
import com.grid.client.event.RefreshUnitDetail
import com.grid.client.ui.SignatureActivity
import com.grid.client.util.OssUploadService
import com.grid.client.util.ScreenShot
import com.grid.client.util.ToastUtil
import com.grid.client.util.Utils
import com.grid.client.view.CheckItemTitleView
import com.grid.client.view.FindSmallUnitView
import com.grid.client.view.HintTextView
import com.grid.client.view.UnitCheckItemView
import com.umeng.analytics.MobclickAgent
import com.vondear.rxtools.RxSPTool

import framework.hz.salmon.base.MyPhotoPagerActivity
import framework.hz.salmon.retrofit.BaseResponse
import framework.hz.salmon.retrofit.LiveNetworkMonitor
import framework.hz.salmon.util.PermissonUtil
import framework.hz.salmon.view.AutoHiddenHintEditText
import framework.hz.salmon.view.TitleBar
import framework.loaction.android.BaseMapActivity
import framework.loaction.android.GridMarker
import framework.loaction.android.rxlocation.BaiduMapUtilByRacer
import framework.loaction.android.rxlocation.LocationBean

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.activity_unit_small_check.*

import org.greenrobot.eventbus.EventBus

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Extends BaseMapActivity, which supplies the map callbacks overridden below and the helpers this
 * class calls without defining, such as addPoint, addPolygon, openGPS, the progress dialog and the
 * exit and location dialogs.
 */
class UnitSmallCheckActivity : BaseMapActivity() {

    /**
     * Photos shown in the grid. An entry with a null thumb is the add placeholder, a thumb
     * containing '/' is a local file path, and any other thumb is a server-side name.
     */
    private val photoInfos = ArrayList<Photo>()
    private var photoAdapter: AddPhotoAdapter? = null
    private var smallCheckInfo: SmallCheckInfo? = null
    /**
     * Index into photoInfos of the photo being uploaded. It is reset to 0 before each upload chain
     * and advanced by MyHandler.
     */
    var currentIndex = 0
    /**
     * Each upload service is bound by initOSS to its own handler, so a finished upload resumes the
     * right step: photos go to MyHandler, the screenshot to MyHandler1 and the signature to
     * MyHandler2.
     */
    var ossService: OssUploadService? = null
    var screenShotossService: OssUploadService? = null
    var signatureService: OssUploadService? = null
    private var grid_border: GridBorderResp? = null
    private var taskId: String? = null
    private var stateListener: UnitCheckItemView.StateListener?=null
    /**
     * Set from the signature screen's result. When true, no signature is required, uploaded or
     * sent as small_pic.
     */
    private var isRefuse = false
    /**
     * A latitude or longitude of zero is treated throughout as no location yet, which blocks
     * submission and the locate button.
     */
    var curLat: Double = 0.toDouble()
    var curLng: Double = 0.toDouble()
    private var curLocation: String? = null
    val screenShothandler = MyHandler1()
    val handler = MyHandler()
    val handler2 = MyHandler2()
    protected val REQUEST_CODE_SELECT_ADDRESS = 1
    private var initTime: Long = System.currentTimeMillis()
    val markers = ArrayList<GridMarker>()
    var screenShotPath = ""
    private var signaturePath = ""
    /**
     * Collects the stored names of uploaded photos, each followed by a comma, e.g. 'a,b,' for two
     * photos. It is sent as the pic field.
     */
    var picBf = StringBuffer()
    /**
     * Of these map callbacks, only mapLoaded (which starts locating) and getMapView do anything;
     * the rest are left empty.
     */
    override fun onMarkClick(p0: Marker?) {

    }

    override fun mapLoaded() {
        requestLocation()
    }

    override fun mapClick(p0: LatLng?) {
    }

    override fun getMapView(): TextureMapView {
        return my_map_view3
    }

    override fun onMapStatusChangeStart(p0: MapStatus?) {
    }

    override fun onMapStatusChangeStart(p0: MapStatus?, p1: Int) {
    }

    override fun onMapStatusChange(p0: MapStatus?) {
    }

    override fun onMapStatusChangeFinish(p0: MapStatus?) {
    }

    /**
     * Every click is routed here by view id, so p0 must not be null.
     */
    override fun onClick(p0: View?) {
        when (p0!!.id) {
            R.id.lly_signature -> {
                val intent = Intent(this, SignatureActivity::class.java)
                intent.putExtra("is_refuse", isRefuse)
                startActivityForResult(intent, 1111)
            }
            R.id.locate2 -> {
                // Redraws the marker only once a nonzero location is known. Existing marker
                // overlays are removed first so a single current marker stays visible.
                if (curLat != 0.toDouble() && curLng != 0.toDouble()) {
                    for (item in markers) {
                        if (item.marker != null)
                            item.marker!!.remove()
                    }
                    markers.add(addPoint(LatLng(curLat, curLng), true))
                }
            }
            R.id.btn_unit_recheck_submit -> {
                // isFastClick filters double taps. The location permission must be granted before
                // validation starts because submission depends on curLat/curLng.
                if (!Utils.isFastClick()) {
                    PermissonUtil.confirmPermission(this, true, object : PermissonUtil.Callback {
                        override fun success() {
                            preSubmit()
                        }

                        override fun fail() {
                            showToast("您禁用了手机定位权限, 请到手机设置中手动开启后再试")
                        }
                    }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

                }
            }

        }

    }

    /**
     * Checks, in order: network, loaded grid border, at least one real photo, GPS on, every check
     * item answered, a known location, and a signature unless refused. The first failing check
     * shows a message and stops. Passing all of them starts the upload chain, either directly or
     * after the in-grid test.
     */
    private fun preSubmit() {
        if (!LiveNetworkMonitor(applicationContext).isConnected()) {
            showToast("网络出错，请检查网络连接")
            return
        }
        if (grid_border==null) {
            showToast("请等待网格边界加载完成")
            return
        }
            // A thumb in the first slot proves at least one photo was chosen, because the
            // placeholder is kept at the end of the list.
            if (photoInfos.isNotEmpty() && !TextUtils.isEmpty(photoInfos[0].thumb)){
                if (openGPS()) {
                    if (pickResults.isEmpty()) {
                        ToastUtil.showShort(this, "请完善检查")
                    } else {
                        for (item in pickResults) {
                            // An item whose item_id and item_value are both 0 is treated as
                            // unanswered.
                            if (item.item_id == 0 && item.item_value == 0) {
                                ToastUtil.showShort(this, "请完善检查")
                                return
                            }
                        }
                        if (curLat != 0.toDouble() && curLng != 0.toDouble()) {
                            if (TextUtils.isEmpty(signaturePath) && !isRefuse) {
                                ToastUtil.showShort(this, "请完成签名")
                                return
                            }
                            // With no border stored, the user is warned but submission still
                            // proceeds, because the in-grid test cannot be made.
                            if (TextUtils.isEmpty(grid_border?.data?.unit_grid_border)) {
                                ToastUtil.showShort(this, "请尽快完善网格轮廓，否则会影响统计结果")
                                showProgressDialog()
                                btn_unit_recheck_submit.isEnabled = false
                                // Resetting currentIndex and picBf keeps a retry after a failed
                                // upload from appending to the previous attempt's names.
                                currentIndex = 0
                                picBf.setLength(0)
                                if (isRefuse)
                                    uploadPic()
                                else
                                    uploadSignature()
                                return
                            }
                            // Outside the grid the upload does not start here; a dialog is shown
                            // instead.
                            if (Utils.isInGrid(grid_border?.data?.unit_grid_border, LatLng(curLat, curLng))) {
                                showProgressDialog()
                                btn_unit_recheck_submit.isEnabled = false
                                currentIndex = 0
                                picBf.setLength(0)
                                if (isRefuse)
                                    uploadPic()
                                else
                                    uploadSignature()
                            } else {
                                showLocationIsInGridDialg(this@UnitSmallCheckActivity)
                            }

                        } else {
                            showLocationDialg(this)
                        }
                    }
                }
            }else{
                ToastUtil.showShort(this,"请选择图片")
            }

    }

    /**
     * Starts the same upload chain as preSubmit, without its validation.
     */
    override fun commit() {
        super.commit()
        showProgressDialog()
        btn_unit_recheck_submit.isEnabled = false
        currentIndex = 0
        picBf.setLength(0)
        if (isRefuse)
            uploadPic()
        else
            uploadSignature()
    }

    /**
     * 手机截屏代码
     * 参数1：要截图的布局
     * 参数2：保存截图的文件路径
     */
    fun shootScrollView(view: LinearLayout, picpath: String): Boolean {
        // Returns true only when ScreenShot.saveMyBitmap reports success, and only then records
        // picpath in screenShotPath for the upload.
        val bitmap = getScrollViewBitmap(view, picpath)
        val result = ScreenShot.saveMyBitmap(bitmap, picpath)
        if (result)
            screenShotPath = picpath
        return result
    }

    // 获得ScrollView 的截图
    fun getScrollViewBitmap(view: LinearLayout, picpath: String): Bitmap {
        // The bitmap height is the sum of the children's heights, so content beyond the screen is
        // included; children of 400 and 900 px give a 1300 px bitmap of the view's width.
        var h = 0
        for (i in 0 until view.childCount) {
            val childAt = view.getChildAt(i)
            h += childAt.height
        }
        // 创建对应大小的bitmap
        val screenBitmap = Bitmap.createBitmap(view.width, h,
                Bitmap.Config.ARGB_8888)
        val canvas = Canvas(screenBitmap)
        // view.draw must run on the UI thread. runOnUiThread runs it at once when already there,
        // or posts it when called from another thread, as uploadScreenShot does.
        runOnUiThread { view.draw(canvas) }

        // Writes the bitmap as a PNG at quality 100 to picpath. A file that cannot be opened is
        // only logged, and write errors are ignored.
        var out: FileOutputStream? = null
        try {
            out = FileOutputStream(picpath)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        if (out != null) {
            try {
                screenBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                out.flush()
                out.close()
            } catch (e: IOException) {
            }
        }
        Log.d("TAG", "getScrollViewBitmap() returned: " + screenBitmap.height)
        return screenBitmap
    }

    /**
     * Request 1111 is the signature screen. A refusal drops the signature requirement and hides
     * the preview; otherwise picPath becomes the signature to upload. A cancelled 1111 returns
     * before super is called.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1111) {
            if (Activity.RESULT_OK != resultCode)
                return
            isRefuse = data!!.getBooleanExtra("is_refuse", false)
            if (!isRefuse) {
                signaturePath = data.getStringExtra("picPath")
            }
            if (TextUtils.isEmpty(signaturePath) || isRefuse) {
                img_signature.visibility = View.GONE
            } else {
                img_signature.visibility = View.VISIBLE
            }
            Glide.with(this).load(File(signaturePath)).into(img_signature)
        } else if (requestCode == 888)
            // Request 888 starts a new location request.
            requestLocation()
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Drops the trailing placeholder, appends the photos just taken from the base class's
     * mPhotoList, and re-adds a placeholder while below three. For example, [p1, placeholder] plus
     * two new photos gives [p1, a, b] with no placeholder.
     */
    override fun onTakeSuccess() {
        photoInfos.removeAt(photoInfos.size - 1)
        photoInfos.addAll(mPhotoList)
        if (!photoInfos.contains(Photo()))
            if (photoInfos.size < 3) {
                photoInfos.add(Photo())
            }
        photoAdapter!!.notifyDataSetChanged()
    }

    override fun handleMessage(p0: Message?): Boolean {
        return false
    }

    fun setClick() {
        setOnClickListener(btn_unit_recheck_submit)
        setOnClickListener(locate2)
        setOnClickListener(lly_signature)

    }

    /**
     * Uploads the photo at currentIndex under a millisecond-timestamp name. It calls submit
     * instead when the index is past the list or lands on the placeholder, whose thumb is empty.
     */
    fun uploadPic() {
        val photo = photoInfos.getOrNull(currentIndex)
        if (photo == null || TextUtils.isEmpty(photo.thumb)) {
            submit()
        } else {
            val imgName = System.currentTimeMillis().toString() + ""
            ossService!!.asyncPutImage(imgName, photoInfos[currentIndex].thumb)
        }

    }

    private var submitScreenUrl = ""
    private var signatureUrl = ""
    /**
     * Captures lly_content to a timestamped PNG in external storage on a background thread, then
     * uploads it. MyHandler1 continues with the signature upload once that finishes.
     */
    fun uploadScreenShot() {
        showProgressDialog()
        val thread = object : Thread() {
            override fun run() {
                val result = shootScrollView(findViewById<LinearLayout>(R.id.lly_content),
                        Environment.getExternalStorageDirectory().absolutePath + "/" + System.currentTimeMillis() + ".png")
                if (!result) {
                    runOnUiThread {
                        dismissProgressDialog()
                        ToastUtil.showShort(this@UnitSmallCheckActivity, "图片保存失败")
                    }
                } else {
                    val imgName = System.currentTimeMillis().toString() + ""
                    screenShotossService!!.asyncPutImage(imgName, screenShotPath)
                }

            }
        }
        thread.start()
    }

    /**
     * Starts the signature upload from a new thread. Its outcome reaches MyHandler2, the handler
     * its service was built with.
     */
    fun uploadSignature() {
        val thread = object : Thread() {
            override fun run() {
                val imgName = System.currentTimeMillis().toString() + ""
                signatureService!!.asyncPutImage(imgName, signaturePath)
            }
        }
        thread.start()
    }

    /**
     * Signature step: on 100, the message object is stored as signatureUrl for small_pic and photo
     * uploads begin at currentIndex. On 101 the chain stops, the dialog closes and the submit
     * button is re-enabled.
     */
    inner class MyHandler2 : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                100 -> {
                    signatureUrl = msg.obj as String
                    uploadPic()
                }
                101 -> {
                    dismissProgressDialog()
                    btn_unit_recheck_submit.isEnabled = true
                    ToastUtil.showShort(this@UnitSmallCheckActivity, "图片上传失败")
                }
            }
        }
    }

    /**
     * Screenshot step: on 100, the message object becomes submitScreenUrl and the signature upload
     * follows. On 101 the chain ends as in the other handlers.
     */
    inner class MyHandler1 : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                100 -> {
                    submitScreenUrl = msg.obj as String
                    uploadSignature()
                }
                101 -> {
                    dismissProgressDialog()
                    btn_unit_recheck_submit.isEnabled = true
                    ToastUtil.showShort(this@UnitSmallCheckActivity, "图片上传失败")
                }
            }
        }
    }

    /**
     * Photo step: each 100 appends the returned name and a comma to picBf and moves to the next
     * slot. Example: for [a, b, placeholder], a then b are uploaded, and uploadPic at index 2
     * finds no thumb and submits with picBf 'nameA,nameB,'.
     */
    inner class MyHandler : Handler() {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            when (msg.what) {
                100 -> {
                    picBf.append(msg.obj).append(",")
                    currentIndex += 1
                    if (currentIndex >= photoInfos.size) {
                        submit()
                    } else {
                        uploadPic()
                    }
                }
                101 -> {
                    dismissProgressDialog()
                    btn_unit_recheck_submit.isEnabled = true
                    ToastUtil.showShort(this@UnitSmallCheckActivity, "图片上传失败")
                }
            }
        }
    }

    /**
     * Builds an OSS client whose credentials come from the STS server queried with the logged-in
     * user's token, so getLoginUser must not be null here. It uses 150 s timeouts, up to 5
     * concurrent requests and 2 retries, and the given handler receives this service's results.
     */
    fun initOSS(handler: Handler): OssUploadService {
        val stsServer = OssConfig.STS_SERVER_URL + "?token=" + GlobalVariable.getLoginUser(this)!!.access_token
        val credentialProvider: OSSCredentialProvider = OSSAuthCredentialsProvider(stsServer)
        val conf = ClientConfiguration()
        conf.connectionTimeout = 150 * 1000 // 连接超时
        conf.socketTimeout = 150 * 1000 // socket超时
        conf.maxConcurrentRequest = 5 // 最大并发请求数
        conf.maxErrorRetry = 2 // 失败后最大重试次数
        val oss = OSSClient(applicationContext, OssConfig.endpoint("https://oss-cn-hangzhou.aliyuncs.com"), credentialProvider, conf)
        OSSLog.enableLog() // 开启OSS日志
        return OssUploadService(oss, "grid-gs", handler)

    }

    /**
     * Without a logged-in user the screen closes before anything that reads the token runs. The
     * intent must carry a SmallCheckInfo under data; task_id may be absent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_unit_small_check)
        super.onCreate(savedInstanceState)
        if (GlobalVariable.getLoginUser(this) == null) {
            finish()
            return
        }
        initLocation()
        smallCheckInfo = intent.getSerializableExtra("data") as SmallCheckInfo?
        taskId = intent.getStringExtra("task_id")
        ossService = initOSS(handler)
        screenShotossService = initOSS(screenShothandler)
        signatureService = initOSS(handler2)
        // Both requests run asynchronously and deliver on the main thread after onCreate returns,
        // so stateListener is already set when initCheckItem passes it to the item views.
        getCheckList(smallCheckInfo!!.sunit_id)
        getGridBorder()
        if (smallCheckInfo!!.patrol_result == 1) {
            findViewById<FindSmallUnitView>(R.id.fv_result1).setCheck()
        }
        val memo = findViewById<AutoHiddenHintEditText>(R.id.edt_small_unit_remark)
        memo.setText(smallCheckInfo!!.memo)
        // Shows the review-result section lly_result1 only while at least one picked item reports
        // a fault. submit reads that visibility to choose patrol_result.
        stateListener  = object :UnitCheckItemView.StateListener{
            override fun changStateListener() {
                lly_result1.visibility = View.GONE
                for (item in pickResults) {
                    if (item.isFault()) {
                        lly_result1.visibility = View.VISIBLE
                    }
                }
            }


        }
        findViewById<FindSmallUnitView>(R.id.fv_result1).setViews("复查意见", "已完成整改",
                "经复查不合格", true)
        findViewById<TitleBar>(R.id.tb_header5).setPadding(0, Utils.getStatusHeight(this), 0, 0)
        setClick()
        // Starts with one placeholder; initView replaces the list when the record already has
        // pictures.
        photoInfos.add(Photo())
        photoAdapter = AddPhotoAdapter(this@UnitSmallCheckActivity, photoInfos, 0,
                object : AddPhotoAdapter.DeletePhotoLister {
                    // After a delete, a placeholder is re-added if none is left and fewer than
                    // three entries remain. Deleting from a full [a, b, c] gives [a, b,
                    // placeholder].
                    override fun onDelete(position: Int) {
                        photoInfos.removeAt(position)
                        if (!photoInfos.contains(Photo()))
                            if (photoInfos.size < 3) {
                                photoInfos.add(Photo())
                            }
                        photoAdapter!!.notifyDataSetChanged()
                    }
                })
        photoAdapter!!.openLoadAnimation(2)
        photoAdapter!!.isFirstOnly(false)
        photoAdapter!!.setNotDoAnimationCount(4)
        rlv_small_unit_photo.setHasFixedSize(true)
        rlv_small_unit_photo.layoutManager = GridLayoutManager(applicationContext, 3)
        rlv_small_unit_photo.adapter = photoAdapter

        // Tapping the placeholder (null thumb) opens the gallery with room for 3 - size + 1
        // photos, since the placeholder itself counts in size: [a, placeholder] allows 2 more.
        photoAdapter!!.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val photo = photoInfos.get(position)
            if (photo.thumb == null) {
                selectPhotoFromGallery(3 - photoInfos.size + 1)
            } else {
                // Any other tap opens every real photo in the pager at the tapped position. Local
                // paths become file URIs and server names are turned into URLs by
                // ApiProvider.getImageUrl.
                val showImage = ArrayList<String>()
                for (i in 0 until photoInfos!!.size) {
                    if (photoInfos[i] == Photo())
                        continue
                    if (photoInfos[i].thumb!!.contains("/")) {
                        showImage.add(Uri.fromFile(File(photoInfos[i].thumb)).toString())
                    } else {
                        showImage.add(ApiProvider.getImageUrl(photoInfos[i].thumb))
                    }
                }
                val bundle = Bundle()
                bundle.putSerializable("data", showImage)
                PhotoPagerConfig.Builder(this@UnitSmallCheckActivity, MyPhotoPagerActivity::class.java)
                        .setBigImageUrls(showImage)
                        .setSavaImage(true)
                        .setBundle(bundle)
                        .setOpenDownAnimate(false)
                        .setPosition(position)
                        .build()
            }
        }

        initView()
    }

    /**
     * Reuses the last automatic location from shared preferences when it was saved no longer ago
     * than AUTO_LOCATION_TIME plus 30 s. Otherwise curLat/curLng stay 0 until requestLocation
     * succeeds.
     */
    private fun initLocation() {
        val curTime = System.currentTimeMillis()
        if (curTime - RxSPTool.getLong(applicationContext, "auto_location_time") <=
                GlobalVariable.AUTO_LOCATION_TIME + 30 * 1000) {
            curLat = RxSPTool.getString(applicationContext, "auto_location_lat").toDouble()
            curLng = RxSPTool.getString(applicationContext, "auto_location_lng").toDouble()
        }
    }

    private var pvTime: TimePickerView? = null

    /**
     * Built lazily on the first tap of the deadline field. It preselects rectify_deadline, parsed
     * as yyyy-MM-dd HH:mm:ss, or seven days from now, and limits choices to between the fixed
     * start below and one month from today. Only year, month and day columns are shown, and the
     * chosen day is stored in deadline as yyyy-MM-dd.
     */
    private fun initTimePicker() {
        //时间选择器
        val selectedDate = Calendar.getInstance()
        if(TextUtils.isEmpty(smallCheckInfo!!.rectify_deadline))
            // 默认选中7天后
            selectedDate.add(Calendar.DATE, 7)
        else {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val d2 = sdf.parse(smallCheckInfo!!.rectify_deadline)
            selectedDate.setTime(d2)

        }
        //开始日期
        val startDate = Calendar.getInstance()
        // Calendar months are zero-based, so month 0 is the first month.
        startDate.set(2012, 0, 1)
        //结束日期
        val endDate = Calendar.getInstance()
        endDate.add(Calendar.MONTH, 1)

        pvTime = TimePickerView.Builder(this, object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View) {
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                deadline = sdf.format(date)
                findViewById<TextView>(R.id.tv_dead_time2).setText(deadline)
            }
        }).setType(booleanArrayOf(true, true, true, false, false, false))//分别对应年月日时分秒
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)//是否居中显示 label
                .setSubmitColor(Color.parseColor("#008cff"))//确定按钮文字颜色
                .setCancelColor(Color.parseColor("#008cff"))//取消按钮文字颜色
                .setDate(selectedDate)//初始化选中时间
                .setRangDate(startDate, endDate)//时间范围
                .setDecorView(null).build()
    }

    /**
     * Fills the form from smallCheckInfo. deadline keeps the yyyy-MM-dd form sent by submit,
     * defaulting to seven days ahead via Utils.dayAddNum.
     */
    fun initView() {
        val currentCalendar = Calendar.getInstance()
        deadline = if (TextUtils.isEmpty(smallCheckInfo!!.rectify_deadline))
            Utils.dayAddNum(currentCalendar.time, 7)
        else
            SimpleDateFormat("yyyy-MM-dd").format(SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(smallCheckInfo!!.rectify_deadline))
        findViewById<TextView>(R.id.tv_dead_time2).setText(deadline)
        findViewById<TextView>(R.id.tv_dead_time2).setOnClickListener({
            if (pvTime == null) {
                initTimePicker()
            }
            pvTime!!.show(it)
        })
        findViewById<HintTextView>(R.id.tv_small_unit_name).setText(smallCheckInfo!!.unit_info.sunit_name)
        if (!TextUtils.isEmpty(smallCheckInfo!!.pic)) {
            if (!TextUtils.isEmpty(smallCheckInfo!!.pic)) {
                photoInfos.clear()
                // Stored pictures are a comma-separated list, and empty pieces such as the one
                // after a trailing comma are skipped. 'a,b,' loads two photos with ids 1 and 2,
                // plus a placeholder.
                val list = smallCheckInfo!!.pic!!.split(",")
                for (i in 0 until list.size) {
                    if (TextUtils.isEmpty(list[i]))
                        continue
                    val photo = Photo()
                    photo.setThumb(list[i])
                    photo.setThumb(list[i])
                    photo.setId(i + 1)
                    photoInfos.add(photo)
                }
                if (photoInfos?.size!! <3) {
                    photoInfos.add(Photo())
                }
            }
        }
        photoAdapter!!.notifyDataSetChanged()
    }

    /**
     * Sends the recheck once uploads finish. Items are checked again for unanswered entries and
     * faults are counted for fault_count. partol_content is the toString of pickResults, and
     * small_pic is left out when the signature was refused.
     */
    fun submit() {

        var errorCount = 0
        for (item in pickResults) {
            if (item.item_id == 0 && item.item_value == 0) {
                ToastUtil.showShort(this, "请完善检查")
                return
            }
            if (item.isFault()) {
                errorCount++
            }
        }
        val map = HashMap<String, String>()
        map.put("token", GlobalVariable.getLoginUser(this)!!.access_token!!)
        val partol_content = pickResults.toString()
        map.put("partol_content", partol_content.toString())
        if (!isRefuse)
            map.put("small_pic", signatureUrl)
        map.put("check_id", smallCheckInfo!!.id!!)
        if (taskId != null)
            map.put("task_id", taskId.toString())
        // patrol_result is 1 or 2 from the review choice when the fault section is visible, and 0
        // when it is hidden because no item is at fault.
        if (lly_result1.visibility == View.VISIBLE) {
            map.put("patrol_result", if (findViewById<FindSmallUnitView>(R.id.fv_result1).isCheck()) "1" else "2")
        } else {
            map.put("patrol_result", 0.toString())
        }

        map.put("lat", curLat.toString())
        map.put("lng", curLng.toString())
        map.put("pic", picBf.toString())
        map.put("rectify_deadline", deadline.toString())
        map.put("fault_count", errorCount.toString())
        map.put("memo", edt_small_unit_remark!!.text.toString())
        // rational is 0 when Utils.isInGrid places the location inside the border, and 1
        // otherwise.
        val isInGrid = if (Utils.isInGrid(grid_border?.data?.unit_grid_border, LatLng(curLat, curLng))) "0" else "1"
        map.put("rational", isInGrid)
        ApiProvider.getInstance().gridService.appRecheck(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<BaseResponse>(this) {
                    // The button is re-enabled on completion, error and response; only errno 0
                    // posts the refresh events and finishes the screen.
                    override fun onCompleted() {
                        super.onCompleted()
                        btn_unit_recheck_submit.isEnabled = true
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        btn_unit_recheck_submit.isEnabled = true
                        dismissProgressDialog()
                    }

                    override fun onNext(t: BaseResponse?) {
                        super.onNext(t)
                        btn_unit_recheck_submit.isEnabled = true
                        if (t!!.errno == 0) {
                            EventManager.post(RefreshBean())
                            ToastUtil.showShort(this@UnitSmallCheckActivity, "操作成功")
                            EventBus.getDefault().post(RefreshUnitDetail())
                            finish()
                        }
                        dismissProgressDialog()
                    }
                })
        // Reports location diagnostics to analytics right after subscribing, so it runs on every
        // submit regardless of the request's outcome.
        MobclickAgent.reportError(this,
                Utils.getLogDate() + "提交任务定位情况\n 定位权限是否开启："
                        + Utils.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        + " \n lat: " + curLat.toString() + " \n lng: " + curLng.toString() +
                        " \n 用户信息：" + Utils.getUserInfo()+"\n是否范围内："+isInGrid)
    }


    /**
     * The title bar back action and the system back key both ask for confirmation through
     * showExitDialg instead of closing at once.
     */
    override fun goBack(view: View) {
        showExitDialg(this)
    }

    /**
     * Deadline in yyyy-MM-dd form, set by initView and the picker and sent as rectify_deadline.
     */
    var deadline = ""

    fun getCheckList(unit_id: String) {
        val map = HashMap<String, String>()
        map.put("token", GlobalVariable.getLoginUser(this)!!.access_token!!)
        map.put("unit_id", unit_id)
        ApiProvider.getInstance().gridService.appFindUnitTypeCheckItemList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<UnitCheckItemListResp>(this) {
                    override fun onNext(t: UnitCheckItemListResp?) {
                        super.onNext(t)
                        initCheckItem(t)
                    }

                })
    }

    /**
     * One result per displayed check item, in display order. Each object is also handed to its
     * UnitCheckItemView, and submit and the fault listener read these same objects.
     */
    private var pickResults = ArrayList<UnitCheckItemListResp.PickItemResult>()
    /**
     * Adds, per group, a divider when the container already has children, a title, and one view
     * per item numbered continuously across groups: groups of 2 and 3 items get indexes 1–2 and
     * 3–5. An item already answered in smallCheckInfo.pickItems reuses that result; otherwise it
     * starts empty.
     */
    fun initCheckItem(t: UnitCheckItemListResp?) {
        var index = 1
        for (check_item_list in t!!.data.check_item_list) {

            var checkItemTitle = CheckItemTitleView(this)
            checkItemTitle.setTitle(check_item_list.type_name)
            if (lly_small_unit_content.childCount > 0) {
                var child_divier = View(this)
                child_divier.setBackgroundColor(Color.parseColor("#eeeeee"))
                var child_divier_params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                child_divier_params.height = resources.getDimensionPixelOffset(R.dimen.y20)
                lly_small_unit_content.addView(child_divier, child_divier_params)
            }
            lly_small_unit_content.addView(checkItemTitle)
            val item_list = check_item_list.item_list
            for (item_sub in item_list) {
                var item = item_sub
                item.setIndex(index)
                index++
                var itemResult = UnitCheckItemListResp.PickItemResult()
                for (pickItem in smallCheckInfo!!.pickItems) {
                    if(pickItem.item_id==item.id) {
                        itemResult = pickItem
                        break
                    }
                }
                pickResults.add(itemResult)
                val unitCheckItemView = UnitCheckItemView(this)
                unitCheckItemView.setViews(item, itemResult,stateListener,true)
                lly_small_unit_content.addView(unitCheckItemView)
            }
        }
    }

    /**
     * Stores the border that preSubmit and submit test against, then draws it.
     */
    fun getGridBorder() {
        val map = HashMap<String, String>()
        map.put("token", GlobalVariable.getLoginUser(this)!!.access_token!!)
        map.put("id", smallCheckInfo!!.sunit_id!!)
        ApiProvider.getInstance().gridService.getGridBorder(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<GridBorderResp>(this) {
                    override fun onNext(t: GridBorderResp?) {
                        grid_border = t
                        showGrid()
                    }

                })
    }

    /**
     * Requires GPS on and coarse location permission. On success it stores the new position and
     * replaces the marker. If permission is refused, a point is drawn at the cached coordinates,
     * which may still be 0.
     */
    private fun requestLocation() {
        if (!openGPS())
            return
        PermissonUtil.confirmPermission(this, true, object : PermissonUtil.Callback {
            override fun success() {
                val taskInfo = 1000
                BaiduMapUtilByRacer
                        .locateByBaiduMap(GridApplication.getContext(), taskInfo,
                                Utils.getUserInfo(), object : BaiduMapUtilByRacer.LocateListener {
                            override fun onLocateSucceed(p0: LocationBean) {
                                curLat = p0.latitude
                                curLng = p0.longitude
                                for (item in markers) {
                                    if (item.marker != null)
                                        item.marker!!.remove()
                                }
                                markers.add(addPoint(LatLng(curLat, curLng), false))
                            }

                            override fun onLocateFiled() {
                            }

                            override fun onLocating() {
                            }
                        })
            }

            override fun fail() {
                addPoint(LatLng(curLat, curLng), true)
            }
        }, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /**
     * Draws the border 300 ms later. The border is 'lng,lat' pairs joined by '|', longitude first,
     * so '120.1,30.2|120.3,30.4' yields LatLng(30.2, 120.1) and LatLng(30.4, 120.3). A polygon is
     * added only when at least one point was parsed.
     */
    private fun showGrid() {
        Handler().postDelayed({
            val list = grid_border?.data?.unit_grid_border
            val latLngs = java.util.ArrayList<LatLng>()
            val split = list?.split("\\|".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()
            if (split != null) {
                for (item in split) {
                    val coordinates = item.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val latLng2 = LatLng(coordinates.get(1).toDouble(),
                            coordinates.get(0).toDouble())
                    latLngs.add(latLng2)
                }
            }
            if(latLngs.size!=0)
                addPolygon(latLngs, 5, 0xff7fbbea.toInt(), 0x4475bff7, true)
        }, 300)
    }

    override fun onBackPressed() {
        showExitDialg(this)
    }
}
