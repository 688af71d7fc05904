/*
 * Records a publicity task in a form, or shows a finished one read-only, on top of a map from
 * BaseMapActivity that draws a grid border polygon and the user's location marker. In the new
 * form, up to three photos are picked, uploaded one at a time through OssUploadService, and
 * confirmed by messages to MyHandler. Each uploaded name is appended to picBf, and the next upload
 * starts, until submit posts the form fields, coordinates and whether the point lies inside the
 * grid. The flow is onClick, then permission check, preSubmit validation, uploadPic, handler
 * message, more uploadPic calls, then submit. These steps share photoInfos, currentIndex, picBf,
 * curLat/curLng and the asynchronously fetched grid_border.
 */
package com.grid.client.ui.publicity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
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
import com.chad.library.adapter.base.BaseViewHolder
import com.grid.client.R
import com.grid.client.adapter.AddPhotoAdapter
import com.grid.client.api.ApiProvider
import com.grid.client.api.response.AddPublicityTaskResponse
import com.grid.client.api.response.GetDonePublicityTaskResponse
import com.grid.client.api.response.GridBorderResp
import com.grid.client.api.response.ScanResp
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.common.OssConfig
import com.grid.client.event.EventManager
import com.grid.client.event.RefreshBean
import com.grid.client.model.AddPublicityTaskModel
import com.grid.client.util.OssUploadService
import com.grid.client.util.ToastUtil
import com.grid.client.util.Utils
import com.umeng.analytics.MobclickAgent
import com.vondear.rxtools.RxSPTool

import framework.hz.salmon.base.MyPhotoPagerActivity
import framework.hz.salmon.retrofit.LiveNetworkMonitor
import framework.hz.salmon.util.PermissonUtil
import framework.hz.salmon.view.AutoHiddenHintEditText
import framework.hz.salmon.view.TabRadioButton
import framework.hz.salmon.view.TitleBar
import framework.loaction.android.BaseMapActivity
import framework.loaction.android.GridMarker
import framework.loaction.android.rxlocation.BaiduMapUtilByRacer
import framework.loaction.android.rxlocation.LocationBean

import com.grid.client.GridApplication

import java.io.File
import java.io.Serializable

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class PublicityTaskAddActivity : BaseMapActivity() {
    /**
     * Picked photos plus at most one empty Photo() placeholder, which the adapter shows as the
     * add-photo cell. A thumb containing "/" is treated as a local file path; any other thumb is a
     * stored name that needs ApiProvider.getImageUrl.
     */
    private val photoInfos = ArrayList<Photo>()
    private var photoAdapter: AddPhotoAdapter? = null

    /**
     * Non-null only when the intent carries "data". It switches the screen into read-only detail
     * mode: it sets the title, fills fields in initView, hides the bottom menu, and lets back
     * finish without a dialog.
     */
    private var taskBean: GetDonePublicityTaskResponse.DataBean.PublicityListBean? = null

    /**
     * From the "taskInfo" extra. When present, its task_name and id are submitted, and the custom
     * name input is hidden and not validated.
     */
    private var taskInfo: ScanResp.DataBean.TaskBean? = null
    /**
     * Replaced in onCreate by the "sunit_id" extra, which may be null. It makes onCreate fetch a
     * unit border, and it is sent as "" when null.
     */
    private var sunit_id: String? = ""
    /**
     * Filled asynchronously by getGridBorder or getCreatorGrid. While it is null, showGrid,
     * preSubmit and submit fall back to the login user's own gps_border.
     */
    private var grid_border: GridBorderResp? = null
    var creatorId: String? = null

    /**
     * Index in photoInfos of the next photo to upload. MyHandler advances it on each success;
     * deleting a photo resets it to 0.
     */
    var currentIndex: Int = 0
    var ossService: OssUploadService? = null

    /**
     * Receives upload results; it is handed to initOSS so OssUploadService can post success or
     * failure messages to it.
     */
    val handler = MyHandler()
    private var initTime = System.currentTimeMillis()
    /**
     * Null until a cached or fresh location fix arrives. Both null and 0.0 are treated as "no
     * location" in onClick and preSubmit.
     */
    var curLat : Double? = null
    var curLng : Double? = null
    /**
     * Markers added for the current location. Each existing marker is removed before a new one is
     * added, so only the newest one stays visible.
     */
    val markers = ArrayList<GridMarker>()
    /**
     * Supplies the layout's map view to BaseMapActivity.
     */
    override fun getMapView(): TextureMapView {
       return  findViewById( R.id.my_map_view2) as TextureMapView
    }

    /**
     * Comma-joined names of photos uploaded so far, in upload order. For example, after names a
     * then b, it holds "a,b". It is cleared on delete so a later submission rebuilds it from the
     * first photo.
     */
    var picBf = StringBuffer()

    /**
     * The map-status, load, click and marker callbacks below are required overrides and do nothing
     * on this screen.
     */
    override fun onMapStatusChangeStart(p0: MapStatus?, p1: Int) {

    }

    override fun onMapStatusChangeStart(p0: MapStatus?) {

    }

    override fun onMapStatusChange(p0: MapStatus?) {

    }

    override fun onMapStatusChangeFinish(p0: MapStatus?) {

    }

    override fun mapLoaded() {

    }

    override fun mapClick(p0: LatLng?) {

    }

    override fun onMarkClick(p0: Marker?) {

    }

    /**
     * The layout is set before super.onCreate, so views such as the one getMapView looks up
     * already exist while the base class initialises.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_add_publicity)
        super.onCreate(savedInstanceState)
        // Later code dereferences the login user's token and grid info without null checks, so the
        // screen closes at once when nobody is logged in.
        if (GlobalVariable.getLoginUser(this) == null) {
            finish()
            return
        }
        initLocation()
        ossService = initOSS(handler)
        sunit_id = intent.getStringExtra("sunit_id")
        creatorId = intent.getStringExtra("creator_id")
        // Chooses the border source: a sunit_id fetches that unit's border, otherwise a creator_id
        // fetches that user's grid, and with neither the login user's border is drawn straight
        // away.
        if (sunit_id == null) {
            if (creatorId == null) {
                showGrid()
            } else {
                getCreatorGrid()
            }
        } else {
            getGridBorder()
        }
        // Both extras are optional; a missing extra casts to null and selects the new-form mode
        // below.
        taskInfo = intent.getSerializableExtra("taskInfo") as ScanResp.DataBean.TaskBean?
        taskBean = intent.getSerializableExtra("data") as GetDonePublicityTaskResponse.DataBean.PublicityListBean?

        (findViewById( R.id.top_bar) as TitleBar).setPadding(0, Utils.getStatusHeight(this), 0, 0)
        // New-form mode starts with only the placeholder, so the grid shows a single add cell.
        if (taskBean == null) {
            photoInfos.add(Photo())
            (findViewById( R.id.top_bar) as TitleBar).setTitle("宣传任务")
            // A given task shows its fixed name and deadline and hides the free-text name input
            // that submit would otherwise read.
            if (taskInfo != null) {
                (findViewById( R.id.task_info) as LinearLayout).visibility = View.VISIBLE
                (findViewById( R.id.custom_task_name_layout) as LinearLayout).visibility = View.GONE
                (findViewById( R.id.task_end_time) as EditText).setText(taskInfo!!.deadline_time)
                (findViewById( R.id.task_name) as EditText).setText(taskInfo!!.task_name)
            } else {
                (findViewById( R.id.task_info) as LinearLayout).visibility = View.GONE
                (findViewById( R.id.custom_task_name_layout) as LinearLayout).visibility = View.VISIBLE
            }
        } else {
            (findViewById( R.id.top_bar) as TitleBar).setTitle("宣传任务详情")
            (findViewById( R.id.tv_photo) as TextView).text = "照片"
            (findViewById( R.id.task_info) as LinearLayout).visibility = View.VISIBLE
            (findViewById( R.id.ll_time) as LinearLayout).visibility = View.VISIBLE
            (findViewById( R.id.ll_create) as LinearLayout).visibility = View.VISIBLE
            (findViewById( R.id.ll_commit_time) as LinearLayout).visibility = View.VISIBLE


            // Detail-mode header fields are only filled when the server sent a value, so null
            // entries leave the layout defaults.
            val deadline_time = taskBean!!.task_info.deadline_time
            val creator_name = taskBean!!.creator_info.real_name
            val create_time = taskBean!!.create_time
            if (deadline_time != null) (findViewById( R.id.task_end_time) as EditText).setText(deadline_time)
            if (creator_name != null) (findViewById( R.id.tv_creator_name) as TextView).setText(creator_name)
            if (create_time != null) (findViewById( R.id.tv_commit_time) as TextView).setText(create_time)

        }
        (findViewById( R.id.submit) as Button).setOnClickListener(this)
        (findViewById( R.id.locate1) as ImageView).setOnClickListener(this)

        // The third argument is 0 for the new form and 1 for detail mode. After a deletion, the
        // placeholder is restored when no entry equals an empty Photo() and fewer than three
        // remain. For example, deleting one of three full slots leaves two photos plus the add
        // cell.
        photoAdapter = AddPhotoAdapter(this, photoInfos,
                if (taskBean == null) 0 else 1,object : AddPhotoAdapter.DeletePhotoLister{
            override fun onDelete(position: Int) {
                photoInfos.removeAt(position)
                currentIndex = 0
                picBf.setLength(0)
                if (!photoInfos.contains(Photo()) && photoInfos.size < 3) photoInfos.add(Photo())
                photoAdapter!!.notifyDataSetChanged()
            }

        })
        // Animation settings for the photo grid only; they do not affect the data.
        photoAdapter!!.openLoadAnimation(2)
        photoAdapter!!.isFirstOnly(false)
        photoAdapter!!.setNotDoAnimationCount(4)
        (findViewById( R.id.add_photo) as RecyclerView).setHasFixedSize(true)
        (findViewById( R.id.add_photo) as RecyclerView).layoutManager = GridLayoutManager(applicationContext, 3)
        (findViewById( R.id.add_photo) as RecyclerView).adapter = photoAdapter
        // A placeholder cell (null thumb) opens the gallery with room for 3 - size + 1 photos.
        // With only the placeholder, size 1 allows 3; with one photo plus the placeholder, size 2
        // allows 2.
        photoAdapter!!.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {

            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val bean = photoInfos.get(position)
                if (bean.thumb == null) {
                    selectPhotoFromGallery(3 - photoInfos.size + 1)
                } else {
                    // Builds viewer URLs for every real photo, skipping the placeholder. Local
                    // paths become file URIs, and stored names go through ApiProvider.getImageUrl.
                    // Because the placeholder is last, the clicked position still matches its URL
                    // index.
                    var urls = ArrayList<String>()
                    for (i in 0..photoInfos.size - 1) {
                        if (photoInfos.get(i) != Photo()) {
                            if (photoInfos.get(i).thumb.contains("/")) {
                                urls.add(Uri.fromFile(File(photoInfos.get(i).thumb)).toString())
                            } else {
                                urls.add(ApiProvider.getImageUrl(photoInfos.get(i).thumb))
                            }
                        }
                    }
                    val bundle = Bundle()
                    bundle.putSerializable("data", urls as Serializable)
                    PhotoPagerConfig.Builder(this@PublicityTaskAddActivity, MyPhotoPagerActivity::class.java)
                            .setBigImageUrls(urls)
                            .setSavaImage(true)
                            .setBundle(bundle)
                            .setOpenDownAnimate(false)
                            .setPosition(position)
                            .build()
                }


            }

        }
        // Detail mode shows the saved point and photos; the new form starts a fresh location fix
        // instead.
        if (taskBean != null) {
            initView()
        } else {
            requestLocation()
        }

    }

    /**
     * Reuses the last automatic fix saved in shared preferences if it was stored within
     * AUTO_LOCATION_TIME plus 30000 ms (30 s). Its coordinates are saved as strings and parsed
     * back to Double.
     */
    private fun initLocation() {
        if(System.currentTimeMillis() - RxSPTool.getLong(applicationContext,"auto_location_time") <= GlobalVariable.AUTO_LOCATION_TIME + 30000){
            curLat = RxSPTool.getString(applicationContext,"auto_location_lat").toDouble()
            curLng = RxSPTool.getString(applicationContext,"auto_location_lng").toDouble()
        }
    }

    /**
     * Uploads only photoInfos[currentIndex]; each success message moves to the next slot. The
     * empty placeholder slot is always last, so reaching it, or the end of a full list that has
     * none, means every real photo is uploaded and the form can be submitted. The submit button
     * stays disabled until the request finishes or an upload fails.
     */
    fun uploadPic() {

        // Skipped while the activity is finishing, because it would open a dialog and touch views.
        if (!isFinishing) {
            showProgressDialog()
            (findViewById( R.id.submit) as Button).isEnabled = false
            // getOrNull covers a currentIndex past the end, which would otherwise throw on a list
            // of three real photos with no placeholder.
            val photo = photoInfos.getOrNull(currentIndex)
            if (photo == null || TextUtils.isEmpty(photo.thumb)) {
                // 占位项没有图片，直接提交
                submit()

            } else {
                // The current time in milliseconds is used as the upload key. The result comes
                // back asynchronously as a message to MyHandler rather than as a return value.
                ossService!!.asyncPutImage(System.currentTimeMillis().toString() + "", photoInfos.get(currentIndex).thumb)
            }

        }
    }

    /**
     * Builds an OSS client whose STS credentials are fetched with the login user's token. If
     * reading the user throws NullPointerException or IllegalStateException, the provider is left
     * null. It allows 150 s connect and socket timeouts, 5 concurrent requests and 2 retries, and
     * results are routed to the given handler.
     */
    fun initOSS(handler: Handler): OssUploadService {
        var credentialProvider: OSSCredentialProvider? = null
        try {
            credentialProvider = OSSAuthCredentialsProvider(
                    OssConfig.STS_SERVER_URL + "?token=" + GlobalVariable.getLoginUser(this).access_token)
        } catch (e: NullPointerException) {

        } catch (e: IllegalStateException) {
        }

        val conf = ClientConfiguration()
        conf.connectionTimeout = 150 * 1000
        conf.socketTimeout = 150 * 1000 // socket超时
        conf.maxConcurrentRequest = 5 // 最大并发请求数
        conf.maxErrorRetry = 2 // 失败后最大重试次数
        val oss = OSSClient(applicationContext,
                OssConfig.endpoint("http://oss-cn-hangzhou.aliyuncs.com"), credentialProvider, conf)
        OSSLog.enableLog()
        return OssUploadService(oss, "grid-gs",handler)

    }

    /**
     * Fills the read-only detail view and disables every input. The saved pic string is split on
     * commas into Photos with ids starting at 1. For example, "x.jpg,y.jpg" gives ids 1 and 2 and
     * drops the placeholder, so no add cell appears.
     */
    private fun initView() {
        addPoint(LatLng(taskBean!!.lat,taskBean!!.lng), true)
        (findViewById( R.id.custom_task_name) as AutoHiddenHintEditText).setText(taskBean!!.name)
        (findViewById( R.id.task_name) as EditText).setText(taskBean!!.name)

        (findViewById( R.id.custom_task_name) as AutoHiddenHintEditText).isEnabled = false
        (findViewById( R.id.tv_icon1) as TextView).visibility = View.GONE
        (findViewById( R.id.tv_photo) as TextView).setPadding(resources.getDimensionPixelOffset(R.dimen.px29), 0, 0, 0)
        if (!TextUtils.isEmpty(taskBean!!.pic)) {
            if (!TextUtils.isEmpty(taskBean!!.pic)) {
                photoInfos.clear()
                val pic = taskBean!!.pic
                val split = pic.split(",")
                for (i in split.indices) {
                    val photo = Photo()
                    photo.thumb = split.get(i)
                    photo.thumb = split.get(i)
                    photo.id = i + 1
                    photoInfos.add(photo)
                }
                photoAdapter!!.notifyDataSetChanged()
            }
        }

        // Maps publicity_item codes to radio buttons: 11 to way_4, 12 to way_1, 13 to way_2 and 14
        // to way_3. submit applies the reverse mapping. Other codes leave every button unchecked.
        if (taskBean!!.publicity_item != null) {
            when (taskBean!!.publicity_item.toInt()) {
                11 -> (findViewById( R.id.rb_type_publicity_way_4) as TabRadioButton).isChecked = true
                12 -> (findViewById( R.id.rb_type_publicity_way_1) as TabRadioButton).isChecked = true
                13 -> (findViewById( R.id.rb_type_publicity_way_2) as TabRadioButton).isChecked = true
                14 -> (findViewById( R.id.rb_type_publicity_way_3) as TabRadioButton).isChecked = true
            }
        }
        // Each child of the radio group is disabled separately so the saved choice cannot be
        // changed.
        for (i in 0..(findViewById( R.id.rg_type_publicity_way) as RadioGroup).childCount - 1) {
            val childAt = (findViewById( R.id.rg_type_publicity_way) as RadioGroup).getChildAt(i)
            childAt.isEnabled = false
        }
        (findViewById( R.id.publicity_number_of_people) as AutoHiddenHintEditText).isEnabled = false
        (findViewById( R.id.publicity_tv_number_of_people_tip) as TextView).visibility = View.GONE
        (findViewById( R.id.publicity_tv_number_of_people_label) as TextView).setPadding(resources.getDimensionPixelOffset(R.dimen.px29), 0, 0, 0)
        (findViewById( R.id.publicity_material_count) as AutoHiddenHintEditText).isEnabled = false
        (findViewById( R.id.publicity_number_of_people) as AutoHiddenHintEditText).setText(taskBean!!.number_of_people.toString())
        (findViewById( R.id.publicity_material_count) as AutoHiddenHintEditText).setText(taskBean!!.give_material_count.toString())
        (findViewById( R.id.remark) as AutoHiddenHintEditText).setText(taskBean!!.memo)
        (findViewById( R.id.remark) as AutoHiddenHintEditText).isEnabled = false

        (findViewById( R.id.bottom_menu) as LinearLayout).visibility = View.GONE

    }

    /**
     * The unsaved new form asks for confirmation through the exit dialog; detail mode simply
     * closes.
     */
    override fun goBack(view: View) {
        if (taskBean == null) {
            showExitDialg(this@PublicityTaskAddActivity)
        } else {
            finish()
        }
    }

    /**
     * Converts an input string to Int, treating an empty string as 0. Any other text goes to
     * Integer.parseInt unchanged.
     */
    fun int_(value: String): Int {
        if (TextUtils.isEmpty(value)) {
            return 0
        } else {
            return Integer.parseInt(value)
        }
    }

    /**
     * Runs after every real photo is uploaded. It assembles the form into request parameters, with
     * the comma-joined names in picBf as "pic". On success it posts a RefreshBean, returns
     * RESULT_OK and finishes.
     */
    private fun submit() {
        val addPublicityTaskModel = AddPublicityTaskModel()
        // Without a given task, the free-text name is used and no task_id is set, so the "task_id"
        // parameter is omitted below.
        if (taskInfo == null) {
            addPublicityTaskModel.name = (findViewById( R.id.custom_task_name) as AutoHiddenHintEditText).text.toString()
        } else {
            addPublicityTaskModel.name = taskInfo!!.task_name
            addPublicityTaskModel.task_id = taskInfo!!.id
        }
        addPublicityTaskModel.number_of_people = int_((findViewById( R.id.publicity_number_of_people) as AutoHiddenHintEditText).text.toString())
        addPublicityTaskModel.give_material_count = int_((findViewById( R.id.publicity_material_count) as AutoHiddenHintEditText).text.toString())
        addPublicityTaskModel.lat = "" + curLat
        addPublicityTaskModel.lng = "" + curLng
        addPublicityTaskModel.pic = picBf.toString()

        // The reverse of initView's mapping: the checked button id becomes code 11 to 14. If no
        // button is checked, the model keeps its default value.
        when ((findViewById( R.id.rg_type_publicity_way) as RadioGroup).checkedRadioButtonId) {
            R.id.rb_type_publicity_way_1 -> addPublicityTaskModel.publicity_item = 12
            R.id.rb_type_publicity_way_2 -> addPublicityTaskModel.publicity_item = 13
            R.id.rb_type_publicity_way_3 -> addPublicityTaskModel.publicity_item = 14
            R.id.rb_type_publicity_way_4 -> addPublicityTaskModel.publicity_item = 11
        }

        val params = HashMap<String, String>()
        params.put("token", GlobalVariable.getLoginUser(this@PublicityTaskAddActivity).access_token)
        params.put("lat", "" + curLat)
        params.put("lng", "" + curLng)
        params.put("pic", addPublicityTaskModel.pic)
        params.put("publicity_item", addPublicityTaskModel.publicity_item.toString())
        params.put("name", addPublicityTaskModel.name)
        params.put("memo", (findViewById( R.id.remark) as AutoHiddenHintEditText).text.toString())
        params.put("sunit_id", sunit_id ?: "")

        // rational is "1" when the current point is outside the grid border and "0" when inside.
        // It uses the fetched unit border if grid_border is set, otherwise the user's own
        // gps_border.
        val rational : String
        if(grid_border != null){
            rational = if (!Utils.isInGrid(grid_border!!.data.unit_grid_border,LatLng(curLat!!,curLng!!))) "1" else "0"
            params.put("rational", rational)
        }else{
            rational = if (!Utils.isInGrid(GlobalVariable.getLoginUser(this).auth_info.grid_info.gps_border,LatLng(curLat!!,curLng!!))) "1" else "0"
            params.put("rational", rational)
        }

        if (!TextUtils.isEmpty(addPublicityTaskModel.task_id)) {
            params.put("task_id", addPublicityTaskModel.task_id)
        }
        params.put("number_of_people", addPublicityTaskModel.number_of_people.toString())
        params.put("give_material_count", addPublicityTaskModel.give_material_count.toString())
        // The request runs on the IO scheduler and its callbacks run on the main thread. Every
        // terminal callback re-enables the submit button and closes the progress dialog that
        // uploadPic opened.
        ApiProvider.getInstance().gridService.addPublicityTask(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<AddPublicityTaskResponse>(applicationContext) {

                    override fun onCompleted() {
                        super.onCompleted()
                        (findViewById( R.id.submit) as Button).isEnabled = true
                        dismissProgressDialog()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        (findViewById( R.id.submit) as Button).isEnabled = true
                        dismissProgressDialog()
                    }

                    override fun onNext(response: AddPublicityTaskResponse) {
                        super.onNext(response)
                        (findViewById( R.id.submit) as Button).isEnabled = true
                        dismissProgressDialog()
                        EventManager.post(RefreshBean())
                        Toast.makeText(mContext, "操作成功", Toast.LENGTH_SHORT).show()
                        setResult(Activity.RESULT_OK)
                        finish()

                    }
                })

        // Runs right after the request is subscribed, without waiting for its outcome. It reports
        // the location permission state, coordinates, user info and the in-grid flag as a
        // diagnostic log through MobclickAgent.
        val hasPermisson = Utils.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)

        MobclickAgent.reportError(this,Utils.getLogDate() + "提交任务定位情况\n "
                + "定位权限是否开启：$hasPermisson" + " \n lat: $curLat" + " \n lng: $curLng" + " \n 用户信息：${Utils.getUserInfo()}"+"\n是否范围内："+rational)

    }

    /**
     * Replaces the trailing placeholder with the newly picked mPhotoList and re-adds a placeholder
     * only while there is room. For example, [p1, add] plus two picks becomes [p1, a, b] with no
     * add cell.
     */
    override fun onTakeSuccess() {
        photoInfos.removeAt(photoInfos.size - 1)
        photoInfos.addAll(mPhotoList!!)
        if (!photoInfos.contains(Photo()) && photoInfos.size < 3) photoInfos.add(Photo())

        photoAdapter!!.notifyDataSetChanged()
    }


    /**
     * Created during field initialisation on the main thread, so its messages are handled there.
     * Code 100 is an upload success whose obj is appended to picBf; code 101 is a failure.
     */
    inner class MyHandler : Handler() {

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg!!.what) {
                100 -> {
                    if (picBf.length == 0) {
                        picBf.append(msg.obj)
                    } else {
                        picBf.append(",").append(msg.obj)
                    }
                    // Moves to the next slot. When the index reaches the list size (a full list
                    // with no placeholder), the form is submitted directly; otherwise uploadPic
                    // continues, and it submits on reaching the placeholder.
                    currentIndex++
                    if (currentIndex >= photoInfos.size) {
                        submit()
                    } else {
                        uploadPic()
                    }
                }
                101 -> {
                    // currentIndex and picBf are kept after a failure, so the next submit attempt
                    // resumes at the photo that failed instead of uploading the earlier ones
                    // again.
                    dismissProgressDialog()
                    (findViewById( R.id.submit) as Button).isEnabled = true
                    ToastUtil.showShort(this@PublicityTaskAddActivity, "图片上传失败")

                }
            }
        }
    }

    /**
     * Consumes any message passed to this callback without acting on it; upload results are
     * handled by MyHandler instead.
     */
    override fun handleMessage(msg: Message): Boolean {
        return true
    }


    /**
     * These lifecycle overrides only delegate to the base class.
     */
    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onResume() {
        super.onResume()

    }

    override fun onPause() {
        super.onPause()

    }

    /**
     * Submit is debounced by isFastClick and requires coarse and fine location permission before
     * preSubmit runs. The locate button re-centres on the saved point in detail mode, or on a
     * valid current fix in the new form.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.submit) {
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
        } else if (id == R.id.locate1) {
            if (taskBean != null) {
                addPoint(LatLng(taskBean!!.lat,taskBean!!.lng),true)
            } else if (curLat != null && curLng != null && !(curLat == 0.0 || curLng == 0.0)) {
                for(i in markers){
                    if(i.marker != null){
                        i.marker!!.remove()
                    }
                }
                markers.add(addPoint(LatLng(curLat!!,curLng!!), true))
            }
        }
    }

    /**
     * Checks, in order, network, task name (only without taskInfo), GPS, people count, at least
     * one photo, a non-zero location and the grid range. The first failure shows a message or
     * dialog and stops. Only when all checks pass does the sequential upload start.
     */
    private fun preSubmit() {
        if (!LiveNetworkMonitor(applicationContext).isConnected()) {
            showToast("网络出错，请检查网络连接")
            return
        }

        if (taskInfo == null) {
            if (TextUtils.isEmpty((findViewById( R.id.custom_task_name) as AutoHiddenHintEditText).text.toString())) {
                ToastUtil.showShort(this, "请输入任务名称")
                return
            }
        }

        if (!openGPS()) {
            return
        }
        if (TextUtils.isEmpty((findViewById( R.id.publicity_number_of_people) as AutoHiddenHintEditText).text.toString())) {
            ToastUtil.showShort(this, "请输入宣传人数")
            return
        }

        // The first slot holds a placeholder only when no photo was picked, since picked photos
        // are always placed ahead of it.
        if (photoInfos.isEmpty() || TextUtils.isEmpty(photoInfos[0].thumb)) {
            ToastUtil.showShort(this, "请选择图片")
            return
        }

        if (curLat == null || curLng == null || curLat == 0.0 || curLng == 0.0) {
            showLocationDialg(this@PublicityTaskAddActivity)
            return
        }

        // Uses the same border source choice as submit, so the range check here and the rational
        // flag sent agree.
        var gps_border = GlobalVariable.getLoginUser(this).auth_info.grid_info.gps_border
        if (grid_border != null) {
            gps_border = grid_border!!.data.unit_grid_border
        }

        // Without a border, the range check is skipped and the upload starts. Only a given task
        // gets a warning to complete the grid outline.
        if (TextUtils.isEmpty(gps_border)) {
            // 没有网格轮廓时不做范围判断
            if (taskInfo != null) {
                ToastUtil.showShort(this, "请尽快完善网格轮廓，否则会影响统计结果")
            }
            uploadPic()
            return
        }
        // 判断在网格中
        val role = GlobalVariable.getLoginUser(this).user_role
        // Users with role 4 or 5 skip the in-grid requirement. Everyone else outside the border
        // gets the location dialog instead of an upload.
        if (!Utils.isInGrid(gps_border, LatLng(curLat!!,curLng!!)) && role != 4 && role != 5) {
            showLocationIsInGridDialg(this@PublicityTaskAddActivity)
            return
        }
        uploadPic()


    }

    /**
     * Invoked by the base class; it continues into uploadPic in the same way the direct path in
     * preSubmit does.
     */
    override fun commit() {
        super.commit()
        uploadPic()
    }


    /**
     * Fetches the unit border for sunit_id. On arrival it stores the response, which switches
     * later checks to it, and redraws the polygon.
     */
    fun getGridBorder() {
        val params = HashMap<String, String>()
        params.put("token", GlobalVariable.getLoginUser(this).access_token)
        params.put("id", sunit_id!!)
        ApiProvider.getInstance().gridService.getGridBorder(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<GridBorderResp>(this) {
                    override fun onNext(t: GridBorderResp?) {
                        grid_border = t
                        showGrid()
                    }

                })
    }

    /**
     * Fetches the grid of the user given by creator_id. showGrid draws its gps_border field, while
     * preSubmit and submit read its unit_grid_border field.
     */
    fun getCreatorGrid() {
        val params = HashMap<String, String>()
        params.put("token", GlobalVariable.getLoginUser(this).access_token)
        params.put("id", creatorId!!)
        ApiProvider.getInstance().gridService.getUserGrid(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<GridBorderResp>(this) {
                    override fun onNext(t: GridBorderResp?) {
                        grid_border = t
                        showGrid()
                    }

                })
    }

    /**
     * Gets a fresh fix only when GPS is on and coarse permission is granted. On success it
     * replaces any previous marker with one at the new position. If permission is refused, it
     * falls back to showing the cached position from initLocation, if there is one.
     */
    private fun requestLocation() {
        if (openGPS()) {
            PermissonUtil.confirmPermission(this, true,object : PermissonUtil.Callback {
                override fun success() {
                    BaiduMapUtilByRacer.locateByBaiduMap(GridApplication.getContext(),1000, Utils.getUserInfo(), object : BaiduMapUtilByRacer.LocateListener {
                        override fun onLocateSucceed(location: LocationBean) {
                            curLat = location.latitude
                            curLng = location.longitude
                            for(i in markers){
                                if(i.marker != null){
                                    i.marker!!.remove()
                                }
                            }
                            markers.add(addPoint(LatLng(curLat!!, curLng!!), false))}

                        // A failed fix leaves curLat/curLng as they were, so preSubmit later
                        // reports the missing location.
                        override fun onLocateFiled() {

                        }

                        override fun onLocating() {
                        }
                    })
                }

                override fun fail() {
                    if (curLat != null && curLng != null) {
                        addPoint(LatLng(curLat!!,curLng!!),true)
                    }
                    dismissProgressDialog()
                }
            }, Manifest.permission.ACCESS_COARSE_LOCATION)
        } else {
            dismissProgressDialog()
        }
    }

    /**
     * Draws the selected grid border as a polygon after a 300 ms delay on the main thread. The
     * login user's border is the fallback; otherwise the unit border is used for sunit_id or the
     * user border for creator_id.
     */
    private fun showGrid() {
        Handler().postDelayed(Runnable {
            var gps_border = GlobalVariable.getLoginUser(this).auth_info.grid_info.gps_border
            if(grid_border != null) {
                if (sunit_id != null) {
                    gps_border = grid_border!!.data.unit_grid_border
                } else if (creatorId != null) {
                    gps_border = grid_border!!.data.gps_border
                }
            }
            val latLngs = mutableListOf<LatLng>()

            // The border string holds points separated by "|", each written as "lng,lat". Trailing
            // empty pieces are dropped, so a final "|" adds no point.
            val split = gps_border?.split("\\|".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()
            if(split != null) {
                for (index in split.indices) {
                    val _pot = split[index].split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    // Index 1 is latitude and index 0 is longitude. For example, "120.1,30.2"
                    // becomes LatLng(30.2, 120.1).
                    val latLng = LatLng(_pot[1].toDouble(),_pot[0].toDouble())
                    latLngs.add(latLng)
                }
            }

            // A missing or empty border draws nothing.
            if (latLngs.size == 0) {
                return@Runnable
            }

            addPolygon(latLngs,5,0xFF7FBBEA.toInt(),0x4475BFF7,true)
        }, 300)

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Request code 888 re-runs requestLocation when the user comes back to this screen.
            888 -> requestLocation()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
    /**
     * Mirrors goBack, so the system back key also asks for confirmation before leaving an unsaved
     * form.
     */
    override fun onBackPressed() {
        if (taskBean == null) {
            showExitDialg(this@PublicityTaskAddActivity)
        } else {
            finish()
        }
    }

    companion object {

        /**
         * Carries no extras, so the screen opens as a new form without a given task and draws the
         * login user's own grid.
         */
        fun getCallingIntent(context: Context): Intent {
            return Intent(context, PublicityTaskAddActivity::class.java)
        }
    }
}
