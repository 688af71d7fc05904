/*
 * Shows a month of task trail points and grid boundary polygons on a Baidu map, with a drawer that
 * filters the data by grid type. onCreate checks the login, wires the filter buttons, builds the
 * grid-type selector and registers for events. When the base class reports the map as loaded,
 * mapLoaded creates the cluster manager and makes the first request. getGridTrailInfo then resets
 * the zoom and fetches data using the current grid_type. Its result goes through initView, which
 * fills the statistics text, the clustered markers and, after a delay, the polygons. Confirming
 * the filter or receiving a RefreshBean event sends the same request again.
 */
package com.grid.client.ui.grid

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.ButterKnife

import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.grid.client.GridApplication
import com.grid.client.R
import com.grid.client.adapter.SelectAdapter
import com.grid.client.api.ApiProvider
import com.grid.client.api.response.GetGridMapTrailInfoResponse
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.event.EventManager
import com.grid.client.event.RefreshBean
import com.grid.client.model.SelectBean
import com.grid.client.ui.map.ClusterManager
import com.grid.client.ui.map.MyItem
import com.grid.client.util.Utils

import framework.hz.salmon.adapter.common.list.SDItemClickCallback
import framework.hz.salmon.adapter.common.list.SDSelectManager
import framework.hz.salmon.util.PermissonUtil
import framework.loaction.android.BaseMapActivity
import framework.loaction.android.GridMarker
import framework.loaction.android.rxlocation.BaiduMapUtilByRacer
import framework.loaction.android.rxlocation.LocationBean

import java.io.Serializable
import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_grid_task_track.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class GridTaskTrackMapActivity : BaseMapActivity() {

    companion object {

        const val GRID_INFO = "GridTaskTrackMapActivity_grid_info"

        /**
         * The intent carries no extras, so this screen gets everything from the logged-in user and
         * its own request.
         */
        fun getCallingIntent(context: Context): Intent {

            val callingIntent = Intent(context, GridTaskTrackMapActivity::class.java)
            return callingIntent
        }
    }

    /**
     * Holds the status last animated to by getGridTrailInfo, which is always zoom level 7.
     */
    internal var ms: MapStatus? = null
    private var mClusterManager: ClusterManager<MyItem>? = null
    private var response: GetGridMapTrailInfoResponse? = null
    private var markerMap = HashMap<Serializable, GridMarker>()
    private val gridTypeList = ArrayList<SelectBean>()
    /**
     * Stays empty until doSelect copies a selection into it, so the first request after mapLoaded
     * sends an empty grid_type.
     */
    private var grid_type = ""
    private var gridTypeAdapter: SelectAdapter? = null

    override fun mapLoaded() {
        // The cluster manager listens for both status changes and marker clicks, so it can regroup
        // items on zoom; it must exist before getGridTrailInfo, because initView uses it with !!.
        mClusterManager = ClusterManager<MyItem>(this, mapView.map)
        mapView.map.setOnMapStatusChangeListener(mClusterManager)
        mapView.map.setOnMarkerClickListener(mClusterManager)
        getGridTrailInfo()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // The layout is inflated and bound before super.onCreate, so the views behind getMapView
        // already exist during the base class setup.
        setContentView(R.layout.activity_grid_task_track)
        ButterKnife.bind(this)
        super.onCreate(savedInstanceState)
        //获取登录用户信息
        if (GlobalVariable.getLoginUser(this) == null) {
            // Returning early skips the listeners, the selector and the event registration; later
            // methods call getLoginUser(this)!! on the assumption that this check passed.
            finish()
            return
        }
        tb_header.setPadding(0, getStatusHeight(this), 0, 0)

        btn_reset.setOnClickListener(this)
        btn_sure.setOnClickListener(this)
        setSelector()

        EventManager.register(this)
    }

    override fun getMapView(): TextureMapView {
        return map_view1
    }

    /**
     * 获取网格轨迹信息
     */
    private fun getGridTrailInfo() {
        showProgressDialog()

        val builder = MapStatus.Builder()
        // Each request, including a filter change, resets the map to zoom 7 before the new data
        // arrives.
        ms = builder.zoom(7f).build()
        mapView.map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms))

        markerMap.clear()

        //请求网格轨迹
        val data = HashMap<String, String>()
        data.put("token", GlobalVariable.getLoginUser(this)!!.access_token!!)
        data.put("grid_id", GlobalVariable.getLoginUser(this)!!.grid_id.toString())
        // An empty string is sent when no filter has been confirmed yet.
        data.put("grid_type", grid_type)
        ApiProvider.getInstance().gridService
                .getGridMapTrail(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<GetGridMapTrailInfoResponse>(applicationContext) {
                    override fun onCompleted() {
                        // The progress dialog is dismissed on either completion or error, so a
                        // failed request does not leave it on screen.
                        dismissProgressDialog()
                        super.onCompleted()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dismissProgressDialog()
                    }

                    override fun onNext(result: GetGridMapTrailInfoResponse) {
                        super.onNext(result)

                        response = result
                        // The response is drawn on the main thread because observeOn switches to
                        // it.
                        initView(result)
                    }

                })
    }

    /**
     * 初始化地图视图
     */
    private fun initView(response: GetGridMapTrailInfoResponse?): Unit {

        updateStatistics(response)//更新统计信息

        // Clearing the map also removes the polygons drawn by the previous call, so each response
        // fully replaces what was shown.
        mapView.map.clear()
        mClusterManager!!.clearItems()
        val list = ArrayList<MyItem>()
        if (!response?.data?.taskTrailInfo?.taskTrails!!.isEmpty()) {
            //添加标注
            for (item in response?.data?.taskTrailInfo?.taskTrails!!) {
                // Trail points missing either coordinate are skipped instead of being placed on
                // the map.
                if (item.lat != null && item.lng != null) {
                    list.add(MyItem(item, R.drawable.location2, R.drawable.location2, this@GridTaskTrackMapActivity,
                            LatLng(Utils.parseDouble(item.lat), Utils.parseDouble(item.lng))))
                }
            }
            mClusterManager!!.addItems(list)
        }

        if (!response?.data?.gridMapList!!.isEmpty()) {
            // The Handler is created on the main thread, so the polygons are added there about 300
            // ms after the markers.
            Handler().postDelayed({
                response?.data?.gridMapList?.forEach {
                    if (!it.gpsBorder.isNullOrEmpty()) {
                        val ll = it.gpsBorder
                        val latLngs = ArrayList<LatLng>()
                        // gpsBorder is read as "lng,lat|lng,lat|…", and a trailing separator is
                        // dropped; for example, "120.1,30.2|120.3,30.4" yields LatLng(30.2,120.1)
                        // and LatLng(30.4,120.3), with latitude taken from the second field.
                        val l1: Array<String>? = ll?.split("\\|".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()
                        l1?.forEach {
                            val l2: Array<String> = it.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            latLngs.add(LatLng(l2[1].toDouble(), l2[0].toDouble()))
                        }
                        //创建多边形
                        addPolygon(latLngs, 5, (0xFF7FBBEA).toInt(), 0x4475BFF7.toInt(), true)
                    }
                }
            }, 300)
        }
    }


    private fun updateStatistics(response: GetGridMapTrailInfoResponse?) {
        //更新统计信息
        if (response != null) {
            val descView = findViewById(R.id.grid_task_track_desc) as TextView
            // The rate compares trails inside the grid with all trails, using getPercent.
            descView.text = "近一个月共产生任务轨迹${response.data.taskTrailInfo.total}条，网格内轨迹${response.data.taskTrailInfo.rationalTotal}条，轨迹合理率${getPercent(response.data.taskTrailInfo.rationalTotal, response.data.taskTrailInfo.total)}"
            (findViewById(R.id.trail_tv_unit_input_count) as TextView).text = "${response.data.unitInputCount}条"
            (findViewById(R.id.trail_tv_facility_input_count) as TextView).text = "${response.data.facilityInputCount}条"
            (findViewById(R.id.trail_tv_unit_check_count) as TextView).text = "${response.data.unitCheckCount}条"
            (findViewById(R.id.trail_tv_facility_check_count) as TextView).text = "${response.data.facilityCheckCount}条"
            (findViewById(R.id.trail_tv_publicity_count) as TextView).text = "${response.data.publicityCount}条"
        }
    }

    /**
     * Returns num1/num2 as a percentage with at least two decimals. For example, 3 and 4 give
     * "75.00%". When either value is zero, the result is "0.00%", except for a nonzero num1 over
     * 0, which gives "100%".
     */
    private fun getPercent(num1: Int, num2: Int): String {
        //百分比的初始值
        var baifenbi = "0.00%"
        //百分比的格式
        var pattern = "0.00"
        if (num2 == 0 || num1 == 0) {
            if (num1 != 0 && num2 == 0) baifenbi = "100%"
        } else {
            var df = DecimalFormat(pattern)
            baifenbi = df.format(num1.toDouble() / num2 * 100) + "%"
            //如果小数部分全部显示为0，则增加小数位再计算
            while (baifenbi == pattern + "%") {
                pattern += "0"
                df = DecimalFormat(pattern)
                baifenbi = df.format(num1.toDouble() / num2 * 100) + "%"
            }
        }
        return baifenbi
    }

    /**
     * 定位至当前地址
     */
    fun locate() {
        // Nothing happens unless openGPS returns true; when the permission is refused or locating
        // fails, the callbacks do nothing.
        if (openGPS()) {
            //请求定位
            PermissonUtil.confirmPermission(this, true, object : PermissonUtil.Callback {
                override fun success() {
                    BaiduMapUtilByRacer.locateByBaiduMap(GridApplication.getContext(), 2000,
                            Utils.getUserInfo(), object : BaiduMapUtilByRacer.LocateListener {
                        override fun onLocating() {

                        }

                        override fun onLocateSucceed(locationBean: LocationBean) {
                            // A successful fix moves the map to the user's position at zoom level
                            // 14.
                            BaiduMapUtilByRacer.moveToTarget(LatLng(locationBean.latitude, locationBean.longitude), mapView.map, 14)
                        }
                        override fun onLocateFiled() {
                        }
                    })
                }

                override fun fail() {

                }
            }, Manifest.permission.ACCESS_COARSE_LOCATION)
        }

    }

    override fun onDestroy() {
        EventManager.unregister(this)
        super.onDestroy()
    }

    override fun onTakeSuccess() {

    }

    override fun onMarkClick(marker: Marker?) {

    }

    override fun handleMessage(msg: Message): Boolean {
        return false
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_reset -> {
                if (gridTypeList.size > 0) {
                    // Reset only moves the selection back to the first type; grid_type and the map
                    // stay unchanged until Sure is pressed.
                    gridTypeAdapter!!.selectManager.performClick(0)
                }
            }
            R.id.btn_sure -> {
                // The request is sent first, and then the filter drawer on the END side is closed
                // if it is open.
                doSelect()
                if ((findViewById(R.id.drawer_layout) as DrawerLayout).isDrawerOpen(GravityCompat.END)) (findViewById(R.id.drawer_layout) as DrawerLayout).closeDrawers()
            }
        }
    }

    private fun doSelect() {
        val selector = gridTypeAdapter!!.selectManager.selectedItem
        if (selector != null) {
            // If nothing is selected, the previous grid_type is kept and the request is still
            // sent.
            grid_type = "${selector.value}"
        }
        getGridTrailInfo()
    }

    override fun onMapStatusChangeStart(mapStatus: MapStatus?) {

    }

    override fun onMapStatusChangeStart(mapStatus: MapStatus?, reason: Int) {

    }

    override fun onMapStatusChange(mapStatus: MapStatus?) {

    }

    override fun onMapStatusChangeFinish(mapStatus: MapStatus?) {

    }

    override fun mapClick(latLng: LatLng?) {

    }

    override fun onBackPressed() {
        // Back first closes an open filter drawer and only finishes the activity when the drawer
        // is already closed.
        if ((findViewById(R.id.drawer_layout) as DrawerLayout).isDrawerOpen(GravityCompat.END)) {
            (findViewById(R.id.drawer_layout) as DrawerLayout).closeDrawers()
        } else {
            finish()
        }
    }

    private fun setSelector() {
        val grid1 = SelectBean("街道（乡镇）", 1)
        val grid2 = SelectBean("社区（村组）", 2)
        val grid0 = SelectBean("小网格", 3)
        // The user role decides which grid types are offered: role 4 gets all three, role 5 gets
        // the last two, and role 6 gets only the last one. Any other role hides the filter panel
        // and leaves the list empty.
        when (GlobalVariable.getLoginUser(this)!!.user_role) {
            4 -> {
                gridTypeList.add(grid1)
                gridTypeList.add(grid2)
                gridTypeList.add(grid0)
            }
            5 -> {
                gridTypeList.add(grid2)
                gridTypeList.add(grid0)
            }
            6 -> {
                gridTypeList.add(grid0)
            }
            else -> {
                (findViewById(R.id.lly_mode) as LinearLayout).visibility = View.GONE
            }
        }
        (findViewById(R.id.rlv_grid_type) as RecyclerView).layoutManager = GridLayoutManager(this, 3)
        // In SINGLE_MUST_ONE_SELECTED mode, exactly one type stays selected, which is why reset
        // and the default both click position 0 instead of clearing.
        gridTypeAdapter = SelectAdapter(gridTypeList, this, SDSelectManager.Mode.SINGLE_MUST_ONE_SELECTED)
        gridTypeAdapter!!.setItemClickCallback(object : SDItemClickCallback<SelectBean> {
            override fun onItemClick(position: Int, item: SelectBean, view: View) {
                gridTypeAdapter!!.selectManager.performClick(position)
            }
        })
        (findViewById(R.id.rlv_grid_type) as RecyclerView).adapter = gridTypeAdapter
        //默认选中第一个
        if (gridTypeList.size > 0) {
            // The default selection only marks the first item; it does not set grid_type, so the
            // initial request remains unfiltered.
            gridTypeAdapter!!.selectManager.performClick(0)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(messageEvent: RefreshBean) {
        // Any RefreshBean posted on the event bus reloads the data on the main thread using the
        // current filter.
        getGridTrailInfo()
    }
}
