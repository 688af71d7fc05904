/*
 * Runs a unit inspection form on top of a map screen: it loads the unit's grid border and
 * check-item list from the server, lets the user answer the items, attach up to three photos, sign
 * or decline to sign, and choose a rectification deadline. On submit it validates the form and the
 * current location against the border, then uploads files to OSS one at a time. Each upload result
 * arrives as a Handler message that starts the next step: the signature (unless declined), then
 * the photos in order, then the final addUnitCheck request. The steps share state in fields such
 * as signatureUrl, picBf and currentIndex, which preSubmit resets before each attempt.
 */
package com.grid.client.ui.unit

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import butterknife.ButterKnife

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
import com.chad.library.adapter.base.BaseViewHolder
import com.grid.client.R
import com.grid.client.GridApplication
import com.grid.client.adapter.AddPhotoAdapter
import com.grid.client.api.ApiProvider
import com.grid.client.api.response.GridBorderResp
import com.grid.client.api.response.ScanResp
import com.grid.client.api.response.UnitCheckItemListResp
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.common.OssConfig
import com.grid.client.event.EventManager
import com.grid.client.event.RefreshBean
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

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class UnitCheckActivity : BaseMapActivity() {

    /**
     * Optional task the check belongs to; when null, initView hides the task section and submit
     * sends no task_id.
     */
    private var taskInfo: ScanResp.DataBean.TaskBean? = null
    private var unit_id: String? = null
    private var grid_border: GridBorderResp? = null
    private var unit_name: String? = null
    /**
     * Rectification deadline sent with the check; onCreate starts it at today plus 7 days, and the
     * picker overwrites it in yyyy-MM-dd form.
     */
    private var deadline: String = ""
    private var photoAdapter: AddPhotoAdapter? = null
    /**
     * Picked photos, followed by a blank Photo that acts as the "+" add slot while there are fewer
     * than three entries; an entry whose thumb is null is treated as that slot.
     */
    private val photoInfos = ArrayList<Photo>()
    private var device_id: String = ""

    /**
     * Receives results from screenShotossService, so a finished screenshot upload moves on to the
     * signature upload.
     */
    val screenShothandler = MyHandler1()
    protected val REQUEST_CODE_SELECT_ADDRESS = 0x01
    private var pvTime: TimePickerView? = null
    private var initTime = System.currentTimeMillis()
    val markers: ArrayList<GridMarker> = ArrayList<GridMarker>()
    /**
     * A value of 0.0 in either coordinate is treated as "no location fix yet" by onClick and
     * preSubmit.
     */
    private var curLat: Double = 0.toDouble()
    private var curLng: Double = 0.toDouble()
    private var curLocation: String? = null
    private var screenShotPath: String = ""
    private var signaturePath: String = ""
    /**
     * Index into photoInfos of the photo currently being uploaded; advanced by MyHandler after
     * each success.
     */
    var currentIndex: Int = 0
    /**
     * Collects the uploaded photo URLs, each followed by a comma, and is sent as the "pic" field.
     */
    var picBf = StringBuffer()
    private var submitScreenUrl: String = ""
    private var signatureUrl: String = ""
    /**
     * Set from the signature screen's result; when true, the signature upload is skipped and no
     * small_pic is sent.
     */
    private var isRefuse: Boolean = false
    private var stateListener: UnitCheckItemView.StateListener? = null
    /**
     * One result object per check item, in display order, filled by initCheckItem and used both to
     * validate and to build partol_content.
     */
    private var pickResults = ArrayList<UnitCheckItemListResp.PickItemResult>()

    override fun onMarkClick(marker: Marker?) {

    }

    override fun mapLoaded() {
        requestLocation()
    }

    override fun mapClick(point: LatLng?) {

    }

    override fun getMapView(): TextureMapView {
        return findViewById(R.id.my_map_view)
    }

    override fun onMapStatusChangeStart(status: MapStatus?) {

    }

    override fun onMapStatusChangeStart(status: MapStatus?, reason: Int) {

    }

    override fun onMapStatusChange(status: MapStatus?) {

    }

    override fun onMapStatusChangeFinish(status: MapStatus?) {

    }


    override fun onClick(p0: View?) {
        when (p0!!.id) {
            R.id.locate1 -> //定位
                if (curLat != 0.0 && curLng != 0.0) {
                    for (marker in markers) {
                        if (marker.marker != null) {
                            marker.marker!!.remove()
                        }
                    }
                    markers.add(addPoint(LatLng(curLat, curLng), true))
                }
            R.id.lly_signature -> {
                val intent = Intent(this, SignatureActivity::class.java)
                intent.putExtra("is_refuse", isRefuse)
                startActivityForResult(intent, 1111)
            }
            R.id.btn_unit_check_submit -> {
                // isFastClick drops rapid repeat taps, and both location permissions must be
                // granted before the form is validated.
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
     * 截长图
     * @param scrollView
     * @param picpath
     * @return
     */
    fun shootScrollView(scrollView: ScrollView, picpath: String): Boolean {
        // screenShotPath is recorded only when the save succeeds, so uploadScreenShot never
        // uploads a path that was not written.
        val saveMyBitmap = ScreenShot.saveMyBitmap(getScrollViewBitmap(scrollView, picpath), picpath)
        if (saveMyBitmap) screenShotPath = picpath
        return saveMyBitmap
    }

    /**
     * scrollview 长截图
     * @param scrollView
     * @param picpath
     * @return
     */
    fun getScrollViewBitmap(scrollView: ScrollView, picpath: String): Bitmap {
        // The bitmap height is the sum of the children's heights, so content scrolled out of view
        // is included; a single child 3000 px tall gives a bitmap scrollView.width × 3000.
        var h = 0
        var bitmap: Bitmap? = null

        for (i in 0 until scrollView.childCount) {
            val v = scrollView.getChildAt(i)
            h += v.height
        }
        // 创建对应大小的bitmap
        bitmap = Bitmap.createBitmap(scrollView.width, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        runOnUiThread { scrollView.draw(canvas) }
        var out: FileOutputStream? = null
        try {
            out = FileOutputStream(picpath)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

        if (null != out) {
            try {
                bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, out)
                out.flush()
                out.close()
            } catch (e: IOException) {
            }

        }
        Log.d("TAG", "getScrollViewBitmap() returned: " + bitmap!!.height)
        return bitmap

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Request code 888 only triggers a new location request, whatever the result code.
            888 -> requestLocation()
            1111 -> {
                // A cancelled signature screen leaves the previous signature state unchanged.
                if (resultCode != Activity.RESULT_OK) return
                isRefuse = data!!.getBooleanExtra("is_refuse", false)
                // picPath is read only when the user signed, so a refusal keeps whatever path was
                // stored before.
                if (!isRefuse) signaturePath = data.getStringExtra("picPath")
                // The preview is shown only for a real signature; a refusal or an empty path hides
                // it.
                if (!TextUtils.isEmpty(signaturePath) && !isRefuse) {
                    findViewById<ImageView>(R.id.img_signature).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.img_signature).visibility = View.GONE
                }
                val bmp = File(signaturePath)
                Glide.with(this).load(bmp).into(findViewById(R.id.img_signature))
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onTakeSuccess() {

        //将集合最后一个元素“+”号去除
        photoInfos.removeAt(photoInfos.size - 1)

        photoInfos.addAll(mPhotoList)

        if (!photoInfos.contains(Photo()) && photoInfos.size < 3) {
            photoInfos.add(Photo())   //加号
        }

        photoAdapter!!.notifyDataSetChanged()
    }

    override fun handleMessage(message: Message?): Boolean {
        return false
    }


    fun setClick() {
        setOnClickListener(findViewById<Button>(R.id.btn_unit_check_submit))
        setOnClickListener(findViewById<LinearLayout>(R.id.lly_signature))
        setOnClickListener(findViewById<ImageView>(R.id.locate1))
    }

    /**
     * Checks run in order and the first failure stops with a toast or dialog: network, border
     * loaded, GPS on, every check item answered, at least one photo, a signature or refusal, a
     * location fix, then the in-grid test. Passing them starts the upload chain.
     */
    private fun preSubmit() {
        // Resetting the index and URL buffer makes a retry upload from the first photo, with no
        // URLs left from a failed attempt.
        this.currentIndex = 0
        picBf.setLength(0)
        val isConnected = LiveNetworkMonitor(applicationContext).isConnected
        if (!isConnected) {
            showToast("网络出错，请检查网络连接")
            return
        }

        if (grid_border == null) {
            showToast("请等待网格边界加载完成")
            return
        }

        if (!openGPS()) {
            return
        }


        if (pickResults.isEmpty()) {
            ToastUtil.showShort(this, "请完善检查")
            return
        }
        for (item in pickResults) {
            // An item is unanswered when both item_id and item_value are still 0.
            if (item.item_id == 0 && item.item_value == 0) {
                ToastUtil.showShort(this, "请完善检查")
                return
            }
        }

        // Only the first entry is checked: if it is the add slot, no photo has been picked.
        if (photoInfos.isEmpty() || TextUtils.isEmpty(photoInfos[0].thumb)) {
            ToastUtil.showShort(this, "请选择图片")
            return
        }
        if (TextUtils.isEmpty(signaturePath) && !isRefuse) {
            ToastUtil.showShort(this, "请完成签名")
            return
        }
        if (this.curLat == 0.0 || this.curLng == 0.0) {
            showLocationDialg(this)
            return
        }
        // With no border on the server, the in-grid test cannot run, so the check is submitted
        // anyway after the warning.
        if (TextUtils.isEmpty(grid_border?.data?.unit_grid_border)) {
            ToastUtil.showShort(this, "请尽快完善网格轮廓，否则会影响统计结果")
            showProgressDialog()
            //提交按钮不可点击
            findViewById<Button>(R.id.btn_unit_check_submit).isEnabled = false
            if (isRefuse) {
                uploadPic()
            } else {
                uploadSignature()
            }
            return
        }

        // Outside the border the dialog is shown and nothing is uploaded here.
        if (!Utils.isInGrid(grid_border?.data?.unit_grid_border, LatLng(curLat, curLng))) {
            showLocationIsInGridDialg(this)
            return
        }
        showProgressDialog()
        //提交按钮不可点击
        findViewById<Button>(R.id.btn_unit_check_submit).isEnabled = false
        // A refusal skips the signature upload and goes straight to the photos.
        if (isRefuse) {
            uploadPic()
        } else {
            uploadSignature()
        }

    }

    /**
     * Starts the same upload chain as the end of preSubmit, but without its validation steps.
     */
    override fun commit() {
        super.commit()
        showProgressDialog()
        //提交按钮不可点击
        findViewById<Button>(R.id.btn_unit_check_submit).isEnabled = false
        if (isRefuse) {
            uploadPic()
        } else {
            uploadSignature()
        }
    }

    /**
     * Photo uploads; their results go to handler (MyHandler).
     */
    var ossService: OssUploadService? = null

    /**
     * Signature upload; its results go to handler2 (MyHandler2).
     */
    var signatureService: OssUploadService? = null

    var screenShotossService: OssUploadService? = null
    /**
     * Capture and file writing run on a worker thread; a failed save is reported on the UI thread
     * and stops the chain.
     */
    fun uploadScreenShot() {
        showProgressDialog()
        object : Thread() {
            override fun run() {
                val sDcim = Environment
                        .getExternalStorageDirectory()
                val saveScreen = shootScrollView(findViewById(R.id.scroll_view),
                        sDcim.absolutePath + "/" + System.currentTimeMillis() + ".png")
                if (!saveScreen) {
                    runOnUiThread {
                        dismissProgressDialog()
                        ToastUtil.showShort(this@UnitCheckActivity, "图片保存失败")
                    }
                    return
                }
                // A success message on screenShothandler stores submitScreenUrl and then starts
                // the signature upload.
                screenShotossService!!.asyncPutImage(System.currentTimeMillis().toString(), screenShotPath)
            }
        }.start()
    }


    fun uploadSignature() {
        object : Thread() {
            override fun run() {
                // The OSS object key is the current time in milliseconds; the result arrives on
                // handler2.
                signatureService!!.asyncPutImage(System.currentTimeMillis().toString(), signaturePath)
            }
        }.start()
    }


    fun uploadPic() {
        // Photos upload one after another: MyHandler calls back here for the next index. Reaching
        // the add slot ends the loop and submits. Example: [p1, p2, +] uploads indexes 0 and 1,
        // then index 2 has no thumb, so submit runs.
        if (TextUtils.isEmpty(photoInfos[currentIndex].thumb)) return submit()
        //        保证先串行上传
        ossService!!.asyncPutImage(System.currentTimeMillis().toString(), photoInfos[currentIndex].thumb)

    }

    /**
     * Message 100 carries the uploaded screenshot URL as a String in obj; 101 is a failed upload.
     */
    inner class MyHandler1 : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg!!.what) {
                100 -> {

                    submitScreenUrl = msg.obj as String
                    uploadSignature()
                }
                101 -> {
                    dismissProgressDialog()
                    ToastUtil.showShort(this@UnitCheckActivity, "图片上传失败")
                }
            }
        }
    }

    /**
     * Message 100 carries one photo URL in obj. The URL is appended and currentIndex advanced;
     * when it reaches the list size (three photos, no slot) submit runs, otherwise the next photo
     * uploads.
     */
    inner class MyHandler : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg!!.what) {
                100 -> {
                    // After two photos picBf reads "url1,url2,", with the trailing comma kept in
                    // the submitted "pic" value.
                    picBf.append(msg!!.obj).append(",")
                    currentIndex++
                    if (currentIndex >= photoInfos.size) {
                        submit()
                    } else {
                        uploadPic()
                    }

                }
                // Failure re-enables the submit button so the user can retry; preSubmit then
                // restarts from the first photo.
                101 -> {
                    dismissProgressDialog()
                    //提交按钮可以点击
                    findViewById<Button>(R.id.btn_unit_check_submit).isEnabled = true
                    ToastUtil.showShort(this@UnitCheckActivity, "图片上传失败")

                }
            }
        }
    }

    /**
     * Message 100 stores the signature URL in obj for submit's small_pic and then starts the photo
     * uploads; 101 aborts the chain.
     */
    inner class MyHandler2 : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg!!.what) {
                100 -> {

                    signatureUrl = msg.obj as String
                    uploadPic()
                }
                101 -> {
                    dismissProgressDialog()
                    //提交按钮可以点击
                    findViewById<Button>(R.id.btn_unit_check_submit).isEnabled = true
                    ToastUtil.showShort(this@UnitCheckActivity, "图片上传失败")
                }
            }
        }
    }

    /**
     * These handlers are created with the activity, before onCreate passes them to initOSS.
     */
    val handler = MyHandler()
    val handler2 = MyHandler2()
    /**
     * Builds one OSS upload service bound to the given handler, so each upload kind reports to its
     * own step of the chain.
     */
    fun initOSS(handler: Handler): OssUploadService {
        var mProvider: OSSCredentialProvider? = null
        try {
            val stsServer = OssConfig.STS_SERVER_URL
            val loginUser = GlobalVariable.getLoginUser(this)
            // The STS credential URL carries the user's access token; if there is no logged-in
            // user, the NullPointerException is caught and the provider stays null.
            val url = stsServer + "?token=" + loginUser!!.access_token
            mProvider = OSSAuthCredentialsProvider(url)
        } catch (e: NullPointerException) {
        } catch (e: IllegalStateException) {
        }

        val conf = ClientConfiguration()
        // Both timeouts are set to 15 * 10000 = 150000.
        conf.connectionTimeout = 15 * 10000
        conf.socketTimeout = 15 * 10000
        conf.maxConcurrentRequest = 5
        conf.maxErrorRetry = 2
        val mOSSclient = OSSClient(applicationContext, OssConfig.endpoint("https://oss-cn-hangzhou.aliyuncs.com"), mProvider, conf)
        OSSLog.enableLog()
        // Uploads go to the "grid-gs" bucket.
        return OssUploadService(mOSSclient, "grid-gs", handler)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout is set before super.onCreate, so getMapView can find the map view even if the
        // base setup calls it.
        setContentView(R.layout.activity_unit_check)
        ButterKnife.bind(this)
        super.onCreate(savedInstanceState)
        // With no logged-in user the screen closes before any request is made, since the requests
        // below need the user's access token.
        if (GlobalVariable.getLoginUser(this) == null) {
            finish()
            return
        }
        initLocation()
        val instance = Calendar.getInstance()
        deadline = Utils.dayAddNum(instance.time, 7)
        findViewById<TextView>(R.id.tv_dead_time1).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.tv_dead_time1).text = deadline

        //时间选择器
        findViewById<TextView>(R.id.tv_dead_time1).setOnClickListener {
            // The picker is built lazily on first tap and reused afterwards.
            if (pvTime == null)
                initTimePicker()
            pvTime!!.show(it)
        }
        if (intent.getSerializableExtra("taskInfo") != null) {
            taskInfo = intent.getSerializableExtra("taskInfo") as ScanResp.DataBean.TaskBean
        }
        unit_id = intent.getStringExtra("unit_id")
        unit_name = intent.getStringExtra("unit_name")
        // Three separate services keep photo, screenshot and signature results on their own
        // handlers.
        ossService = initOSS(handler)
        screenShotossService = initOSS(screenShothandler)
        signatureService = initOSS(handler2)
        getGridBorder()
        // unit_id must be passed in the intent; getGridBorder and getCheckList both send it.
        getCheckList(unit_id!!)
        initView()
        // The listener is assigned after getCheckList is called. The response is delivered on the
        // main thread only after onCreate returns, so initCheckItem receives a non-null listener.
        // It shows the result panel only while at least one item is marked as a fault.
        stateListener =
                object : UnitCheckItemView.StateListener {
                    override fun changStateListener() {
                        findViewById<LinearLayout>(R.id.lly_result).visibility = View.GONE
                        for (info in pickResults) {
                            if (info.isFault()) {
                                findViewById<LinearLayout>(R.id.lly_result).visibility = View.VISIBLE
                            }
                        }
                    }
                }

        findViewById<FindSmallUnitView>(R.id.fv_result).setViews("检查意见", "经现场检查督促，已完成整改", "已检查不合格，需上报并通知到被检查单位", true)
        //设置间距
        findViewById<TitleBar>(R.id.tb_header4).setPadding(0, Utils.getStatusHeight(this), 0, 0)
        setClick()

        // The list starts with only the add slot.
        photoInfos.add(Photo())
        photoAdapter = AddPhotoAdapter(this@UnitCheckActivity, photoInfos, 0, object : AddPhotoAdapter.DeletePhotoLister {
            override fun onDelete(position: Int) {
                // Example: [p1, p2, p3] with p2 deleted becomes [p1, p3], then the slot is
                // appended: [p1, p3, +].
                photoInfos.removeAt(position)
                //最多允许三张图片，集合中没有加号且不足三张时，添加加号
                if (!photoInfos.contains(Photo()) && photoInfos.size < 3) photoInfos.add(Photo()) //加号
                photoAdapter!!.notifyDataSetChanged()
            }

        })

        photoAdapter!!.openLoadAnimation(BaseQuickAdapter.SCALEIN)
        photoAdapter!!.isFirstOnly(false)
        photoAdapter!!.setNotDoAnimationCount(4)

        findViewById<RecyclerView>(R.id.rlv_unit_photo).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rlv_unit_photo).layoutManager = GridLayoutManager(applicationContext, 3)
        findViewById<RecyclerView>(R.id.rlv_unit_photo).adapter = photoAdapter
        photoAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {


                if (photoInfos[position].thumb == null) {
                    // The number allowed to pick is 3 - size + 1, which counts the add slot as
                    // free. With [p1, +] that is 3 - 2 + 1 = 2.
                    selectPhotoFromGallery(3 - photoInfos.size + 1)
                } else {

                    val photoUrls = ArrayList<String>()
                    var i1 = 0
                    val l = photoInfos.size
                    while (i1 < l) {
                        if (photoInfos[i1] != Photo())
                            // A thumb containing "/" is a local file path and is shown through a
                            // file URI; otherwise it is a server key resolved by
                            // ApiProvider.getImageUrl.
                            if (photoInfos[i1].thumb.contains("/")) {
                                photoUrls.add(Uri.fromFile(File(photoInfos[i1].thumb)).toString())
                            } else {
                                photoUrls.add(ApiProvider.getImageUrl(photoInfos[i1].thumb))
                            }
                        i1++
                    }

                    val bundle = Bundle()
                    bundle.putSerializable("data", photoUrls)
                    // The add slot is last, so the tapped position also indexes the same photo in
                    // photoUrls.
                    PhotoPagerConfig.Builder(this@UnitCheckActivity, MyPhotoPagerActivity::class.java).setBigImageUrls(photoUrls).setSavaImage(true).setBundle(bundle).setOpenDownAnimate(false).setPosition(position).build()


                }
            }

        })
    }

    /**
     * Reuses the cached auto-location if it was stored no more than AUTO_LOCATION_TIME + 30000
     * before now; otherwise the coordinates stay 0.0 until requestLocation succeeds.
     */
    private fun initLocation() {
        if (System.currentTimeMillis() - RxSPTool.getLong(applicationContext, "auto_location_time") <= GlobalVariable.AUTO_LOCATION_TIME + 30000) {
            curLat = RxSPTool.getString(applicationContext, "auto_location_lat").toDouble()
            curLng = RxSPTool.getString(applicationContext, "auto_location_lng").toDouble()
        }
    }


    fun initView() {
        if (taskInfo != null) {
            findViewById<HintTextView>(R.id.tv_unit_task_name).text = taskInfo!!.task_name
            findViewById<HintTextView>(R.id.tv_unit_dead_time).text = taskInfo!!.deadline_time
        } else {
            findViewById<LinearLayout>(R.id.lly_task2).visibility = View.GONE
        }
        findViewById<HintTextView>(R.id.tv_unit_name).text = unit_name
    }


    /**
     * Re-checks the items and counts faults, then sends the form with the URLs collected by the
     * upload chain. The in-grid result is recomputed here because commit can reach this point
     * without preSubmit's checks.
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

        // Field names, including "partol_content", are sent exactly as the server expects them.
        val hashMap = HashMap<String, String>()
        hashMap["token"] = GlobalVariable.getLoginUser(this).access_token
        hashMap["partol_content"] = pickResults.toString()
        if (taskInfo != null) {
            hashMap["task_id"] = taskInfo!!.id
        }

        // patrol_result is "1" or "2" according to the result view's check state when any fault is
        // shown, and "0" when none is.
        if (findViewById<LinearLayout>(R.id.lly_result).visibility == View.VISIBLE) {
            hashMap["patrol_result"] = if (findViewById<FindSmallUnitView>(R.id.fv_result).isCheck) "1" else "2"
        } else {
            hashMap["patrol_result"] = 0.toString()
        }
        hashMap["unit_id"] = unit_id!!
        if (!isRefuse) {
            hashMap["small_pic"] = signatureUrl
        }
        hashMap["lat"] = curLat.toString()
        hashMap["lng"] = curLng.toString()
        hashMap["pic"] = picBf.toString()
        hashMap["fault_count"] = errorCount.toString()
        hashMap["rectify_deadline"] = deadline
        hashMap["memo"] = findViewById<AutoHiddenHintEditText>(R.id.edt_unit_remark).text.toString()
        val unit_grid_border = grid_border?.data?.unit_grid_border

        val latLng = LatLng(curLat, curLng)
        val isIn = Utils.isInGrid(unit_grid_border, latLng)

        val rational = if (isIn) "0" else "1"
        ///  是否合理 0:合理   1:不合理
        hashMap["rational"] = rational

        // The submit button is re-enabled and the progress dialog closed on both completion and
        // error.
        ApiProvider.getInstance().gridService.addUnitCheck(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<BaseResponse>(this@UnitCheckActivity) {
                    override fun onCompleted() {
                        super.onCompleted()
                        findViewById<Button>(R.id.btn_unit_check_submit).isEnabled = true
                        dismissProgressDialog()
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        //提交按钮可以点击
                        findViewById<Button>(R.id.btn_unit_check_submit).isEnabled = true

                        dismissProgressDialog()
                    }

                    override fun onNext(t: BaseResponse?) {
                        super.onNext(t)
                        // Only errno 0 counts as success: it posts a refresh event and closes the
                        // screen; any other errno leaves the form open.
                        if (t!!.errno == 0) {
                            //发送刷新事件
                            EventManager.post(RefreshBean())
                            ToastUtil.showShort(this@UnitCheckActivity, "操作成功")
                            finish()
                        }
                    }
                })
        // A diagnostic report with the permission state, coordinates, user info and in-grid flag
        // is sent for every submission, whatever the request's outcome.
        val hasPermisson = Utils.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)


        MobclickAgent.reportError(this, (Utils.getLogDate()
                + "提交任务定位情况"
                + "\n"
                + " 定位权限是否开启："
                + hasPermisson
                + " "
                + "\n"
                + " lat: "
                + curLat.toString()
                + " "
                + "\n"
                + " lng: "
                + curLng.toString() + " "
                + "\n 用户信息："
                + Utils.getUserInfo()
                + "\n"
                + "是否范围内：" + rational
                ))


    }

    override fun goBack(view: View) {
        showExitDialg(this)
    }


    private fun initTimePicker() {

        val startDate = Calendar.getInstance()
        val selectedDate = Calendar.getInstance()
        //设置默认选中日期
        selectedDate.add(Calendar.DATE, 7)


        // Calendar months are zero-based, so 0 is January; the range runs from 1 January 2012 to
        // one month from now.
        startDate.set(2012, 0, 1)
        val endDate = Calendar.getInstance()
        endDate.add(Calendar.MONTH, 1)


        pvTime = TimePickerView.Builder(this, TimePickerView.OnTimeSelectListener { date, v ->
            //选中事件回调
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            deadline = sdf.format(date)

            findViewById<TextView>(R.id.tv_dead_time1).text = deadline

        })//年月日时分秒 的显示与否
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)//是否显示为对齐样式
                .setSubmitColor(Color.parseColor("#008cff"))
                .setCancelColor(Color.parseColor("#008cff"))
                .setDate(selectedDate)//默认选中日期
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setDecorView(null)
                .build()
    }


    /**
     * The border arrives asynchronously; preSubmit refuses to submit until grid_border is set
     * here.
     */
    fun getGridBorder() {
        val hashMap = HashMap<String, String>()
        hashMap["token"] = GlobalVariable.getLoginUser(this).access_token
        hashMap["id"] = unit_id!!
        ApiProvider.getInstance().gridService.getGridBorder(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<GridBorderResp>(this@UnitCheckActivity) {
                    public override fun onNext(t: GridBorderResp?) {
                        grid_border = t
                        // grid_border is stored before drawing, so showGrid reads the new value.
                        showGrid()
                    }
                })
    }

    fun getCheckList(unit_id: String) {
        val hashMap = HashMap<String, String>()
        hashMap["token"] = GlobalVariable.getLoginUser(this).access_token
        hashMap["unit_id"] = unit_id

        ApiProvider.getInstance().gridService.appFindUnitTypeCheckItemList(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<UnitCheckItemListResp>(this@UnitCheckActivity) {
                    override fun onNext(t: UnitCheckItemListResp?) {
                        super.onNext(t)
                        initCheckItem(t)
                    }
                })
    }


    /**
     * Builds the checklist: one title per group, a gray spacer before every title except the
     * first, and one item view per item.
     */
    fun initCheckItem(t: UnitCheckItemListResp?) {
        var index: Int = 1
        val listBeans = t!!.data.check_item_list
        for (i in listBeans.indices) {
            val titleView = CheckItemTitleView(this)
            titleView.setTitle(listBeans[i].type_name)
            // A non-empty container means a group was already added, so a spacer is inserted
            // before this one.
            if (findViewById<LinearLayout>(R.id.lly_unit_content).childCount > 0) {
                val view = View(this)
                view.setBackgroundColor(Color.parseColor("#eeeeee"))
                val param = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                param.height = resources.getDimensionPixelOffset(R.dimen.y20)
                findViewById<LinearLayout>(R.id.lly_unit_content).addView(view, param)
            }
            findViewById<LinearLayout>(R.id.lly_unit_content).addView(titleView)

            for (itemBean in listBeans[i].item_list) {
                // Numbering runs across all groups from 1. Groups with 2 and 3 items are numbered
                // 1–5.
                itemBean.index = index++
                val item = UnitCheckItemListResp.PickItemResult()
                // The same result object goes to pickResults and to the item view, keeping
                // pickResults in display order.
                pickResults.add(item)
                val itemView = UnitCheckItemView(this)
                itemView.setViews(itemBean, item, stateListener, true)
                findViewById<LinearLayout>(R.id.lly_unit_content).addView(itemView)
            }
        }
    }

    /**
     * Nothing is requested unless GPS is on; also called from mapLoaded and after request code
     * 888.
     */
    private fun requestLocation() {

        if (!openGPS()) {
            return
        }
        PermissonUtil.confirmPermission(this, true, object : PermissonUtil.Callback {
            override fun success() {
                BaiduMapUtilByRacer.locateByBaiduMap(GridApplication.getContext(), 1000 * 1, Utils.getUserInfo(), object : BaiduMapUtilByRacer.LocateListener {
                    override fun onLocating() {

                    }

                    override fun onLocateFiled() {

                    }

                    // Each fix replaces the stored coordinates and the markers on the map.
                    override fun onLocateSucceed(locationBean: LocationBean) {
                        curLat = locationBean.latitude
                        curLng = locationBean.longitude
                        for (i in markers.indices) {
                            if (markers[i].marker != null) markers[i].marker!!.remove()
                        }

                        markers.add(addPoint(LatLng(curLat, curLng), false))
                    }
                })


            }

            override fun fail() {
                // Without permission, a point is placed at the stored coordinates, which may still
                // be 0.0.
                addPoint(LatLng(curLat, curLng), true)
            }
        }, Manifest.permission.ACCESS_COARSE_LOCATION)

    }

    private fun showGrid() {

        // Drawing is delayed by 300 ms after the border arrives.
        Handler().postDelayed({
            val grid = grid_border?.data?.unit_grid_border
            val latLngs = ArrayList<LatLng>()
            var latlngs: Array<String>? = null
            // The border is a "|"-separated list of points, with empty trailing pieces dropped.
            if (grid != null) latlngs = grid.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (latlngs != null) {
                for (i in latlngs.indices) {
                    val latLngStr = latlngs[i].split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    // Each point is "lng,lat": "120.1,30.2" becomes LatLng(30.2, 120.1).
                    latLngs.add(LatLng(java.lang.Double.parseDouble(latLngStr[1]), java.lang.Double.parseDouble(latLngStr[0])))
                }
            }
            // The polygon is drawn only when at least one point was parsed.
            if (latLngs.size != 0)
                addPolygon(latLngs, 5, 0xFF7FBBEA.toInt(), 0x4475BFF7, true)
        }, 300)
    }

    /**
     * Back goes through the same exit dialog as the title bar's back button.
     */
    override fun onBackPressed() {
        showExitDialg(this)
    }
}
