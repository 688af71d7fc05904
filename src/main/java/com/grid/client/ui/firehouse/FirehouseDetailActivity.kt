/*
 * Shows one micro fire station, chosen by the "station_id" intent extra. onCreate wires up the
 * top-bar edit/delete popup, pull-to-refresh and click handling, then calls getFirehouseDetail. A
 * successful response is stored in firehouseDetailBean, and initView rebuilds the photo banner,
 * contact row, map marker and info section from it. Photo taps reach handleMessage as message
 * 1002, which opens a full-screen pager. A successful edit returns as request 1001 and triggers
 * autoRefresh, which runs the same fetch again.
 */
package com.grid.client.ui.firehouse

import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.awen.photo.photopick.controller.PhotoPagerConfig
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.grid.client.R
import com.grid.client.adapter.BannerViewAdapter
import com.grid.client.api.ApiProvider
import com.grid.client.api.model.StationDetailBean
import com.grid.client.api.response.GetStationDetailResponse
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.model.BaseKeyValueModel
import com.grid.client.ui.map.ShowLocationActivity
import com.grid.client.util.CallUtil
import com.grid.client.util.Utils
import com.grid.client.view.EditOrDeletePopWindow
import com.jude.rollviewpager.hintview.ColorPointHintView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import framework.hz.salmon.base.MyPhotoPagerActivity
import framework.loaction.android.BaseMapActivity
import framework.loaction.android.GridMarker

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_firehouse_info.*

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 微型消防站详情
 */
class FirehouseDetailActivity : BaseMapActivity() {
    override fun onTakeSuccess() {

    }


    /**
     * These map callbacks from BaseMapActivity are left empty, so taps and camera changes on the
     * embedded map do nothing here. Opening a full map goes through map_click_view in onClick
     * instead.
     */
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


    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout is set before super.onCreate, so map_view and the other views are already
        // inflated when the base class runs its own onCreate.
        setContentView(R.layout.activity_firehouse_info)
        super.onCreate(savedInstanceState)
        top_bar4.setTitle("微型消防站详情")
        top_bar4.setPadding(0, Utils.getStatusHeight(this), 0, 0)
        top_bar4.rightLayoutClickListener = View.OnClickListener {

            // The popup reports type 1 for edit and type 2 for delete. Any other value is ignored.
            var pop1 = EditOrDeletePopWindow(this@FirehouseDetailActivity, object : EditOrDeletePopWindow.OnSelectedListener {
                override fun onSelected(type: Int) {
                    when (type) {
                        1 -> {//编辑
                            // Editing needs the loaded bean, so nothing happens before the first
                            // response arrives. Request code 1001 is matched in onActivityResult
                            // to reload the data.
                            if (firehouseDetailBean == null) return
                            var intent = Intent(this@FirehouseDetailActivity, FirehouseAddInputActivity::class.java)
                            intent.putExtra("data", firehouseDetailBean as Serializable)
                            startActivityForResult(intent, 1001)
                        }
                        2 -> {//删除
                            // Delete passes only the id and is started without asking for a
                            // result. This screen stays open with its current data.
                            var intent = Intent(this@FirehouseDetailActivity, FirehouseDelActivity::class.java)
                            intent.putExtra("station_id", firehouseId)
                            startActivity(intent)
                        }
                    }
                }
            }).createPopup() as EditOrDeletePopWindow
            // The view with id main is dimmed with a semi-transparent grey while the popup is
            // shown.
            pop1.setDimView(findViewById<LinearLayout>(R.id.main)).setDimColor(0x66666666)

            pop1.showAtAnchorView(top_bar4.rightLayout, 2, 2)
        }

        // Load-more is off. The only gesture left is pull-to-refresh, which refetches the whole
        // detail.
        smart_refresh_layout.setEnableLoadmore(false)
        smart_refresh_layout.setEnableLoadmoreWhenContentNotFull(true)
        smart_refresh_layout.setOnRefreshListener {
            getFirehouseDetail()
        }
        // The activity itself is the click listener. onClick tells the views apart by id.
        map_click_view.setOnClickListener(this)
        call.setOnClickListener(this)
        firehouseId = intent.getStringExtra("station_id")
        type = intent.getIntExtra("type", 0)
        if (firehouseId == null) finish()
        getFirehouseDetail()
    }

    /**
     * Read from the "station_id" extra and sent as the id request parameter.
     */
    private var firehouseId: String? = null
    private var type: Int = 0
    /**
     * 微型消防站详情
     */
    private var firehouseDetailBean: StationDetailBean? = null
    /**
     * 微型消防站详情
     */
    private fun getFirehouseDetail() {
        // Sends the login token and the station id as form parameters. The request runs on the io
        // scheduler and delivers results on the main thread, so the callbacks can touch views
        // directly.
        showProgressDialog()
        val params = HashMap<String, String>()
        val access_token = GlobalVariable.getLoginUser(this).access_token
        params["token"] = access_token
        params["id"] = "$firehouseId"
        ApiProvider.getInstance().gridService.getStationDetail(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<GetStationDetailResponse>(applicationContext) {
                    // onCompleted only hides the dialog. The refresh spinner is stopped in onNext
                    // and onError, so it ends on both success and failure.
                    override fun onCompleted() {
                        super.onCompleted()
                        dismissProgressDialog()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dismissProgressDialog()
                        smart_refresh_layout.finishRefresh()
                    }

                    override fun onNext(response: GetStationDetailResponse) {
                        super.onNext(response)
                        dismissProgressDialog()
                        smart_refresh_layout.finishRefresh()
                        // The bean is stored before initView, because initView reads it
                        // throughout.
                        firehouseDetailBean = response.data
                        initView()
                    }
                })
    }

    override
    fun mapLoaded() {

    }

    /**
     * Used by the base class and by initView, which hides or shows the map depending on the
     * coordinates.
     */
    override fun getMapView(): TextureMapView {
        return findViewById<TextureMapView>(R.id.map_view)
    }

    /**
     * Holds the marker added most recently. It is hidden before a new one is added, so after a
     * refresh only the latest position is shown.
     */
    var curMarker: GridMarker? = null

    /**
     * Builds one vertical section inside firehouse_info: a title, then one horizontal row per pair
     * with a grey key and a dark value, then a px24-tall light grey divider. A width of 0 lets
     * each key wrap its content. Any other value gives every key that fixed pixel width, so the
     * values line up. Sections pile up on each call; initView clears the container first.
     */
    private fun addContentToInfo(title: String, value: ArrayList<BaseKeyValueModel>, width: Int = 0) {
        var container = LinearLayout(applicationContext)
        val containerLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        container.layoutParams = containerLayoutParams
        container.orientation = LinearLayout.VERTICAL
        var titleView = (View.inflate(this, R.layout.info, null) as TextView)
        titleView.text = title
        var titleViewParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        titleView.layoutParams = titleViewParams
        var paddingTB = resources.getDimensionPixelSize(R.dimen.px24)
        var paddingRL = resources.getDimensionPixelSize(R.dimen.px12)
        // setPadding takes left, top, right, bottom, so px24 goes to the left and right sides and
        // px12 to the top and bottom.
        titleView.setPadding(paddingTB, paddingRL, paddingTB, paddingRL)
        titleView.setTextColor(0xff565656.toInt())
        container.addView(titleView)
        for (it in value) {
            var lin = LinearLayout(applicationContext)
            var linParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            linParams.gravity = Gravity.CENTER_VERTICAL
            var margin = resources.getDimensionPixelSize(R.dimen.px24)
            // Each row is indented px24 from the left and separated by px24 below.
            linParams.setMargins(margin, 0, 0, margin)
            lin.layoutParams = linParams
            lin.orientation = LinearLayout.HORIZONTAL
            var titleView = (View.inflate(this, R.layout.info, null) as TextView)
            titleView.text = it.key
            val i = if (width == 0) ViewGroup.LayoutParams.WRAP_CONTENT else width

            var titleViewParams = ViewGroup.LayoutParams(i, ViewGroup.LayoutParams.WRAP_CONTENT)
            titleView.layoutParams = titleViewParams
            titleView.setTextColor(0xff999999.toInt())
            var valueView = (View.inflate(this, R.layout.info, null) as TextView)
            valueView.text = it.value
            var valueParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            valueView.layoutParams = valueParams
            valueView.setTextColor(0xff343434.toInt())
            valueView.setPadding(applicationContext.resources.getDimensionPixelSize(R.dimen.px24), 0, 0, 0)
            lin.addView(titleView)
            lin.addView(valueView)
            container.addView(lin)
        }
        findViewById<LinearLayout>(R.id.firehouse_info).addView(container)
        var divider = TextView(applicationContext)
        val dimensionPixelSize = applicationContext.resources.getDimensionPixelSize(R.dimen.px24)
        val paddingLayoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dimensionPixelSize)
        divider.layoutParams = paddingLayoutParams
        divider.setBackgroundColor(0xfff2f2f2.toInt())
        findViewById<LinearLayout>(R.id.firehouse_info).addView(divider)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun initView() {
        // Clearing first keeps a refresh from appending a second copy of the info section.
        findViewById<LinearLayout>(R.id.firehouse_info).removeAllViews()
        var images: ArrayList<String> = ArrayList()
        if (!TextUtils.isEmpty(firehouseDetailBean!!.photo_id)) {
            // photo_id is a comma-separated list of keys. dropLastWhile removes only trailing
            // blanks: "a,b," becomes [a, b], while "a,,b" keeps its empty middle entry. Each key
            // is turned into a URL by getImageUrl.
            val keys = firehouseDetailBean!!.photo_id.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (key in keys) {
                images.add(ApiProvider.getImageUrl(key))
            }
        }
        // mHandler is handed to the adapter, and handleMessage below reacts to message 1002.
        var adapter = BannerViewAdapter(this, images, mHandler)
        banner.setAdapter(adapter)
        banner.setHintView(ColorPointHintView(this, Color.parseColor("#99ffffff"), Color.WHITE))
        firehouse_name.text = firehouseDetailBean!!.name
        charger.text = firehouseDetailBean!!.manager_name
        // The call button is shown only when there is a manager phone number. onClick relies on
        // this before it dials.
        if (TextUtils.isEmpty(firehouseDetailBean!!.manager_tel)) {
            call.visibility = View.GONE
        } else {
            call.visibility = View.VISIBLE
            call.setOnClickListener(this)
        }

        // The location block appears only when lat is present. A missing lng, or a number that
        // fails to parse, leaves the block visible but the map invisible.
        if (!TextUtils.isEmpty(firehouseDetailBean!!.lat)) {
            address.text = firehouseDetailBean!!.address
            disableMapViewEvent()
            location_layout.visibility = View.VISIBLE
            try {
                if (TextUtils.isEmpty(firehouseDetailBean!!.lat) || TextUtils.isEmpty(firehouseDetailBean!!.lng)) {
                    getMapView().visibility = View.INVISIBLE
                } else {
                    getMapView().visibility = View.VISIBLE
                    // The previous marker is hidden before the new selected-state marker is
                    // placed.
                    curMarker?.show = false
                    val latLng = LatLng(Utils.parseDouble(firehouseDetailBean!!.lat), Utils.parseDouble(firehouseDetailBean!!.lng))

                    curMarker = addPoint(latLng, true)
                    curMarker?.state = GridMarker.STATE_NORMAL_SELECTED
                }
            } catch (e: Exception) {
                getMapView().visibility = View.INVISIBLE
            }
            if (TextUtils.isEmpty(firehouseDetailBean!!.address)) {
                // This is set to GONE when the address is empty and is not set back to VISIBLE
                // anywhere in this class.
                address_layout.visibility = View.GONE
            }
        } else {
            location_layout.visibility = View.GONE
        }


        var info: ArrayList<BaseKeyValueModel> = ArrayList()
        info.add(BaseKeyValueModel("微型消防站类型:", firehouseDetailBean!!.type_name))
        // City and district names are joined with no separator.
        info.add(BaseKeyValueModel("所属机构:", "${firehouseDetailBean!!.grid_info.city_name}${firehouseDetailBean!!.grid_info.district_name}"))
        if (!TextUtils.isEmpty(firehouseDetailBean!!.unit_name)) {
            // Unit name is listed only for stations whose type is "2" and only when it is
            // non-empty.
            if (firehouseDetailBean!!.type == "2") {
                info.add(BaseKeyValueModel("所属单位:", firehouseDetailBean!!.unit_name))
            }
        }
        info.add(BaseKeyValueModel("装备情况:", firehouseDetailBean!!.equitment))
        info.add(BaseKeyValueModel("人数:", "${firehouseDetailBean!!.people_count}"))
        info.add(BaseKeyValueModel("录入人:", firehouseDetailBean!!.creator_info.real_name))
        info.add(BaseKeyValueModel("录入时间:", firehouseDetailBean!!.create_at))
        addContentToInfo("基本信息", info)
    }

    override fun handleMessage(msg: Message): Boolean {
        // For message 1002, arg1 is used as the starting position. The pager list is built from
        // the thumb field of photos, while the banner is built from photo_id, and the position is
        // applied to this photos list. An empty list opens nothing. Every message returns true.
        when (msg.what) {
            1002 -> {
                var position = msg.arg1
                var list: ArrayList<String> = ArrayList()
                for (i in 0 until firehouseDetailBean!!.photos.size) {
                    list.add(firehouseDetailBean!!.photos.get(i).thumb)
                }
                if (list.size > 0) {
                    var params = Bundle()
                    params.putSerializable("data", list as java.io.Serializable?)
                    PhotoPagerConfig.Builder(this, MyPhotoPagerActivity::class.java)
                            .setBigImageUrls(list)
                            .setSavaImage(true)
                            .setBundle(params)
                            .setOpenDownAnimate(false)
                            .setPosition(position)
                            .build()
                }
            }
            else -> {
            }
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onClick(view: View) {
        // Both the call and map branches read firehouseDetailBean. Only the map branch uses safe
        // calls, so it does nothing until a bean with a lat is present.
        when (view.id) {
            R.id.call -> {
                CallUtil.call(this, firehouseDetailBean!!.manager_tel)
            }
            R.id.left_btn -> {
                // left_btn is matched here, but this class never sets a listener on it itself.
                finish()
            }
            R.id.map_click_view -> {
                if (!TextUtils.isEmpty(firehouseDetailBean?.lat)) {
                    val intent = Intent(applicationContext, ShowLocationActivity::class.java)
                    intent.putExtra("lat", Utils.parseDouble(firehouseDetailBean?.lat))
                    intent.putExtra("lng", Utils.parseDouble(firehouseDetailBean?.lng))
                    startActivity(intent)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK results are handled, and super.onActivityResult is reached only for them.
        // For 1001, autoRefresh fires the refresh listener set in onCreate, which calls
        // getFirehouseDetail again.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {

                1001 -> {//编辑
                    if (resultCode == Activity.RESULT_OK) {
                        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).autoRefresh()
                    }
                }
                else -> {
                }
            }
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

}
