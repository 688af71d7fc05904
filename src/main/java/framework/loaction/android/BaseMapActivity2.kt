/*
 * Base Activity that owns a Baidu map shown in a MapView supplied by the subclass. onCreate takes
 * the BaiduMap from getMapView, routes map-loaded, marker-click and map-click events to the
 * abstract hooks, and makes the activity the status-change listener. Pause, resume and destroy are
 * passed on to the view. The camera, polygon and marker helpers go through mBaiduMap, so they are
 * skipped, or in addPoint throw, until onCreate has set it.
 */
package framework.loaction.android

import android.app.Activity
import android.graphics.Point
import android.os.Bundle

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.PolygonOptions
import com.baidu.mapapi.map.Stroke
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds

import framework.loaction.android.rxlocation.BaiduMapUtilByRacer

abstract class BaseMapActivity2 : Activity(), BaiduMap.OnMapStatusChangeListener {

    //地图类型
    companion object {
        val NORMAL = 1
        val SATELLITE = 2
    }

    /**
     * internal, so other code in the same module can reach the map directly; it is null until
     * onCreate.
     */
    internal var mBaiduMap: BaiduMap? = null
    abstract fun mapLoaded()
    abstract fun mapClick(latLng: LatLng?)
    abstract fun onMarkClick(marker: Marker?)
    /**
     * Called many times, including inside onCreate, so it must return the same view each time and
     * be ready before any code after a subclass's super.onCreate call runs.
     */
    abstract fun getMapView(): MapView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mapStatusBuilder = MapStatus.Builder()
        val target = LatLng(39.915071, 116.403907)//地图中心点
        val zoom = 11.0f
        mapStatusBuilder.target(target).zoom(zoom)
        mBaiduMap = getMapView().map
        mBaiduMap?.setOnMapLoadedCallback { mapLoaded() }
        mBaiduMap?.setOnMarkerClickListener { marker ->
            onMarkClick(marker)
            // Returning true marks the marker click as handled once onMarkClick has run.
            true
        }
        // The activity itself is the listener, so a concrete subclass has to implement the
        // OnMapStatusChangeListener methods.
        mBaiduMap?.setOnMapStatusChangeListener(this)
        mBaiduMap?.setOnMapClickListener(object : BaiduMap.OnMapClickListener {
            override fun onMapClick(latLng: LatLng?) {
                mapClick(latLng)
            }

            // POI taps are reported as handled and are not passed to mapClick.
            override fun onMapPoiClick(mapPoi: MapPoi?): Boolean {
                return true
            }

        })
    }

    override fun onPause() {
        super.onPause()
        getMapView().onPause()
    }

    override fun onResume() {
        super.onResume()
        getMapView().onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Custom map styling is switched off through a static MapView call before the view itself
        // is destroyed.
        MapView.setMapCustomEnable(false)
        getMapView().onDestroy()
    }

    fun animateTo(lat: Double, lng: Double) {
        val latLng = LatLng(lat, lng)
        val mapStatusBuilder = MapStatus.Builder()
        // Only the target is put on the builder, so this moves the centre without passing a zoom.
        mapStatusBuilder.target(latLng)
        val mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatusBuilder.build())
        mBaiduMap?.animateMapStatus(mapStatusUpdate)
    }

    fun animateTo(lat: Double, lng: Double, zoom: Float) {
        val latLng = LatLng(lat, lng)
        val mapStatusBuilder = MapStatus.Builder()
        mapStatusBuilder.target(latLng).zoom(zoom)
        val mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatusBuilder.build())
        mBaiduMap?.animateMapStatus(mapStatusUpdate)
    }

    fun setMapType(type: Int) {
        mBaiduMap?.mapType = type
    }

    /**
     * w and h default to the view's size at call time, which is 0 before layout. When animate is
     * set, the camera is fitted to the bounds of every point in pts.
     */
    fun addPolygon(pts: MutableList<LatLng>, stroke: Int, strokeColor: Int, fillColor: Int,
                   animate: Boolean = false,
                   w: Int = getMapView().width,
                   h: Int = getMapView().height
    ) { //图层
        val ooPolygon = PolygonOptions()
                .points(pts)
                .stroke(Stroke(stroke, strokeColor))//描边
                .fillColor(fillColor)//填充颜色
        mBaiduMap?.addOverlay(ooPolygon)
        if (animate) {
            var b = LatLngBounds.Builder()
            for (latlng in pts) {
                b = b.include(latlng)
            }
            val latlngBounds = b.build()
            val u = MapStatusUpdateFactory.newLatLngBounds(latlngBounds, w, h)
            mBaiduMap?.animateMapStatus(u)
        }
    }

    fun addPoint(point: LatLng, animate: Boolean = false,
                 selected_normal_res: Int = R.drawable.point_location,
                 selected_abnormal_res: Int = R.drawable.point_location,
                 unselected_normal_res: Int = R.drawable.point_location,
                 unselected_abnormal_res: Int = R.drawable.point_location

    ): GridMarker {
        // Screen point (0, height) is the bottom-left corner in map coordinates. If the projection
        // is null, the point itself is used, giving a distance from the point to itself.
        // mBaiduMap!! throws before onCreate.
        val leftBottomPoint = mBaiduMap!!.projection?.fromScreenLocation(Point(0, getMapView().height)) ?: point
        val marker = GridMarker(applicationContext, point, mBaiduMap!!, BaiduMapUtilByRacer.getDistanceWithoutUtil(leftBottomPoint.latitude, leftBottomPoint.longitude, point.latitude, point.longitude),
                selected_normal_res, selected_abnormal_res, unselected_normal_res, unselected_abnormal_res)
        // Animates to zoom 16 whenever asked, with no check on the coordinates.
        if (animate) {
            animateTo(point.latitude, point.longitude, 16f)
        }
        return marker
    }


    fun updatePoint(m: GridMarker, zoom: Float) {
        m?.let {
            // Hands the zoom to the marker's own zoom property.
            m.zoom = zoom
        }
    }


    /**
     * Turns off every gesture, then overlooking and zoom by name, and hides the zoom buttons.
     */
    fun disableMapViewEvent() {
        val settings = mBaiduMap?.uiSettings
        settings?.setAllGesturesEnabled(false)
        settings?.setOverlookingGesturesEnabled(false)
        settings?.setZoomGesturesEnabled(false)
        getMapView().showZoomControls(false)
    }

}
