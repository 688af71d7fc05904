/*
 * Lets a user record a meeting (topic, address, start and end time, participants, minutes, up to
 * three photos and the current position) and submit it, or view an existing record read-only when
 * a "data" extra is passed. onCreate picks the mode, fetches a grid border by sunit_id or
 * creator_id when given, and draws the border through showGrid. A submit tap runs a permission
 * check, then the checks in preSubmit, then uploadPic, which uploads photos one at a time.
 * MyHandler receives each upload result, appends the returned key to picBf, advances currentIndex
 * and finally calls submit, which posts the form with an in-grid flag. The upload chain and photo
 * deletion share currentIndex and picBf, so deleting a photo resets both.
 */
package com.grid.client.ui.meeting

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.Toast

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
import com.chad.library.adapter.base.BaseQuickAdapter
import com.grid.client.R
import com.grid.client.GridApplication
import com.grid.client.adapter.AddPhotoAdapter
import com.grid.client.api.ApiProvider
import com.grid.client.api.response.AddMeetingTaskResponse
import com.grid.client.api.response.GetDoneMeetingTaskResponse
import com.grid.client.api.response.GridBorderResp
import com.grid.client.api.response.ScanResp
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.common.OssConfig
import com.grid.client.event.EventManager
import com.grid.client.event.RefreshBean
import com.grid.client.model.AddMeetingTaskModel
import com.grid.client.util.OssUploadService
import com.grid.client.util.ToastUtil
import com.grid.client.util.Utils
import com.jzxiang.pickerview.TimePickerDialog
import com.jzxiang.pickerview.listener.OnDateSetListener
import com.umeng.analytics.MobclickAgent
import com.vondear.rxtools.RxSPTool

import framework.hz.salmon.base.MyPhotoPagerActivity
import framework.hz.salmon.retrofit.LiveNetworkMonitor
import framework.hz.salmon.util.PermissonUtil
import framework.hz.salmon.view.searchbox.utils.KeyBoardUtils
import framework.loaction.android.BaseMapActivity
import framework.loaction.android.GridMarker
import framework.loaction.android.rxlocation.BaiduMapUtilByRacer
import framework.loaction.android.rxlocation.LocationBean

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_add_meeting.*

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Extends the map base activity and leaves most map callbacks empty; addPoint, addPolygon, the
 * exit, location and grid dialogs, openGPS and the picked-photo list mPhotoList are inherited.
 */
class MeetingTaskAddActivity : BaseMapActivity() {

    /**
     * Position used by submit and by the grid checks. It comes from the cache in initLocation or
     * from a live fix in requestLocation, and preSubmit and the locate button treat null or 0.0 as
     * no position.
     */
    var curLat: Double? = null
    var curLng: Double? = null
    private var photoAdapter: AddPhotoAdapter? = null
    /**
     * Backing list of the photo grid. In edit mode it holds the picked photos, plus one empty
     * Photo() at the end as the add tile when there are fewer than three items.
     */
    private val photoInfos = ArrayList<Photo>()
    private var taskInfo: ScanResp.DataBean.TaskBean? = null
    var ossService: OssUploadService? = null
    var creatorId: String? = null
    /**
     * Index of the next photo to upload. MyHandler advances it on success and onDelete resets it
     * to 0, because deleting shifts the positions.
     */
    var currentIndex = 0
    /**
     * Created while the activity is constructed on the main thread, so upload results passed to it
     * are handled on the main thread, where views can be touched.
     */
    val handler = MyHandler()
    /**
     * When present it selects getGridBorder as the border source, and submit sends it as sunit_id,
     * or an empty string when it is missing.
     */
    private var sunit_id: String? = ""
    /**
     * Copied from the login user. Role 5 switches the titles, the topic hint and the submit
     * endpoint to the work-meeting ones; roles 4 and 5 may also submit from outside the grid.
     */
    var role = 0
    /**
     * Millisecond values chosen in the time pickers. Both stay 0 until a time is picked, and
     * preSubmit compares them.
     */
    private var mStartTime: Long = 0
    private var mEndTime: Long = 0

    override fun getMapView(): TextureMapView {
        return findViewById(R.id.my_map_view2)
    }

    override fun mapLoaded() {

    }

    override fun mapClick(latLng: LatLng?) {

    }

    override fun onMapStatusChangeStart(status: MapStatus?) {
    }

    override fun onMapStatusChangeStart(status: MapStatus?, reason: Int) {
    }

    override fun onMapStatusChange(status: MapStatus?) {
    }

    override fun onMapStatusChangeFinish(status: MapStatus?) {
    }

    override fun onMarkClick(marker: Marker?) {
    }

    /**
     * Non-null means an existing record is being viewed: fields are read-only, there are no
     * pickers and the back button finishes without a dialog.
     */
    private var taskBean: GetDoneMeetingTaskResponse.DataBean.MeetingListBean? = null

    /**
     * Markers this screen has placed for the position, so a new fix can remove the earlier ones
     * before adding its own.
     */
    val markers = ArrayList<GridMarker>()

    companion object {

        // Either argument may be null: taskInfo links a new record to a task and data opens a
        // record read-only. onCreate also reads sunit_id, creator_id and if_work_meeting, which
        // this builder does not set.
        fun getCallingIntent(context: Context, taskInfo: ScanResp.DataBean.TaskBean? = null, data: GetDoneMeetingTaskResponse.DataBean.MeetingListBean? = null): Intent {
            val intent = Intent(context, MeetingTaskAddActivity::class.java)
            intent.putExtra("taskInfo", taskInfo)
            intent.putExtra("data", data)
            return intent
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout is set before super.onCreate, so my_map_view2 can already be found if the
        // base asks getMapView during its own onCreate.
        setContentView(R.layout.activity_add_meeting)
        super.onCreate(savedInstanceState)
        // Leaves right away without a logged-in user, since the rest of the screen reads the login
        // user's token, role and border.
        if (GlobalVariable.getLoginUser(this) == null) {
            finish()
            return
        }
        // Loads a recent cached position first, so submit has a position even if no live fix
        // arrives.
        initLocation()
        ossService = initOSS(handler)
        sunit_id = intent.getStringExtra("sunit_id")
        creatorId = intent.getStringExtra("creator_id")


        /*************
         *  第一步：获得网格轮廓, 显示网格
         */

        val loginUser = GlobalVariable.getLoginUser(this)
        role = loginUser.user_role

        // Border source order: sunit_id, then creatorId, then the login user's own border. Both
        // fetch methods call showGrid again when their response arrives.
        if (sunit_id != null) {
            getGridBorder()
        } else if (creatorId != null) {
            getCreatorGrid()
        } else {
            showGrid()
        }


        /*************
         *  第二步：获取任务详情信息
         */

        taskInfo = intent.getSerializableExtra("taskInfo") as ScanResp.DataBean.TaskBean?
        taskBean = intent.getSerializableExtra("data") as GetDoneMeetingTaskResponse.DataBean.MeetingListBean?

        top_bar.setPadding(0, Utils.getStatusHeight(this), 0, 0)

        // New-record mode: seed the grid with the add tile and show the task's name and deadline
        // only when a task was passed.
        if (taskBean == null) {
            top_bar.setTitle("消防联席会议")
            photoInfos.add(Photo())
            if (role == 5) {
                top_bar.setTitle("工作例会")
                meeting_et_topic.hint = "请输入工作例会议题"
            }

            if (taskInfo != null) {
                task_end_time.setText(taskInfo!!.deadline_time)
                task_name.setText(taskInfo!!.task_name)
            } else {
                task_info.visibility = View.GONE
            }
        } else {
            // Detail mode: the title also switches to the work-meeting one when the caller flags
            // it, whatever the role. Creator and commit time are shown only when present.
            top_bar.setTitle("消防联席会议任务详情")
            if (role == 5 || intent.getBooleanExtra("if_work_meeting", false)) {
                top_bar.setTitle("工作例会任务详情")
            }
            tv_photo.text = "照片"
            task_info.visibility = View.GONE
            add_detail.visibility = View.VISIBLE
            val task_name = taskBean!!.task_info.task_name
            val end_time = taskBean!!.task_info.deadline_time
            val real_name = taskBean!!.creator_info.real_name
            val create_time = taskBean!!.create_time

            if (!TextUtils.isEmpty(task_name)) {
                task_name_detail.setText(task_name)
            }
            if (end_time != null) {
                task_end_time_detail.setText(end_time)
            }
            if (real_name != null) {
                tv_creator_name.setText(real_name)
            }

            if (create_time != null) {
                tv_commit_time.setText(create_time)
            }
        }


        //*************第三部基础设置
        submit.setOnClickListener(this)
        locate1.setOnClickListener(this)

        // onDelete re-adds the add tile if the list has no empty Photo() and fewer than three
        // items. For example, deleting one of three photos leaves two, so the add tile comes back
        // and the grid shows three tiles.
        photoAdapter = AddPhotoAdapter(this@MeetingTaskAddActivity, photoInfos, if (taskBean == null) 0 else 1, object : AddPhotoAdapter.DeletePhotoLister {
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
        add_photo.setHasFixedSize(true)
        add_photo.layoutManager = GridLayoutManager(applicationContext, 3)
        add_photo.adapter = photoAdapter

        // A tile with a null thumb is the add tile. It opens the picker allowing 3 - size + 1
        // photos, where the +1 covers the add tile that onTakeSuccess removes; with one photo and
        // the add tile (size 2) that allows 2 more.
        photoAdapter!!.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val photo = photoInfos[position]
            if (photo.thumb == null) {//打开选择照片页面，显示拍照按钮
                selectPhotoFromGallery(3 - photoInfos.size + 1)
            } else {//查看大图
                val urlList = ArrayList<String>()
                for (i in photoInfos.indices) {
                    if (photoInfos[i] != Photo()) {
                        // A thumb containing "/" is a local file path and becomes a file URI.
                        // Otherwise it is treated as a stored key and resolved to a URL through
                        // ApiProvider.getImageUrl.
                        if (photoInfos[i].thumb.contains("/")) {
                            //如果是本地图片
                            urlList.add(Uri.fromFile(File(photoInfos[i].thumb)).toString())
                        } else {
                            urlList.add(ApiProvider.getImageUrl(photoInfos[i].thumb))
                        }
                    }
                }

                val bundle = Bundle()
                bundle.putSerializable("data", urlList)
                PhotoPagerConfig.Builder(this@MeetingTaskAddActivity, MyPhotoPagerActivity::class.java)
                        .setBigImageUrls(urlList) // 如果只需要现实大图，不需要动画，直接设置大图即可。
                        .setSavaImage(true)
                        .setBundle(bundle)
                        .setOpenDownAnimate(false)
                        .setPosition(position)
                        .build()
            }
        }



        // Detail mode fills and locks the fields from taskBean. New mode asks for a live position
        // and wires the two time pickers.
        if (taskBean != null) {
            initView()
        } else {
            requestLocation()

            // The picker stores the chosen milliseconds for the order check in preSubmit and shows
            // the formatted text that submit sends.
            meeting_et_start_time.setOnClickListener {
                KeyBoardUtils.hideKeyboard(this)
                TimePickerDialog.Builder().setTitleStringId("会议开始时间")
                        .setCallBack(object : OnDateSetListener {
                            override fun onDateSet(dialog: TimePickerDialog?, millseconds: Long) {
                                mStartTime = millseconds
                                meeting_et_start_time.text = getTimeStr(millseconds)
                            }
                        })
                        .build().show(supportFragmentManager, "timepicker_dlg")
            }
            meeting_et_end_time.setOnClickListener {
                KeyBoardUtils.hideKeyboard(this)
                TimePickerDialog.Builder().setTitleStringId("会议结束时间")
                        .setCallBack(object : OnDateSetListener {
                            override fun onDateSet(dialog: TimePickerDialog?, millseconds: Long) {
                                mEndTime = millseconds
                                meeting_et_end_time.text = getTimeStr(millseconds)
                            }
                        })
                        .build().show(supportFragmentManager, "timepicker_dlg")
            }
        }




        // Draws the border right away from what is known now: the login user's border, or the
        // fetched one if it has already arrived.
        showGrid()
    }

    /**
     * Formats with the device's default time zone and locale, to minute precision as the server
     * receives it.
     */
    fun getTimeStr(millseconds: Long): String {
        val date = Date(millseconds)
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
        return format.format(date)
    }

    /**
     * Reuses the cached position when its timestamp is no older than AUTO_LOCATION_TIME plus 30 s.
     * If that limit were 60000 ms, a 80 s old fix would be used and a 100 s old one would not.
     */
    private fun initLocation() {
        // 检查上次获取位置时间与GlobalVariable.AUTO_LOCATION_TIME之差是否属于合理范围
        if (System.currentTimeMillis() - RxSPTool.getLong(applicationContext, "auto_location_time")
                <= GlobalVariable.AUTO_LOCATION_TIME + 30000) {
            curLat = RxSPTool.getString(applicationContext, "auto_location_lat").toDouble()
            curLng = RxSPTool.getString(applicationContext, "auto_location_lng").toDouble()
        }
    }

    /**
     * Keys returned by the finished uploads, joined by commas in upload order and sent as the pic
     * parameter.
     */
    var picBf = StringBuffer()

    /**
     * Uploads only photoInfos[currentIndex]; the handler calls back here for the next one. An
     * empty thumb, or the end of a full list, ends the chain and submits, which is how the
     * trailing placeholder tile stops it.
     * The object key is the current time in milliseconds.
     */
    fun uploadPic() {
        showProgressDialog()
        // The button stays disabled while the chain runs. It is enabled again on an upload failure
        // and when the request finishes, fails or succeeds.
        submit.isEnabled = false
        if (currentIndex >= photoInfos.size || TextUtils.isEmpty(photoInfos[currentIndex].thumb)) {
            submit()
        } else {
            ossService!!.asyncPutImage(System.currentTimeMillis().toString(), photoInfos[currentIndex].thumb)
        }
    }

    /**
     * Message 100 carries the stored key of a finished upload in obj; message 101 reports a failed
     * upload.
     */
    @SuppressLint("HandlerLeak")
    inner class MyHandler : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg!!.what) {
                // Example with two photos and the add tile: key a gives "a" and index 1, key b
                // gives "a,b" and index 2, and uploadPic then sees the empty add tile and submits.
                // With three photos, the third success makes the index 3, so it submits directly.
                100 -> {
                    // 成功
                    if (picBf.length == 0) {
                        picBf.append(msg.obj)
                    } else {
                        picBf.append(",").append(msg.obj)
                    }
                    currentIndex++
                    if (currentIndex >= photoInfos.size) {
                        submit()
                    } else {
                        uploadPic()
                    }
                }
                // The chain stops here but picBf and currentIndex are kept, so the next submit
                // resumes from the photo that failed and keeps the keys already uploaded.
                101 -> {
                    dismissProgressDialog()
                    submit.isEnabled = true
                    ToastUtil.showShort(this@MeetingTaskAddActivity, "图片上传失败")
                }
            }
        }
    }

    /**
     * 通过服务器获取sts临时授权
     */
    fun initOSS(handler: Handler): OssUploadService {
        var credentialProvider: OSSCredentialProvider? = null
        try {
            credentialProvider = OSSAuthCredentialsProvider(OssConfig.STS_SERVER_URL + "?token=" + GlobalVariable.getLoginUser(this).access_token)
        } catch (e: NullPointerException) {
        } catch (e: IllegalStateException) {
        }

        val conf = ClientConfiguration()
        // Timeouts are 150 s for connecting and for the socket, with at most 5 requests at once
        // and 2 retries on error.
        conf.connectionTimeout = 150 * 1000
        conf.socketTimeout = 150 * 1000       // 设置socket超时
        conf.maxConcurrentRequest = 5         // 设置最大并发请求数
        conf.maxErrorRetry = 2
        val oss = OSSClient(applicationContext, OssConfig.endpoint("http://oss-cn-hangzhou.aliyuncs.com"), credentialProvider, conf)
        OSSLog.enableLog()
        return OssUploadService(oss, "grid-gs", handler)
    }


    /**
     * Runs only in detail mode. It marks the record's stored position, turns its comma-separated
     * pic keys into grid tiles, fills each field from taskBean and locks it, and hides the bottom
     * menu.
     */
    private fun initView() {
        addPoint(LatLng(taskBean!!.lat, taskBean!!.lng), true)
        tv_icon1.visibility = View.GONE
        tv_photo.setPadding(resources.getDimensionPixelOffset(R.dimen.px29), 0, 0, 0)
        if (!TextUtils.isEmpty(taskBean!!.pic) && !TextUtils.isEmpty(taskBean!!.pic)) {
            photoInfos.clear()
            // For example, pic "k1,k2" gives two tiles with ids 1 and 2 and no add tile, which
            // replaces the list built in onCreate.
            val pics = taskBean!!.pic.split(",")
            for (i in pics.indices) {
                val photo = Photo()
                photo.thumb = pics[i]
                photo.thumb = pics[i]
                photo.id = i + 1
                photoInfos.add(photo)
            }
            photoAdapter!!.notifyDataSetChanged()
        }

        meeting_tv_topic_tip.visibility = View.GONE
        meeting_tv_topic_label.setPadding(resources.getDimensionPixelOffset(R.dimen.px29), 0, 0, 0)
        meeting_et_topic.setText(taskBean!!.getTopic())
        meeting_et_topic.isEnabled = false

        meeting_tv_address_tip.visibility = View.GONE
        meeting_tv_address_label.setPadding(resources.getDimensionPixelOffset(R.dimen.px29), 0, 0, 0)
        meeting_et_address.setText(taskBean!!.getAddress())
        meeting_et_address.isEnabled = false

        meeting_tv_start_time_tip.visibility = View.GONE
        meeting_tv_start_label.setPadding(resources.getDimensionPixelOffset(R.dimen.px29), 0, 0, 0)
        meeting_et_start_time.setText(taskBean!!.getStart_time())
        meeting_et_start_time.isEnabled = false

        meeting_tv_end_time_tip.visibility = View.GONE
        meeting_tv_end_label.setPadding(resources.getDimensionPixelOffset(R.dimen.px29), 0, 0, 0)
        meeting_et_end_time.isEnabled = false
        meeting_et_end_time.setText(taskBean!!.getEnd_time())

        meeting_tv_person_tip.visibility = View.GONE
        meeting_tv_person_label.setPadding(resources.getDimensionPixelOffset(R.dimen.px29), 0, 0, 0)
        meeting_et_person.setText(taskBean!!.getMeeting_person())
        meeting_et_person.isEnabled = false


        meeting_tv_memo_tip.visibility = View.GONE
        meeting_tv_memo_label.setPadding(resources.getDimensionPixelOffset(R.dimen.px29), 0, 0, 0)
        meeting_et_memo.isEnabled = false
        meeting_et_memo.setText(taskBean!!.getMemo())


        bottom_menu.visibility = View.GONE

    }

    /**
     * A new record asks through the exit dialog before leaving; a viewed record simply closes.
     */
    override fun goBack(view: View) {
        if (taskBean == null) showExitDialg(this) else finish()
    }


    /**
     * Sends the form fields as typed, the position as text, the uploaded keys, the task id only
     * when one is set, and the in-grid flag.
     */
    private fun submit() {
        val task = AddMeetingTaskModel()
        task.setName(taskInfo?.task_name)
        task.setTask_id(taskInfo?.id)
        task.setTopic(meeting_et_topic.text.toString())
        task.setAddress(meeting_et_address.text.toString())
        task.setStart_time(meeting_et_start_time.text.toString())
        task.setEnd_time(meeting_et_end_time.text.toString())
        task.setMeeting_person(meeting_et_person.text.toString())
        task.setMemo(meeting_et_memo.text.toString())
        task.setLat(curLat.toString() + "")
        task.setLng(curLng.toString() + "")
        task.setPic(picBf.toString())
        val params = HashMap<String, String>()
        params["token"] = GlobalVariable.getLoginUser(this).access_token
        params["lat"] = curLat.toString() + ""
        params["lng"] = curLng.toString() + ""
        params["pic"] = task.getPic()
        params["sunit_id"] = sunit_id ?: ""
        if (!TextUtils.isEmpty(task.getTask_id())) {
            params["task_id"] = task.getTask_id()
        }
        params["topic"] = task.getTopic()
        params["address"] = task.getAddress()
        params["start_time"] = task.getStart_time()
        params["end_time"] = task.getEnd_time()
        params["meeting_person"] = task.getMeeting_person()
        params["memo"] = task.getMemo()

        // "1" when the position is outside the border and "0" when inside. The fetched unit border
        // is used when present, otherwise the login user's gps_border.
        val rational: String

        if (grid_border != null) {
            rational = if (!Utils.isInGrid(grid_border!!.data.unit_grid_border, LatLng(curLat!!, curLng!!))) {
                "1"

            } else {
                "0"
            }
            params["rational"] = rational
        } else {
            rational = if (!Utils.isInGrid(GlobalVariable.getLoginUser(this).auth_info.grid_info.gps_border, LatLng(curLat!!, curLng!!))) {
                "1"

            } else {
                "0"
            }
            params["rational"] = rational
        }

        // Role 5 posts to the work-meeting endpoint; every other role posts to the joint-meeting
        // one, with the same parameters.
        var observable = ApiProvider.getInstance().gridService.addMeetingTask(params)
        if (role == 5) {
            observable = ApiProvider.getInstance().gridService.addWorkMeetingTask(params)
        }

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<AddMeetingTaskResponse>(applicationContext) {

                    override fun onCompleted() {
                        super.onCompleted()
                        dismissProgressDialog()
                        submit.isEnabled = true
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dismissProgressDialog()
                        submit.isEnabled = true
                    }

                    // On success it posts RefreshBean for other screens, returns RESULT_OK to the
                    // caller and closes.
                    override fun onNext(response: AddMeetingTaskResponse) {
                        super.onNext(response)
                        dismissProgressDialog()
                        submit.isEnabled = true
                        EventManager.post(RefreshBean())
                        Toast.makeText(mContext, "操作成功", Toast.LENGTH_SHORT).show()
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                })

        // Runs right after the request is started, not after its result. It reports the permission
        // state, the position, the user info and the in-grid flag to the analytics agent as an
        // error log.
        var hasPermisson = Utils.hasPermission(this@MeetingTaskAddActivity, "android.permission.ACCESS_COARSE_LOCATION")
        MobclickAgent.reportError(this, Utils.getLogDate() + "提交任务定位情况\n 定位权限是否开启：" + hasPermisson + " \n lat: " + curLat + " \n lng: " + curLng + " \n 用户信息：" + Utils.getUserInfo() + "\n是否范围内："+rational)
    }

    /**
     * 拍摄/选择完照片后
     */
    override fun onTakeSuccess() {
        // Drops the last tile, the add tile when fewer than three photos were shown, then appends
        // the picked photos. One photo plus the add tile, plus two picked photos, gives three
        // photos and no add tile.
        photoInfos.removeAt(photoInfos.size - 1)
        photoInfos.addAll(mPhotoList)
        if (!photoInfos.contains(Photo()) && photoInfos.size < 3) {
            photoInfos.add(Photo())
        }
        photoAdapter!!.notifyDataSetChanged()
    }

    /**
     * Reports each message as handled without acting on it; upload results go to MyHandler
     * instead.
     */
    override fun handleMessage(msg: Message): Boolean {
        return true
    }

    /**
     * Submit is ignored on a fast repeated click. Otherwise coarse and fine location permissions
     * must be granted before preSubmit runs.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.submit -> {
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
            // Detail mode centres on the record's stored position. New mode replaces the earlier
            // markers with one at the current position, but only when a non-zero position is
            // known.
            R.id.locate1 -> {
                if (taskBean != null) {
                    addPoint(LatLng(taskBean!!.lat, taskBean!!.lng), true)
                } else {
                    if (curLat != null && curLng != null && !(curLat == 0.0) && !(curLng == 0.0)) {
                        for (marker in markers) {
                            if (marker.marker != null) {
                                marker!!.marker!!.remove()
                            }
                        }
                        markers.add(addPoint(LatLng(curLat!!, curLng!!), true))
                    }
                }
            }
        }
    }

    /**
     * Checks run in this order, and the first failure shows a message and stops: network, topic,
     * GPS enabled, position, address, start, end, participants, minutes, at least one photo, time
     * order, and the grid.
     */
    private fun preSubmit() {
        val networkMonitor = LiveNetworkMonitor(applicationContext)
        val connected = networkMonitor.isConnected
        if (!connected) {
            showToast("网络出错，请检查网络连接")
        } else if (TextUtils.isEmpty(meeting_et_topic.text.toString())) {
            ToastUtil.showShort(this, "请输入会议主题")

        } else if (openGPS()) {
            if (curLat == null || curLng == null || (curLat == 0.0) || (curLng == 0.0)) {
                showLocationDialg(this)
            } else if (TextUtils.isEmpty(meeting_et_address.text.toString())) {
                ToastUtil.showShort(this, "请输入会议地点")
            } else if (TextUtils.isEmpty(meeting_et_start_time.text.toString())) {
                ToastUtil.showShort(this, "请输入开始时间")
            } else if (TextUtils.isEmpty(meeting_et_end_time.text.toString())) {
                ToastUtil.showShort(this, "请输入结束时间")
            } else if (TextUtils.isEmpty(meeting_et_person.text.toString())) {
                ToastUtil.showShort(this, "请输入参与人员")
            } else if (TextUtils.isEmpty(meeting_et_memo.text.toString())) {
                ToastUtil.showShort(this, "请输入会议纪要")
            } else if (photoInfos.isEmpty() || TextUtils.isEmpty(photoInfos[0].thumb)) {
                ToastUtil.showShort(this, "请选择图片")
            } else {
                //判断开始时间是否大于结束时间
                if (mStartTime > mEndTime) {
                    ToastUtil.showShort(this, "会议开始时间不能大于会议结束时间")
                    return
                }

                // The fetched unit border overrides the login user's border. Outside it, roles 4
                // and 5 continue to the upload, while other roles get the grid dialog and stop.
                var gridBoder = GlobalVariable.getLoginUser(this).auth_info.grid_info.gps_border
                if (grid_border != null) {
                    gridBoder = grid_border!!.data.unit_grid_border
                }
                if (!TextUtils.isEmpty(gridBoder)) {
                    if (!Utils.isInGrid(gridBoder, LatLng(curLat!!, curLng!!))) {
                        if (role == 4 || role == 5) {

                        } else {
                            showLocationIsInGridDialg(this)
                            return
                        }
                    }
                    uploadPic()
                } else {
                    // With no border to check against, the upload still goes ahead; a reminder is
                    // shown only when the record is linked to a task.
                    if (taskInfo != null) {
                        ToastUtil.showShort(this, "请尽快完善网格轮廓，否则会影响统计结果")
                    }
                    uploadPic()
                }
            }
        }
    }

    /**
     * After the base handling, starts the upload chain the same way a passed preSubmit does.
     */
    override fun commit() {
        super.commit()
        uploadPic()
    }

    private var grid_border: GridBorderResp? = null

    /**
     * Fetches the border of the unit in sunit_id, stores it for preSubmit, submit and showGrid,
     * and redraws.
     */
    fun getGridBorder() {
        val params = HashMap<String, String>()
        params["token"] = GlobalVariable.getLoginUser(this).access_token
        params["id"] = sunit_id!!
        ApiProvider.getInstance().gridService.getGridBorder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<GridBorderResp>(this) {
                    override fun onNext(t: GridBorderResp?) {
                        grid_border = t
                        showGrid()
                    }
                })
    }

    /**
     * Fetches the creator's grid by creatorId. Because creatorId is set, showGrid then draws the
     * gps_border of this response rather than its unit border.
     */
    fun getCreatorGrid() {
        val params = HashMap<String, String>()
        params["token"] = GlobalVariable.getLoginUser(this).access_token
        params["id"] = creatorId!!
        ApiProvider.getInstance().gridService.getUserGrid(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<GridBorderResp>(this) {
                    override fun onNext(t: GridBorderResp?) {
                        grid_border = t
                        showGrid()
                    }
                })
    }


    /**
     * Asks for a fix only when GPS is on and coarse permission is granted. Each fix replaces the
     * earlier markers with a new one; if permission is refused, the cached position is marked
     * instead.
     */
    private fun requestLocation() {
        if (openGPS()) {
            PermissonUtil.confirmPermission(this, true, object : PermissonUtil.Callback {
                override fun success() {
                    BaiduMapUtilByRacer.locateByBaiduMap(GridApplication.getContext(), 1000, Utils.getUserInfo(), object : BaiduMapUtilByRacer.LocateListener {
                        override fun onLocateSucceed(location: LocationBean) {
                            curLat = location.latitude
                            curLng = location.longitude
                            for (marker in markers) {
                                if (marker.marker != null) {
                                    marker!!.marker!!.remove()
                                }
                            }
                            markers.add(addPoint(LatLng(curLat!!, curLng!!), false))
                        }

                        override fun onLocateFiled() {

                        }

                        override fun onLocating() {

                        }
                    })
                }

                override fun fail() {
                    if (curLat != null && curLng != null) {
                        addPoint(LatLng(curLat!!, curLng!!), true)
                    }
                    dismissProgressDialog()
                }
            }, Manifest.permission.ACCESS_COARSE_LOCATION)
        } else {
            dismissProgressDialog()
        }
    }

    /**
     * Runs 300 ms later on the main thread. The fetched unit border beats the login user's border,
     * and the fetched gps_border beats both when creatorId is set.
     */
    private fun showGrid() {
        Handler().postDelayed({
            val loginUser = GlobalVariable.getLoginUser(this@MeetingTaskAddActivity)
            var border = loginUser!!.auth_info!!.grid_info.getGps_border()
            if (grid_border != null) {
                border = grid_border!!.data.unit_grid_border
            }
            if (creatorId != null && grid_border != null) {
                border = grid_border!!.data.gps_border
            }

            val latLngs = ArrayList<LatLng>()
            if (border != null) {
                // The border text is "lng,lat" pairs separated by "|", and trailing empty pieces
                // are dropped. "120.1,30.2|120.3,30.4|" gives LatLng(30.2, 120.1) and LatLng(30.4,
                // 120.3), since the second number is the latitude.
                val first = border.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (first != null) {
                    for (lat in first) {
                        val sec = lat.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        latLngs.add(LatLng(sec[1].toDouble(), sec[0].toDouble()))
                    }
                }
            }

            // A polygon is drawn only when at least one point was parsed, with stroke width 5 and
            // the given stroke and fill colours.
            if (latLngs.size != 0) {
                addPolygon(latLngs, 5, 0xFF7FBBEA.toInt(), 0x4475BFF7, true)
            }
        }, 300)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Returning from request code 888 asks for the position again, whatever the result
            // code.
            888 -> requestLocation()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Same rule as goBack: only a new record asks before leaving.
        if (taskBean == null) showExitDialg(this) else finish()
    }

    /**
     * An empty string gives 0; otherwise Integer.parseInt decides, so "12" gives 12 and text that
     * is not a number throws NumberFormatException.
     */
    fun int_(receiver: String): Int {
        return if (TextUtils.isEmpty(receiver)) 0 else Integer.parseInt(receiver)
    }


}
