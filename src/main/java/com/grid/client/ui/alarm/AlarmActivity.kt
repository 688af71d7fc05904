/*
 * Lets the user file an alarm report with a location, a remark and up to three photos, or, when an
 * existing record arrives in the intent extra "data", shows that record read-only. onCreate builds
 * the header, photo grid and click handlers. Once the map loads, mapLoaded either locates the
 * device (requestLocation, then reverseGeoCode fills the address field) or marks the stored
 * record's coordinates. curLat and curLng are shared by the cached location, the GPS fix, the
 * address picker and submit. submit uploads the original images, then the thumbnails, then posts
 * the record with the login token, and finishes the screen on success.
 */
package com.grid.client.ui.alarm

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.awen.photo.photopick.bean.Photo
import com.awen.photo.photopick.controller.PhotoPagerConfig
import com.baidu.location.BDLocation
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.PoiInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.grid.client.R
import com.grid.client.adapter.AddPhotoAdapter
import com.grid.client.api.ApiProvider
import com.grid.client.api.response.AddAlarmRecordResponse
import com.grid.client.api.response.GetAlarmListRecordResposne
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.ui.map.LocationActivity
import com.grid.client.util.CallUtil
import com.grid.client.util.UploadMultiImageUtil
import com.grid.client.util.Utils
import com.vondear.rxtools.RxSPTool

import framework.hz.salmon.base.MyPhotoPagerActivity
import framework.hz.salmon.util.PermissonUtil
import framework.hz.salmon.view.AutoHiddenHintEditText
import framework.loaction.android.BaseMapActivity
import framework.loaction.android.rxlocation.BaiduMapUtilByRacer
import framework.loaction.android.rxlocation.LocationBean
import framework.loaction.android.rxlocation.LocationRequester

import java.io.File

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * The map callbacks overridden below are hooks of BaseMapActivity, and mPhotoList, read in
 * onTakeSuccess, is inherited from it.
 */
class AlarmActivity : BaseMapActivity() {

    /**
     * Backs the photo grid. An entry with no thumb acts as the add tile; it is kept as the last
     * entry while there are fewer than three entries, so the grid never shows more than three.
     */
    private val photoInfos = ArrayList<Photo>()
    private var photoAdapter: AddPhotoAdapter? = null
    private var initTime: Long = System.currentTimeMillis()

    /**
     * Identifies the LocationActivity result in onActivityResult.
     */
    private val REQUEST_CODE_SELECT_ADDRESS = 1
    /**
     * Non-null switches the screen into read-only detail mode; null means a new report.
     */
    private var alarmRecordBean: GetAlarmListRecordResposne.DataBean.AlarmListBean? = null
    /**
     * POIs from the latest reverse geocode; only the first one is used, to fill the address field.
     */
    private var aroundPoiList: MutableList<PoiInfo>? = null
    /**
     * 0.0 means no position is known yet: submit rejects it, and the location button passes
     * coordinates to the picker only when curLat is non-zero.
     */
    var curLat = 0.0
    var curLng = 0.0
    private var mLocationBean: LocationBean? = null


    companion object {
        private var searchPoiList: MutableList<LocationBean>? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_alarm)
        super.onCreate(savedInstanceState)

        // Without a logged-in user the screen closes before any setup, because submit later needs
        // the user's access token.
        val loginUser = GlobalVariable.getLoginUser(this)
        if (loginUser == null) {
            finish()
            return
        }

        // Seeds curLat/curLng from the cached fix before the map loads, so requestLocation's
        // failure branch has something to fall back on.
        initLocation()
        alarmRecordBean = intent.getSerializableExtra("data") as GetAlarmListRecordResposne.DataBean.AlarmListBean?
        if (alarmRecordBean == null) {
            // New-report mode gets a right-hand header action that opens AlarmListActivity; detail
            // mode has no right action.
            setHeader(DEFAULT_LEFT_DRAWABLE, View.OnClickListener { finish() }, "一键报警",
                    "报警记录", 0, 0, View.OnClickListener { startActivity(Intent(this,AlarmListActivity::class.java)) })
        } else {
            setHeader(DEFAULT_LEFT_DRAWABLE, View.OnClickListener { finish() }, "报警详情",
                    null, 0, 0, null)
        }

        disableMapViewEvent()
        disableControlUI()

        // The activity is the listener for all four views; the clicks are dispatched in onClick by
        // view id.
        findViewById<ImageView>(R.id.location).setOnClickListener(this)
        findViewById<Button>(R.id.upload_2_system).setOnClickListener(this)
        findViewById<Button>(R.id.call_119).setOnClickListener(this)
        findViewById<Button>(R.id.call_96119).setOnClickListener(this)

        // A new report starts with just the add tile; detail mode starts empty and is filled by
        // initView.
        if (alarmRecordBean == null) photoInfos.add(Photo())
        photoAdapter = AddPhotoAdapter(this@AlarmActivity, photoInfos, if (alarmRecordBean == null) 0 else 1, object : AddPhotoAdapter.DeletePhotoLister {
            // After a removal the add tile is re-appended if none is present and fewer than three
            // entries remain, e.g. three photos, delete one → two photos + tile.
            override fun onDelete(position: Int) {
                photoInfos.removeAt(position)
                if (!photoInfos.contains(Photo()) && photoInfos.size < 3) photoInfos.add(Photo())
                photoAdapter!!.notifyDataSetChanged()
            }
        })
        photoAdapter!!.openLoadAnimation(2)
        photoAdapter!!.isFirstOnly(false)
        photoAdapter!!.setNotDoAnimationCount(4)
        findViewById<RecyclerView>(R.id.add_photo).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.add_photo).setLayoutManager(GridLayoutManager(getApplicationContext(), 3))
        findViewById<RecyclerView>(R.id.add_photo).setAdapter(photoAdapter)
        // Tapping the add tile opens the gallery with room for 3 - size + 1 photos, e.g. one photo
        // plus tile (size 2) allows 2 more; tapping a photo opens the pager.
        photoAdapter!!.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val photoInfo = photoInfos[position]
            if (photoInfo.getThumb() == null) {
                selectPhotoFromGallery(3 - photoInfos.size + 1)
            } else {
                // Thumbs containing "/" are local file paths and become file URIs; others are
                // server names resolved by ApiProvider.getImageUrl. The add tile is always last
                // and is skipped, so the tapped position still indexes the right image in
                // imageUrls.
                val imageUrls = ArrayList<String>()
                for (i in photoInfos.indices) {
                    if (photoInfos[i] != Photo()) {
                        if (photoInfos[i].getThumb().contains("/")) {
                            val imageurl = Uri.fromFile(File(photoInfos[i].getThumb())).toString()
                            imageUrls.add(imageurl)
                        } else {
                            val imageurl = ApiProvider.getImageUrl(photoInfos[i].getThumb())
                            imageUrls.add(imageurl)
                        }
                    }
                }
                val mBundle = Bundle()
                mBundle.putSerializable("data", imageUrls)
                PhotoPagerConfig.Builder(this@AlarmActivity, MyPhotoPagerActivity::class.java)
                        .setBigImageUrls(imageUrls)//大图url地址集合
                        .setSavaImage(true)//是否保存图片
                        .setBundle(mBundle) //传递其他数据
                        .setOpenDownAnimate(false)
                        .setPosition(position).build()                         //点击的position
            }
        }

        if (alarmRecordBean != null) {
            initView()
        }

    }

    /**
     * Reuses the coordinates saved in preferences only when they were stored within
     * AUTO_LOCATION_TIME + 30000 ms; otherwise curLat/curLng stay 0.0.
     */
    private fun initLocation() {
        if (System.currentTimeMillis() - RxSPTool.getLong(getApplicationContext(), "auto_location_time") <= GlobalVariable.AUTO_LOCATION_TIME + 30000) {
            curLat = RxSPTool.getString(getApplicationContext(), "auto_location_lat").toDouble()
            curLng = RxSPTool.getString(getApplicationContext(), "auto_location_lng").toDouble()
        }

    }

    /**
     * Detail mode: shows the creator and time, hides the picker, submit and call buttons, and
     * disables both text fields; an empty memo is shown with a fixed placeholder text.
     */
    private fun initView() {
        findViewById<LinearLayout>(R.id.task_info).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.alarmer).setText(alarmRecordBean!!.getCreator_name())
        findViewById<TextView>(R.id.alarm_time).setText(alarmRecordBean!!.getAlarm_time())
        findViewById<ImageView>(R.id.location).setVisibility(View.GONE)
        findViewById<AutoHiddenHintEditText>(R.id.alarm_location).setEnabled(false)
        findViewById<AutoHiddenHintEditText>(R.id.alarm_location).setText(alarmRecordBean!!.getLocation())
        findViewById<Button>(R.id.upload_2_system).setVisibility(View.GONE)
        findViewById<Button>(R.id.call_96119).setVisibility(View.GONE)
        findViewById<Button>(R.id.call_119).setVisibility(View.GONE)
        findViewById<AutoHiddenHintEditText>(R.id.remark).setText(if (TextUtils.isEmpty(alarmRecordBean!!.getMemo())) "无" else alarmRecordBean!!.getMemo())
        findViewById<AutoHiddenHintEditText>(R.id.remark).setEnabled(false)

        // pic and small_pic are comma-separated lists. When their counts differ, only an add tile
        // is shown; otherwise one entry per image is built, with ids counting from 1.
        if (!TextUtils.isEmpty(alarmRecordBean!!.getPic()) && !TextUtils.isEmpty(alarmRecordBean!!.getSmall_pic())) {
            photoInfos.clear()
            val photoList = alarmRecordBean!!.getPic().split(",")
            val thumbList = alarmRecordBean!!.getSmall_pic().split(",")
            if (photoList.size != thumbList.size) {
                photoInfos.add(Photo())
            } else {
                for (i in photoList.indices) {
                    val photoInfo = Photo()
                    photoInfo.setThumb(photoList[i])
                    photoInfo.setThumb(thumbList[i])
                    photoInfo.setId(i + 1)
                    photoInfos.add(photoInfo)
                }

                if (photoInfos.size < 3) if (alarmRecordBean == null) photoInfos.add(Photo())
            }
            // Refreshes the grid after photoInfos is replaced in place.
            photoAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onMarkClick(marker: Marker?) {
    }

    /**
     * Positioning waits until the map has loaded, because both branches place a marker on it via
     * addPoint.
     */
    override fun mapLoaded() {

        if (alarmRecordBean == null) {
          requestLocation()
        } else {
            val latlon = LatLng(alarmRecordBean!!.getLat(), alarmRecordBean!!.getLng())
            addPoint(latlon, true)
        }

    }

    override fun mapClick(point: LatLng?) {
    }

    /**
     * Assumes the last entry is the add tile, since picking starts from a tap on it: the tile is
     * dropped, the picked photos are appended and the tile is restored below three, e.g. [p1,
     * tile] + 2 picks → [p1, p2, p3].
     */
    override fun onTakeSuccess() {
        photoInfos.removeAt(photoInfos.size - 1)
        photoInfos.addAll(mPhotoList)
        if (!photoInfos.contains(Photo()) && photoInfos.size < 3) photoInfos.add(Photo())
        photoAdapter!!.notifyDataSetChanged()
    }

    override fun getMapView(): TextureMapView {
        return findViewById<TextureMapView>(R.id.mMapView)
    }

    override fun onMapStatusChangeStart(status: MapStatus?) {
    }

    override fun onMapStatusChangeStart(mapStatus: MapStatus?, i: Int) {

    }

    override fun onMapStatusChange(mapStatus: MapStatus?) {

    }

    override fun onMapStatusChangeFinish(status: MapStatus?) {
    }


    /**
     * Reports every message as handled.
     */
    override fun handleMessage(msg: Message): Boolean {
        return true
    }

    /**
     * On success the POIs around the point fill the address field; on failure the field gets the
     * raw "lat,lng" text, so submit's non-empty check still passes. Both callbacks close the
     * progress dialog that requestLocation opened.
     */
    fun reverseGeoCode(ll: LatLng) {

        BaiduMapUtilByRacer.getPoisByGeoCode(ll.latitude, ll.longitude, object : BaiduMapUtilByRacer.GeoCodePoiListener {
            override fun onGetSucceed(locationBean: LocationBean, poiList: List<PoiInfo>?) {
                mLocationBean = locationBean.clone() as LocationBean
                if (aroundPoiList == null) {
                    aroundPoiList = ArrayList<PoiInfo>()
                }
                aroundPoiList!!.clear()
                if (poiList != null) {
                    aroundPoiList!!.addAll(poiList)
                }
                dismissProgressDialog()
                updateLocation(aroundPoiList)
            }

            override fun onGetFailed() {
                dismissProgressDialog()
                findViewById<AutoHiddenHintEditText>(R.id.alarm_location).setText(curLat.toString() + "," + curLng)
            }
        })
    }

    /**
     * A null or empty list leaves the field unchanged; otherwise the first POI's address and name
     * are joined with no separator.
     */
    private fun updateLocation(poiInfos: List<PoiInfo>?) {
        if (poiInfos == null || poiInfos.isEmpty()) {
            return
        }

        findViewById<AutoHiddenHintEditText>(R.id.alarm_location).setText(poiInfos[0].address + poiInfos[0].name)
    }

    /**
     * searchPoiList lives in the companion object and is shared by every instance, so it is
     * cleared and nulled here together with the per-instance state.
     */
    override fun onDestroy() {
        mLocationBean = null
        if (aroundPoiList != null) {
            aroundPoiList!!.clear()
            aroundPoiList = null
        }
        if (searchPoiList != null) {
            searchPoiList!!.clear()
            searchPoiList = null
        }
        super.onDestroy()
        System.gc()
    }




    /**
     * An OK result from the address picker replaces the coordinates and the address text; without
     * data both coordinates fall to 0.0, which submit then rejects. Request code 888 triggers a
     * fresh location request. Every result is then also passed to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_SELECT_ADDRESS) {
            if (resultCode == Activity.RESULT_OK) {
                curLat = if (data != null) data.getDoubleExtra("lat", 0.0) else 0.0
                curLng = if (data != null) data.getDoubleExtra("lng", 0.0) else 0.0
                findViewById<AutoHiddenHintEditText>(R.id.alarm_location).setText(if (data != null) data.getStringExtra("addr") else null)
            }
        } else if (requestCode == 888) {
            requestLocation()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Shows the progress dialog, which is closed by reverseGeoCode's callbacks or directly on the
     * failure paths. If openGPS returns false, no fix is requested and the coordinates stay as
     * they were.
     */
    private fun requestLocation() {

        showProgressDialog()

        if (openGPS()) {
            PermissonUtil.confirmPermission(this@AlarmActivity, true, object : PermissonUtil.Callback {

                override fun success() {
                    // take(1) keeps only the first fix. The request runs on the io scheduler and
                    // is delivered on the main thread, where the marker and the geocode call touch
                    // the UI.
                    val requester = LocationRequester<BDLocation>()
                    requester.requestLocation()
                            .take(1)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : Action1<BDLocation> {
                                override fun call(bdLocation: BDLocation) {

                                    curLat = bdLocation.getLatitude()
                                    curLng = bdLocation.getLongitude()

                                    addPoint(LatLng(curLat, curLng), true)
                                    reverseGeoCode(LatLng(curLat, curLng))

                                }
                            })
                }

                // Without permission, the point is drawn from whatever curLat/curLng already hold:
                // the cached fix or 0.0.
                override fun fail() {
                    addPoint(LatLng(curLat, curLng), true)
                    reverseGeoCode(LatLng(curLat, curLng))
                    dismissProgressDialog()
                }
            }, Manifest.permission.ACCESS_COARSE_LOCATION)
        } else {
            dismissProgressDialog()
        }
    }

    //region 点击事件
    override fun onClick(v: View) {
        // The address picker receives the current coordinates only when a position is known, and
        // its result comes back through onActivityResult.
        when (v.id) {
            R.id.location -> {
                val buildMapIntent = Intent(this@AlarmActivity, LocationActivity::class.java)
                if (curLat != 0.0) {
                    buildMapIntent.putExtra("lat", curLat)
                    buildMapIntent.putExtra("lng", curLng)
                }
                startActivityForResult(buildMapIntent, REQUEST_CODE_SELECT_ADDRESS)
            }
            R.id.upload_2_system -> submit()
            R.id.call_119 -> CallUtil.call(this@AlarmActivity, "119")
            R.id.call_96119 -> CallUtil.call(this@AlarmActivity, "96119")
        }
    }
    //endregion

    private fun submit() {

        // Taps that come too soon after the previous one are ignored, so double taps don't start
        // two uploads.
        if (Utils.isFastClick()) {
            return
        }

        if (TextUtils.isEmpty(findViewById<AutoHiddenHintEditText>(R.id.alarm_location).getText().toString())) {
            Toast.makeText(this@AlarmActivity, "请指定火警位置", Toast.LENGTH_SHORT).show()
            return
        }

        // A text address alone is not enough: 0.0 on either axis means no fix, and submit stops.
        if (curLat == 0.0 || curLng == 0.0) {
            Toast.makeText(this@AlarmActivity, "请重新进入界面进行定位，或者手动选择火警位置", Toast.LENGTH_SHORT).show()
            return
        }

        val pic_local = ArrayList<String>()
        val thumb_local = ArrayList<String>()
        val pic = ArrayList<String>()
        val thumb = ArrayList<String>()
        // Entries without a thumb (the add tile) are skipped, so an empty grid uploads nothing.
        for (photoInfo in photoInfos) {
            if (photoInfo.getThumb() != null) {
                pic_local.add(photoInfo.getThumb())
                thumb_local.add(photoInfo.getThumb())
            }
        }

        // The button stays disabled while the chain runs; every failure path and onCompleted
        // enable it again.
        findViewById<Button>(R.id.upload_2_system).setEnabled(false)
        showProgressDialog()

        // Upload the originals first, then the thumbnails, then submit the record
        UploadMultiImageUtil.upload(applicationContext, pic_local, pic, object : UploadMultiImageUtil.UploadListener {

            // pic and thumb start empty and are passed to the upload calls; they are read only
            // after both uploads report success.
            override fun onUploadSuccess() {
                UploadMultiImageUtil.upload(applicationContext, thumb_local, thumb, object : UploadMultiImageUtil.UploadListener {
                    override fun onUploadSuccess() {
                        val params = HashMap<String, String>()
                        params.put("location", findViewById<AutoHiddenHintEditText>(R.id.alarm_location).getText().toString())
                        params.put("lng", curLng.toString() + "")
                        params.put("lat", curLat.toString() + "")

                        if (!TextUtils.isEmpty(findViewById<AutoHiddenHintEditText>(R.id.remark).getText())) {
                            params.put("memo", findViewById<AutoHiddenHintEditText>(R.id.remark).getText().toString())
                        }

                        // Joins the names with commas, e.g. ["a", "b"] → "a,b"; no images gives an
                        // empty string.
                        val pic_info = StringBuffer()
                        for (i in pic.indices) {
                            if (i == 0) pic_info.append(pic[i]) else pic_info.append(",").append(pic[i])
                        }
                        params.put("pic", pic_info.toString())

                        val thumb_info = StringBuffer()
                        for (i in thumb.indices)
                            if (i == 0) thumb_info.append(thumb[i]) else thumb_info.append(",").append(thumb[i])
                        params.put("small_pic", thumb_info.toString())
                        // The access token of the current login user is sent as the "token"
                        // parameter.
                        val loginUser = GlobalVariable.getLoginUser(this@AlarmActivity)
                        val access_token = loginUser.getAccess_token()
                        params.put("token", access_token)

                        // The request runs on the io scheduler, and its callbacks run on the main
                        // thread so they can touch the views.
                        ApiProvider.getInstance().gridService.addAlarmRecord(params)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : BaseSubscriber<AddAlarmRecordResponse>(applicationContext) {
                                    override fun onCompleted() {
                                        super.onCompleted()
                                        findViewById<Button>(R.id.upload_2_system).setEnabled(true)
                                        dismissProgressDialog()
                                    }

                                    override fun onError(e: Throwable) {
                                        super.onError(e)
                                        findViewById<Button>(R.id.upload_2_system).setEnabled(true)
                                        dismissProgressDialog()
                                    }

                                    // On success the result is set to RESULT_OK before the screen
                                    // finishes, so a caller that started it for a result can tell
                                    // that a report was filed.
                                    override fun onNext(response: AddAlarmRecordResponse) {
                                        super.onNext(response)
                                        dismissProgressDialog()
                                        Toast.makeText(mContext, "报警成功", Toast.LENGTH_SHORT).show()
                                        setResult(RESULT_OK)
                                        finish()
                                    }
                                })
                    }

                    // A thumbnail upload failure restores the UI and shows the error text; the
                    // record is not submitted.
                    override fun onUploadFail(error: String?) {
                        dismissProgressDialog()
                        findViewById<Button>(R.id.upload_2_system).setEnabled(true)
                        Toast.makeText(applicationContext, error.toString() + "", Toast.LENGTH_SHORT).show()
                    }
                })
            }

            // An upload failure on the originals stops the chain before the thumbnails are sent.
            override fun onUploadFail(error: String?) {
                dismissProgressDialog()
                findViewById<Button>(R.id.upload_2_system).setEnabled(true)
                Toast.makeText(applicationContext, error.toString() + "", Toast.LENGTH_SHORT).show()
            }
        })
    }

}
