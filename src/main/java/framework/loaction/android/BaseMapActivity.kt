/*
 * Base activity that owns a Baidu map shown in a TextureMapView supplied by the subclass. onCreate
 * takes the BaiduMap from getMapView, routes map-loaded, marker-click and map-click events to the
 * abstract hooks, and registers the activity itself as the status-change listener. It then
 * animates to a fixed starting view. The pause, resume and destroy callbacks are passed on to the
 * view, so the view's lifecycle follows the activity's. The helpers below act through mBaiduMap,
 * so their ?. calls are skipped, and addPoint throws, until onCreate has set it.
 */
package framework.loaction.android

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
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds

import framework.hz.salmon.base.BaseTakePhotoActivity
import framework.loaction.android.rxlocation.BaiduMapUtilByRacer

abstract class BaseMapActivity : BaseTakePhotoActivity(), BaiduMap.OnMapStatusChangeListener {

    //地图类型
    companion object {
        val NORMAL = 1
        val SATELLITE = 2
    }

    /**
     * Null until onCreate reads it from the map view; the helpers below depend on it being set.
     */
    var mBaiduMap: BaiduMap? = null

    /**
     * Called many times, including inside onCreate. It must return the same view each time and be
     * ready before any code after a subclass's super.onCreate call runs.
     */
    abstract fun getMapView(): TextureMapView
    abstract fun mapLoaded()
    abstract fun mapClick(latLng: LatLng?)
    abstract fun onMarkClick(marker: Marker?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mapStatusBuilder = MapStatus.Builder()
        val target = LatLng(37.712014, 100.5083135)//地图中心点
        val zoom = 6.0f
        mapStatusBuilder.target(target).zoom(zoom)
        mBaiduMap = getMapView().map
        mBaiduMap?.setOnMapLoadedCallback { mapLoaded() }
        mBaiduMap?.setOnMarkerClickListener { marker ->
            onMarkClick(marker)
            // Returning true marks the marker click as handled once onMarkClick has run.
            true
        }
        // The activity itself is the status-change listener, so a concrete subclass has to
        // implement the OnMapStatusChangeListener methods.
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
        // The start view, zoom 6 around the fixed centre, is applied as an animation only after
        // all listeners are in place.
        val mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatusBuilder.build())
        mBaiduMap?.animateMapStatus(mapStatusUpdate)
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
        // The type is passed as is; NORMAL and SATELLITE above are the values this class defines.
        mBaiduMap?.mapType = type
    }

    /**
     * w and h default to the view's size at call time, which is 0 before layout. When animate is
     * set, the camera is fitted to the bounds of every point in pts within that w by h area.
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
                 selected_normal_res: Int = R.drawable.location2,
                 selected_abnormal_res: Int = R.drawable.location2,
                 unselected_normal_res: Int = R.drawable.location2,
                 unselected_abnormal_res: Int = R.drawable.location2

    ): GridMarker {
        // Screen point (0, height) is the view's bottom-left corner converted to map coordinates.
        // If the projection is null, the point itself is used, so the distance below is then
        // measured from the point to itself. mBaiduMap!! throws if onCreate has not run.
        val leftBottomPoint = mBaiduMap!!.projection?.fromScreenLocation(Point(0, getMapView().height)) ?: point
        val marker = GridMarker(applicationContext, point, mBaiduMap!!, BaiduMapUtilByRacer.getDistanceWithoutUtil(leftBottomPoint.latitude, leftBottomPoint.longitude, point.latitude, point.longitude),
            selected_normal_res, selected_abnormal_res, unselected_normal_res, unselected_abnormal_res)
        // toInt truncates, so any latitude or longitude between -1 and 1 skips the animation. For
        // (0.4, 116.3), the latitude gives 0 and the camera stays put, just as for an unset (0, 0)
        // point.
        if (animate && point.latitude.toInt() != 0 && point.longitude.toInt() != 0) {
            animateTo(point.latitude, point.longitude, 16f)
        }
        return marker
    }

    /**
     * A call giving only point and animate resolves to the overload above, since that one leaves
     * fewer defaults unused, so isNew must be passed to reach this one. With isNew false, no
     * marker is made and null is returned, yet the camera can still move, here to zoom 14.
     */
    fun addPoint(point: LatLng, animate: Boolean = false, isNew: Boolean = true,
                 selected_normal_res: Int = R.drawable.location2,
                 selected_abnormal_res: Int = R.drawable.location2,
                 unselected_normal_res: Int = R.drawable.location2,
                 unselected_abnormal_res: Int = R.drawable.location2

    ): GridMarker? {
        val leftBottomPoint = mBaiduMap!!.projection?.fromScreenLocation(Point(0, getMapView().height)) ?: point
        var marker: GridMarker? = null
        if (isNew) {
            marker = GridMarker(applicationContext, point, mBaiduMap!!, BaiduMapUtilByRacer.getDistanceWithoutUtil(leftBottomPoint.latitude, leftBottomPoint.longitude, point.latitude, point.longitude),
                selected_normal_res, selected_abnormal_res, unselected_normal_res, unselected_abnormal_res

            )
        }
        if (animate && point.latitude.toInt() != 0 && point.longitude.toInt() != 0) {
            animateTo(point.latitude, point.longitude, 14f)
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

    /**
     * Hides the zoom and scale controls only; gestures stay enabled.
     */
    fun disableControlUI() {
        getMapView().showZoomControls(false)
        getMapView().showScaleControl(false)
    }

}
