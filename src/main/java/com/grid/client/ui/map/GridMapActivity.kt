/*
 * The map only becomes usable in mapLoaded, which creates the ClusterManager, sets it as the
 * status and marker listener, and loads the grid data. showMapInfo rebuilds the polygons and
 * cluster items from each answer, and a RefreshBean event reloads them. Marker taps and map taps
 * drive the list panel through showItems, and back closes that panel before the screen is left.
 * onActivityResult reads isCheckUnit and currentUnit or currentDevice, which must be set before a
 * scan starts, to choose between scanCode and appScanById. Both lookups end in toCheck through
 * ScanSubscriber.
 */
package com.grid.client.ui.map

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.grid.client.R
import com.grid.client.adapter.MapUnitDeviceAdapter
import com.grid.client.api.ApiProvider
import com.grid.client.api.response.GetGridMapInfoResponse
import com.grid.client.api.response.ScanResp
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.event.EventManager
import com.grid.client.event.RefreshBean
import com.grid.client.ui.grid.GridFeedbakActivity
import com.grid.client.ui.grid.GridTaskTrackMapActivity
import com.grid.client.ui.device.DeviceCheckActivity
import com.grid.client.ui.unit.UnitCheckActivity
import com.grid.client.ui.unit.UnitSmallCheckActivity
import com.grid.client.util.ToastUtil
import com.grid.client.util.Utils

import framework.hz.salmon.util.PermissonUtil
import framework.hz.salmon.view.TitleBar
import framework.loaction.android.BaseMapActivity
import framework.loaction.android.GridMarker

import java.io.Serializable

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Map of the user's grid: its border, its units and its public fire facilities (getGridMapInfo),
 * grouped by ClusterManager. Tapping a marker lists its items below the map; an item's check
 * button scans the item's code (request 1002) or looks it up by id, then opens the check screen.
 * Two buttons on the map open the feedback on the user's grid and the grid's task trail map.
 */
class GridMapActivity : BaseMapActivity() {

    /** Whether the pending scan is for currentUnit (true) or currentDevice (false). */
    var isCheckUnit: Boolean = true
    /**
     * Read with isCheckUnit in onActivityResult for the expected code and the fallback id. When it
     * is null, the expected code is null too.
     */
    var currentUnit: GetGridMapInfoResponse.DataBean.UnitInfoBean.UnitListBean? = null
    var currentDevice: GetGridMapInfoResponse.DataBean.FacilityInfoBean.FacilityListBean? = null
    /** The user's position marker, set by the first location fix. */
    var currentLoaction: GridMarker? = null

    /**
     * Null until mapLoaded, and onRefresh relies on that to skip reloads before the map is ready.
     */
    private var mClusterManager: ClusterManager<MyItem>? = null
    /**
     * Backing list shared with listAdapter. showItems changes it in place and then notifies, so
     * the list object must not be replaced.
     */
    private val listItems = ArrayList<MyItem>()
    private var listAdapter: MapUnitDeviceAdapter? = null
    /** The user's own grid from the last getGridMapInfo answer, the subject of a grid feedback. */
    private var myGrid: GetGridMapInfoResponse.DataBean.GridMapListBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // getMapView() reads this layout, so it is set before super.onCreate.
        setContentView(R.layout.activity_grid_map)
        super.onCreate(savedInstanceState)
        // Every request below reads the logged-in user's token, so without a user the screen
        // closes at once.
        if (GlobalVariable.getLoginUser(this) == null) {
            finish()
            return
        }
        val titleBar = findViewById<TitleBar>(R.id.tb_header)
        titleBar.setPadding(0, getStatusHeight(this), 0, 0)
        titleBar.setTitle("网格地图")

        listAdapter = MapUnitDeviceAdapter(this, listItems)
        val list = findViewById<RecyclerView>(R.id.rv_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = listAdapter

        findViewById<ImageView>(R.id.location).setOnClickListener(this)
        findViewById<View>(R.id.btn_feedback).setOnClickListener(this)
        findViewById<View>(R.id.btn_track).setOnClickListener(this)
        // Paired with unregister in onDestroy. EventManager skips either call when the subscriber
        // is already in that state, so onDestroy after the early finish above does nothing extra.
        EventManager.register(this)
    }

    override fun onDestroy() {
        EventManager.unregister(this)
        super.onDestroy()
    }

    override fun getMapView(): TextureMapView {
        return findViewById(R.id.map_view)
    }

    override fun mapLoaded() {
        // Created only once the map exists, because the manager reads mBaiduMap's status to get
        // the zoom.
        mClusterManager = ClusterManager(this, mBaiduMap!!)
        // Both listeners must point at the manager. Otherwise zoom changes would not re-group the
        // items and marker taps would not reach the handlers below.
        mBaiduMap!!.setOnMapStatusChangeListener(mClusterManager)
        mBaiduMap!!.setOnMarkerClickListener(mClusterManager)
        mClusterManager!!.setOnClusterItemClickListener { item ->
            showItems(listOf(item))
            true
        }
        // A group lists its items sorted, which relies on MyItem's natural ordering. Returning
        // true stops the manager from zooming in.
        mClusterManager!!.setOnClusterClickListener { cluster ->
            showItems(cluster.items.sorted())
            true
        }
        // Loaded only after the manager exists, because showMapInfo fills it.
        getGridMapInfo()
    }

    private fun getGridMapInfo() {
        // Dismissed in both onCompleted and onError, so a failed request does not leave the dialog
        // showing.
        showProgressDialog()
        val user = GlobalVariable.getLoginUser(this)
        val params = HashMap<String, String>()
        params["token"] = user.access_token
        // Sent as a string. showMapInfo converts the id the same way when it matches the user's
        // grid.
        params["grid_id"] = user.grid_id.toString()
        ApiProvider.getInstance().gridService.getGridMapInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<GetGridMapInfoResponse>(this) {
                    override fun onNext(response: GetGridMapInfoResponse) {
                        super.onNext(response)
                        showMapInfo(response.data)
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

    /**
     * Redraws everything: the grid borders ("lng,lat|lng,lat|…"), the first one framing the map,
     * then one item per unit and facility that has coordinates.
     */
    private fun showMapInfo(data: GetGridMapInfoResponse.DataBean?) {
        // A null body leaves the previous map as it was drawn.
        if (data == null) {
            return
        }
        // Removes every overlay, position marker included, which is why currentLoaction is reset
        // next.
        mBaiduMap!!.clear()
        currentLoaction = null
        // If no grid matches, myGrid becomes null and the feedback button does nothing.
        myGrid = data.grid_map_list?.firstOrNull { it.id == GlobalVariable.getLoginUser(this).grid_id.toString() }
        var framed = false
        data.grid_map_list?.forEach { grid ->
            val points = ArrayList<LatLng>()
            // Entries are "lng,lat". For example, "120.1,30.2|120.3,30.2|" gives two points,
            // because the empty tail is dropped. Pairs with fewer than two parts are skipped.
            grid.gps_border?.split("|")?.filter { it.isNotEmpty() }?.forEach {
                val pair = it.split(",")
                if (pair.size >= 2) {
                    // The order is swapped into LatLng(lat, lng).
                    points.add(LatLng(Utils.parseDouble(pair[1]), Utils.parseDouble(pair[0])))
                }
            }
            // With fewer than three points the grid gets no border, and it does not use up the
            // framing turn.
            if (points.size > 2) {
                addPolygon(points, 5, 0xFF7FBBEA.toInt(), 0x4475BFF7, !framed)
                framed = true
            }
        }

        val items = ArrayList<MyItem>()
        data.unit_info?.unit_list?.forEach { unit ->
            if (!TextUtils.isEmpty(unit.lat) && !TextUtils.isEmpty(unit.lng)) {
                // Score 0 gives the normal icon and 1 or 2 the middle one. Any other value,
                // negatives included, gives the high one.
                val icon = when (unit.score) {
                    0 -> R.drawable.unit_normal
                    1, 2 -> R.drawable.unit_mid
                    else -> R.drawable.unit_heigh
                }
                items.add(MyItem(unit, icon, icon, this, LatLng(Utils.parseDouble(unit.lat), Utils.parseDouble(unit.lng))))
            }
        }
        data.facility_info?.facility_list?.forEach { facility ->
            if (!TextUtils.isEmpty(facility.lat) && !TextUtils.isEmpty(facility.lng)) {
                // Any check_status other than 0 shows the abnormal icon.
                val icon = if (facility.check_status == 0) R.drawable.device_normal else R.drawable.device_abnormal
                items.add(MyItem(facility, icon, icon, this, LatLng(Utils.parseDouble(facility.lat), Utils.parseDouble(facility.lng))))
            }
        }
        // Clearing before adding leaves the manager with only this answer's items. Each of the two
        // calls redraws the markers.
        mClusterManager!!.clearItems()
        mClusterManager!!.addItems(items)
        // The panel rows may belong to the previous answer, so the panel is closed.
        showItems(emptyList())
    }

    /** Lists the given items below the map; an empty list hides the panel. */
    private fun showItems(items: List<MyItem>) {
        listItems.clear()
        listItems.addAll(items)
        listAdapter!!.notifyDataSetChanged()
        // Visibility follows the new content, so an empty list always hides the panel.
        findViewById<View>(R.id.lly_list).visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
    }

    /** The check button of a unit row (posted by MapUnitDeviceAdapter). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUnitCheck(unit: GetGridMapInfoResponse.DataBean.UnitInfoBean.UnitListBean) {
        // The map view is passed only as the clicked View argument.
        UnitDetailClickListener(this, unit).onClick(getMapView())
    }

    /** The check button of a facility row (posted by MapUnitDeviceAdapter). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceCheck(device: GetGridMapInfoResponse.DataBean.FacilityInfoBean.FacilityListBean) {
        DeviceDetailClickListener(this, device).onClick(getMapView())
    }

    /** A finished check changes scores and states, so the map is loaded again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(event: RefreshBean) {
        // Before mapLoaded there is no manager to refill, and mapLoaded then loads the data
        // itself.
        if (mClusterManager != null) {
            getGridMapInfo()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            // A missing intent or extra counts as an empty code.
            val code = data?.getStringExtra("code") ?: ""
            val expected = if (isCheckUnit) currentUnit?.sunit_code else currentDevice?.code
            val id = if (isCheckUnit) currentUnit?.id else currentDevice?.id
            // With an expected code of "A1", a scanned "A1" goes to scanCode, "B2" shows the
            // mismatch toast, and an empty code falls back to the id lookup. A non-empty code
            // against a null expected value also counts as a mismatch.
            if (!TextUtils.isEmpty(code) && code != expected) {
                ToastUtil.showShort(this, "编码不一致")
            } else if (TextUtils.isEmpty(code)) {
                // The unit scan may end without a code: the item is then looked up by id.
                if (id != null) appScanById(id)
            } else {
                // At this point the scanned code equals the expected one.
                scanCode(code)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /** Looks up the pending unit's or facility's check task by its id. */
    fun appScanById(id: String) {
        showProgressDialog()
        val params = HashMap<String, String>()
        params["token"] = GlobalVariable.getLoginUser(this).access_token
        params["id"] = id
        // Both lookups use ScanSubscriber, so their answers take the same route into toCheck.
        ApiProvider.getInstance().gridService.appScanById(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ScanSubscriber())
    }

    private fun scanCode(code: String) {
        showProgressDialog()
        val params = HashMap<String, String>()
        params["token"] = GlobalVariable.getLoginUser(this).access_token
        params["code"] = code
        ApiProvider.getInstance().gridService.appScanCode(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ScanSubscriber())
    }

    private inner class ScanSubscriber : BaseSubscriber<ScanResp>(this@GridMapActivity) {
        override fun onNext(scanResp: ScanResp) {
            super.onNext(scanResp)
            // Hands the answer's data straight to toCheck.
            toCheck(scanResp.data)
        }

        override fun onCompleted() {
            super.onCompleted()
            // Dismissed on both completion and error, as in getGridMapInfo.
            dismissProgressDialog()
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            dismissProgressDialog()
        }
    }

    /**
     * A unit opens its recheck when it has a hidden danger to recheck, else its check; a facility
     * opens its check. The check task goes along when the scan found one.
     */
    private fun toCheck(data: ScanResp.DataBean) {
        // Branches on isCheckUnit as it is when the answer arrives, not as it was when the scan
        // started.
        if (isCheckUnit) {
            if (TextUtils.isEmpty(data.unit_id)) {
                ToastUtil.showShort(this, "单位不存在")
            } else if (!TextUtils.isEmpty(data.need_recheck_small_check_info?.id)) {
                val intent = Intent(this, UnitSmallCheckActivity::class.java)
                // The recheck info goes under "data", while the check screens receive their task
                // under "taskInfo".
                intent.putExtra("data", data.need_recheck_small_check_info as Serializable)
                startActivity(intent)
            } else {
                val intent = Intent(this, UnitCheckActivity::class.java)
                // The task is attached only when it has an id, so otherwise the check screen gets
                // no taskInfo extra.
                if (!TextUtils.isEmpty(data.unit_check_task?.id)) {
                    intent.putExtra("taskInfo", data.unit_check_task as Serializable)
                }
                // unit_id is non-empty here because the first branch caught the empty case.
                intent.putExtra("unit_id", data.unit_id)
                intent.putExtra("unit_name", data.unit_name)
                startActivity(intent)
            }
        } else {
            if (TextUtils.isEmpty(data.facility_id)) {
                ToastUtil.showShort(this, "设施不存在")
            } else {
                val intent = Intent(this, DeviceCheckActivity::class.java)
                intent.putExtra("device_id", data.facility_id)
                intent.putExtra("device_name", data.facility_name)
                // Same rule as for units: a facility task without an id is not attached.
                if (!TextUtils.isEmpty(data.facility_check_task?.id)) {
                    intent.putExtra("taskInfo", data.facility_check_task as Serializable)
                }
                startActivity(intent)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.location -> {
                // The permission request runs only when openGPS returns true.
                if (openGPS()) {
                    PermissonUtil.confirmPermission(this, true, RequestLocationCallback(this, true),
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                }
            }
            R.id.btn_feedback -> {
                // Without the user's own grid in the last answer, the button does nothing.
                if (myGrid != null) {
                    startActivity(Intent(this, GridFeedbakActivity::class.java).putExtra("data", myGrid as Serializable))
                }
            }
            R.id.btn_track -> startActivity(GridTaskTrackMapActivity.getCallingIntent(this))
        }
    }

    override fun onBackPressed() {
        // Back first closes an open list panel; only a second press leaves the screen.
        if (findViewById<View>(R.id.lly_list).visibility == View.VISIBLE) {
            showItems(emptyList())
        } else {
            super.onBackPressed()
        }
    }

    override fun handleMessage(msg: Message): Boolean {
        return false
    }

    override fun onTakeSuccess() {
    }

    override fun mapClick(latLng: LatLng?) {
        // A tap on the map outside any marker closes the list panel.
        showItems(emptyList())
    }

    override fun onMarkClick(marker: Marker?) {
    }

    override fun onMapStatusChangeStart(status: MapStatus?) {
    }

    override fun onMapStatusChangeStart(status: MapStatus?, reason: Int) {
    }

    override fun onMapStatusChange(status: MapStatus?) {
    }

    /**
     * These overrides are empty; re-grouping on zoom runs in ClusterManager.
     */
    override fun onMapStatusChangeFinish(status: MapStatus?) {
    }
}
