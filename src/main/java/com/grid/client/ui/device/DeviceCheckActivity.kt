/*
 * Records an on-site check of one facility: it reads the facility id, name and optional task from
 * the launching intent, loads the facility's grid border and draws it on the map, finds the user's
 * position, and lets them attach up to three photos. A submit tap first asks for location
 * permission, then runs preSubmit's checks, then uploadPic. uploadPic sends the photos one at a
 * time through OssUploadService. MyHandler receives each result, moves currentIndex forward, and
 * calls submit once every photo is done, which posts the form. photoInfos, currentIndex and picBf
 * are shared by the adapter callbacks, uploadPic, MyHandler and submit.
 */
package com.grid.client.ui.device

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.View

import butterknife.ButterKnife

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSS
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
import com.grid.client.R
import com.grid.client.adapter.AddPhotoAdapter
import com.grid.client.api.ApiProvider
import com.grid.client.api.response.FindSmallUnitResp
import com.grid.client.api.response.GridBorderResp
import com.grid.client.api.response.ScanResp
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.common.OssConfig
import com.grid.client.event.EventManager
import com.grid.client.event.RefreshBean
import com.grid.client.util.OssUploadService
import com.grid.client.util.ToastUtil
import com.grid.client.util.Utils
import com.umeng.analytics.MobclickAgent
import com.vondear.rxtools.RxSPTool

import framework.hz.salmon.base.MyPhotoPagerActivity
import framework.hz.salmon.retrofit.BaseResponse
import framework.hz.salmon.retrofit.LiveNetworkMonitor
import framework.hz.salmon.util.PermissonUtil
import framework.loaction.android.BaseMapActivity
import framework.loaction.android.GridMarker
import framework.loaction.android.rxlocation.BaiduMapUtilByRacer
import framework.loaction.android.rxlocation.LocationBean

import java.io.File

import kotlinx.android.synthetic.main.activity_device_check.*

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import com.grid.client.GridApplication

class DeviceCheckActivity : BaseMapActivity() {
    var ossService: OssUploadService? = null

    /**
     * Sent as "id" when loading the border and as "facility_id" when submitting.
     */
    private var device_id: String = ""
    private var device_name: String? = ""

    /**
     * Holds the chosen photos. While there are fewer than three, it also holds one trailing empty
     * Photo() that the adapter shows as the add tile; code below finds it through Photo equality
     * and empty thumb checks.
     */
    private val photoInfos = ArrayList<Photo>()

    private var photoAdapter: AddPhotoAdapter? = null

    /**
     * Stays null until getGridBorder answers, and preSubmit refuses to continue while it is null.
     */
    private var grid_border:GridBorderResp? = null

    /**
     * A coordinate of 0.0 means no position is known yet; preSubmit and the locate button both
     * test for it.
     */
    internal var curLng: Double = 0.toDouble()
    internal var curLat: Double = 0.toDouble()
    private var curLocation: String? = null

    protected val REQUEST_CODE_SELECT_ADDRESS = 1

    /**
     * Asks for the border with the login token and device_id, then on the main thread stores the
     * response and draws it through showGrid.
     */
    fun getGridBorder() {
        val params = HashMap<String, String>()
        params.put("token", GlobalVariable.getLoginUser(this).access_token)
        params.put("id", device_id)
        ApiProvider.getInstance().gridService
                .getGridBorder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<GridBorderResp>(this) {
                    override fun onNext(response: GridBorderResp?) {
                        grid_border = response
                        showGrid()
                    }
                })
    }


    /**
     * The checks run in this order and each one stops the submission: fast repeat click, no
     * network, border not loaded, no photo, GPS off, unknown position. The first element's thumb
     * is checked because the placeholder sits at index 0 when nothing is chosen.
     */
    private fun preSubmit() {
        if (!Utils.isFastClick()) {
            var connected = LiveNetworkMonitor(applicationContext).isConnected
            if (!connected) {
                showToast("网络出错，请检查网络连接")
                return
            }

            if (grid_border == null) {
                showToast("请等待网格边界加载完成")
                return
            }
            if (photoInfos.isEmpty() || TextUtils.isEmpty(photoInfos[0].thumb)) {
                ToastUtil.showShort(this, "请选择图片")
                return
            }

            if (openGPS()) {
                if (curLat == 0.0 || curLng == 0.0) {
                    showLocationDialg(this)
                    return

                }
                // An empty border cannot be tested, so the photos upload anyway after a warning. A
                // non-empty border uploads only when the position lies inside it; otherwise a
                // dialog is shown instead.
                if (TextUtils.isEmpty(grid_border?.data?.facility_grid_border)) {
                    ToastUtil.showShort(this, "请尽快完善网格轮廓，否则会影响统计结果")
                    uploadPic()
                } else {
                    if (Utils.isInGrid(grid_border?.data?.facility_grid_border, LatLng(curLat, curLng))) {
                        uploadPic()
                    } else {
                        showLocationIsInGridDialg(this)
                    }
                }
            }
        }
    }


    /**
     * Sends the base class's commit action into the same upload chain that preSubmit starts.
     */
    override fun commit() {
        super.commit()
        uploadPic()
    }

    override fun getMapView(): TextureMapView = my_map_view1

    /**
     * Location is requested only after the map has loaded, because a successful fix draws a marker
     * on it.
     */
    override fun mapLoaded() {
        requestLocation()
    }

    override fun mapClick(latLng: LatLng?) {
    }

    override fun onMapStatusChangeStart(mapStatus: MapStatus?) {
    }

    override fun onMapStatusChangeStart(mapStatus: MapStatus?, reason: Int) {

    }

    override fun onMapStatusChange(mapStatus: MapStatus?) {
    }

    override fun onMapStatusChangeFinish(mapStatus: MapStatus?) {
    }

    override fun onMarkClick(marker: Marker?) {

    }


    override fun onClick(view: View?) {
        // The submit button runs preSubmit only after both coarse and fine location permissions
        // are granted.
        when (view!!.id) {


            com.gsgrid.client.R.id.btn_device_check_submit -> {
                PermissonUtil.confirmPermission(this, true, object : PermissonUtil.Callback {
                    override fun success() {
                        preSubmit()
                    }

                    override fun fail() {
                        showToast("您禁用了手机定位权限, 请到手机设置中手动开启后再试")
                    }
                }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            }

            com.gsgrid.client.R.id.locate -> {
                // With no known position there is nothing to mark.
                if (curLat == 0.0 || curLng == 0.0) {
                    return
                }
                // Removes the markers drawn so far before adding the current position.
                markers.forEach { it.marker?.remove() }
                markers.add(addPoint(LatLng(curLat, curLng), true))
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {

            // When the screen opened with request code 888 returns, location is requested again.
            888 -> {
                requestLocation()
            }

        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Drops the last entry, which is taken to be the placeholder, then appends the photos the base
     * class collected in mPhotoList. A placeholder is added back only while there are fewer than
     * three entries. For example, [A, placeholder] plus two new photos gives [A, B, C] with no add
     * tile.
     */
    override fun onTakeSuccess() {
        photoInfos.removeAt(photoInfos.size - 1)
        photoInfos.addAll(mPhotoList)
        if (!photoInfos.contains(Photo()) && photoInfos.size < 3) {
            photoInfos.add(Photo())
        }
        photoAdapter!!.notifyDataSetChanged()
    }


    override fun handleMessage(msg: Message?): Boolean {
        return false
    }

    /**
     * Passed to initOSS, so upload results come back through this handler.
     */
    val handler = MyHandler()

    /**
     * Runs only when openGPS passes. A successful fix stores the coordinates and swaps the marker.
     * If permission is refused, a point is drawn at the stored coordinates, which are 0.0 when
     * nothing was cached.
     */
    private fun requestLocation() {

        if (openGPS()) {
            PermissonUtil.confirmPermission(this, true, object : PermissonUtil.Callback {
                override fun success() {
                    BaiduMapUtilByRacer.locateByBaiduMap(GridApplication.getContext(), 1000, Utils.getUserInfo(), object : BaiduMapUtilByRacer.LocateListener {
                        override fun onLocateSucceed(location: LocationBean) {
                            curLat = location.latitude
                            curLng = location.longitude
                            markers.forEach { it.marker?.remove() }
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

    }


    /**
     * Waits 300 ms, then parses the border. Points are separated by "|" and each point is
     * "longitude,latitude", so index 1 is the latitude. For example, "120.1,30.2|120.3,30.4" gives
     * LatLng(30.2,120.1) and LatLng(30.4,120.3). Trailing empty pieces are dropped, and no polygon
     * is drawn when there are no points.
     */
    private fun showGrid() {
        val handler = Handler()
        handler.postDelayed({
            val grid=grid_border?.data?.facility_grid_border
            val strs = grid?.split("\\|".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()
            val points = ArrayList<LatLng>()
            if (strs != null) {
                for (posStr in strs) {
                    val pos = posStr.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    points.add(LatLng(java.lang.Double.valueOf(pos[1]), java.lang.Double.valueOf(pos[0])))
                }
            }
            if (points.size == 0) {
                return@postDelayed
            }
            addPolygon(points, 5, -0x804416, 0x4475BFF7, true)
        }, 300)
    }


    fun setClick() {
        setOnClickListener(btn_device_check_submit)
        setOnClickListener(locate)
        locate.setOnClickListener(this)
    }

    /**
     * Both the toolbar back action and the system back key go through the exit dialog instead of
     * closing at once.
     */
    override fun goBack(view: View) {
        showExitDialg(this)
    }


    override fun onBackPressed() {
        showExitDialg(this)
    }

    /**
     * Index of the next photo to upload. MyHandler moves it forward, and deleting a photo sets it
     * back to 0.
     */
    var currentIndex: Int = 0
    private var initTime = System.currentTimeMillis()

    /**
     * Disables the submit button and shows progress, then uploads the photo at currentIndex, using
     * the current time in milliseconds as its name. It submits instead when the index has run past
     * the list or reached the empty placeholder. For example, with [A, B, placeholder]: A uploads,
     * then B, then index 2 has an empty thumb, so submit runs.
     */
    fun uploadPic() {
        btn_device_check_submit.isEnabled = false
        showProgressDialog()

        if (currentIndex >= photoInfos.size || TextUtils.isEmpty(photoInfos[currentIndex].thumb)) {
            submit()
        } else {
            ossService!!.asyncPutImage((System.currentTimeMillis()).toString(), photoInfos[currentIndex].thumb)
        }
    }


    /**
     * Temporary credentials come from the STS server URL with the login token attached. The
     * returned service writes to the "grid-gs" bucket and reports to the given handler.
     */
    fun initOSS(handler: Handler): OssUploadService {
        // 通过STS服务获取临时凭证
        var credentialProvider: OSSCredentialProvider = OSSAuthCredentialsProvider(OssConfig.STS_SERVER_URL + "?token=" + GlobalVariable.getLoginUser(this).access_token)

        var conf = ClientConfiguration()
        conf.connectionTimeout = 15 * 10000 // 连接超时
        conf.socketTimeout = 15 * 10000 // socket超时
        conf.maxConcurrentRequest = 5 // 最大并发请求数
        conf.maxErrorRetry = 2 // 失败后最大重试次数
        var oss: OSS = OSSClient(applicationContext, OssConfig.endpoint("https://oss-cn-hangzhou.aliyuncs.com"), credentialProvider, conf)
        OSSLog.enableLog()


        return OssUploadService(oss, "grid-gs", handler)

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_device_check)
        ButterKnife.bind(this)
        super.onCreate(savedInstanceState)
        // Without a logged-in user the screen closes, because the token is needed by every
        // request.
        if (GlobalVariable.getLoginUser(this) == null) {
            finish()
            return
        }
        // A recent cached position is restored before any new location request.
        initLocation()

        device_id = intent.getStringExtra("device_id")
        device_name = intent.getStringExtra("device_name")
        // taskInfo must be read before initView, which shows or hides the task row based on it.
        if (intent.getSerializableExtra("taskInfo") != null) {
            taskInfo = intent.getSerializableExtra("taskInfo") as ScanResp.DataBean.TaskBean
        }

        ossService = initOSS(handler)

        initView()
        getGridBorder()
        val bean = FindSmallUnitResp.DataBean()
        // submit reads fv.isCheck: checked is sent as "0" and unchecked as "1".
        fv.setViews("现场检查情况", "正常", "故障", true)

        tb_header3.setPadding(0, Utils.getStatusHeight(this), 0, 0)
        setClick()



        // Starts the list with only the add placeholder.
        photoInfos.add(Photo())
        photoAdapter = AddPhotoAdapter(this, photoInfos, 0, object : AddPhotoAdapter.DeletePhotoLister {
            // Resets currentIndex and clears picBf, so the next submit uploads every remaining
            // photo from the start.
            override fun onDelete(position: Int) {
                photoInfos.removeAt(position)
                currentIndex = 0
                picBf.setLength(0)
                if (!photoInfos.contains(Photo()) && photoInfos.size < 3) {
                    photoInfos.add(Photo())
                }
                photoAdapter!!.notifyDataSetChanged()

            }

        })

        photoAdapter!!.openLoadAnimation(2)
        photoAdapter!!.isFirstOnly(false)
        photoAdapter!!.setNotDoAnimationCount(4)
        rlv_device.setHasFixedSize(true)
        rlv_device.layoutManager = GridLayoutManager(applicationContext, 3)
        rlv_device.adapter = photoAdapter
        photoAdapter!!.setOnItemClickListener { adapter, view, position ->
            if (photoInfos[position].thumb == null) {
                selectPhotoFromGallery(3 - photoInfos.size + 1)
            } else {
                val datas = ArrayList<String>()

                for (i in 0 until photoInfos.size) {
                    if (photoInfos[i] != Photo()) {
                        // Thumbs that contain "/" are treated as local file paths. Others are
                        // treated as server names and turned into URLs by ApiProvider.getImageUrl.
                        if (photoInfos[i].thumb.contains("/")) {
                            datas.add(Uri.fromFile(File(photoInfos[i].thumb)).toString())
                        } else {
                            datas.add(ApiProvider.getImageUrl(photoInfos[i].thumb))
                        }
                    }
                }
                val bundle = Bundle()
                bundle.putSerializable("data", datas)
                PhotoPagerConfig.Builder(this, MyPhotoPagerActivity::class.java)
                        .setBigImageUrls(datas)
                        .setSavaImage(true)
                        .setBundle(bundle)
                        .setOpenDownAnimate(false)
                        .setPosition(position).build()
            }
        }


    }


    private fun initLocation() {
        // Reuses the cached auto-location only if it was saved within AUTO_LOCATION_TIME plus 30
        // seconds.
        if (System.currentTimeMillis() - RxSPTool.getLong(applicationContext, "auto_location_time") <= GlobalVariable.AUTO_LOCATION_TIME + 30000) {
            curLat = RxSPTool.getString(applicationContext, "auto_location_lat").toDouble()
            curLng = RxSPTool.getString(applicationContext, "auto_location_lng").toDouble()
        }
    }

    private var taskInfo: ScanResp.DataBean.TaskBean? = null

    /**
     * 初始化控件
     */
    fun initView() {


        // Without a task, the task row is hidden.
        if (taskInfo != null) {
            tv_device_task_name.text = taskInfo!!.task_name
            tv_device_dead_time.text = taskInfo!!.deadline_time
        } else {
            lly_task1.visibility = View.GONE
        }
        tv_device_name1.text = device_name

    }

    /**
     * Sends the check result, position, photo names, memo and a "rational" flag: "1" when the
     * position is outside the border and "0" when inside. A diagnostic report of permission,
     * position and the flag is sent after the request is started, whatever the result turns out to
     * be.
     */
    fun submit() {
        val params = HashMap<String, String>()
        params.put("token", GlobalVariable.getLoginUser(this).access_token)
        params.put("facility_id", device_id)
        if (taskInfo != null) {
            params.put("task_id", taskInfo!!.id)

        }
        params.put("check_result", if (fv.isCheck) "0" else "1")
        params.put("lat", curLat.toString())
        params.put("lng", curLng.toString())
        // picBf holds the returned photo names, each followed by a comma, such as "x,y,".
        params["pic"] = picBf.toString()
        params["memo"] = edt_device_remark.text.toString()
        val rational = if (!Utils.isInGrid(grid_border?.data?.facility_grid_border, LatLng(curLat, curLng))) "1" else "0"
        params.put("rational", rational)

        ApiProvider.getInstance().gridService
                .addDeviceCheck(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<BaseResponse>(this) {
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        dismissProgressDialog()

                        btn_device_check_submit.isEnabled = true
                    }

                    override fun onCompleted() {
                        super.onCompleted()
                        btn_device_check_submit.isEnabled = true

                    }

                    override fun onNext(response: BaseResponse?) {
                        super.onNext(response)
                        // A non-zero errno keeps the screen open. onCompleted enables the button
                        // again so the user can retry.
                        if (response!!.errno == 0) {
                            EventManager.post(RefreshBean())
                            ToastUtil.showShort(this@DeviceCheckActivity, "操作成功")
                            finish()
                        }

                        dismissProgressDialog()
                    }
                })
        val permiss = Utils.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
        MobclickAgent.reportError(this, "${Utils.getLogDate()}提交任务定位情况\n 定位权限是否开启：$permiss \n lat: $curLat \n lng: $curLng \n 用户信息：${Utils.getUserInfo()} \n是否范围内：$rational")
    }

    val markers = ArrayList<GridMarker>()
    var picBf = StringBuffer()

    /**
     * Receives upload results: what 100 is a success and carries the stored name in obj, and 101
     * is a failure.
     */
    inner class MyHandler : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg!!.what) {
                100 -> {
                    // Appends the name, then either submits or uploads the next photo, so uploads
                    // run strictly one after another.
                    picBf.append(msg.obj).append(",")
                    currentIndex++

                    if (currentIndex >= photoInfos.size) {
                        submit()
                    } else {
                        uploadPic()
                    }
                }

                101 -> {
                    // currentIndex and picBf are left unchanged, so a retry continues from the
                    // photo that failed and keeps the names already uploaded.
                    dismissProgressDialog()
                    btn_device_check_submit.isEnabled = true
                    ToastUtil.showShort(this@DeviceCheckActivity, "图片上传失败")
                }
            }
        }
    }

}
