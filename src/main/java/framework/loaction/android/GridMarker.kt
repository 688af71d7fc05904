/*
 * Places one Baidu map marker at a fixed point and redraws its icon when its zoom, visibility or
 * selection state changes. The icon comes from a layout: the inflated view gets the image for the
 * current state, is drawn into a bitmap inside a shared off-screen container, and becomes a
 * BitmapDescriptor for the marker. The zoom, show and state setters all end by calling
 * updateMarkerIcon, which does nothing until a marker exists. Inflated views and the container sit
 * in the companion object, so all instances share them and must be used from one thread.
 */
package framework.loaction.android

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLng

/**
 * The marker is drawn with zIndex equal to distance. All four image resources default to the same
 * drawable.
 */
class GridMarker(private val mContext: Context?, private val point: LatLng, private val mBaiduMap: BaiduMap, private val distance: Int,
                 private val selected_normal_res: Int = R.drawable.point_location, private val selected_abnormal_res: Int = R.drawable.point_location,
                 private val unselected_normal_res: Int = R.drawable.point_location, private val unselected_abnormal_res: Int = R.drawable.point_location) {

    /**
     * Null until createMaker has run. Stays non-null after show is set to false.
     */
    var marker: Marker? = null
    var zoom: Float = 0.0f
        set(value) {
            field = value
            updateMarkerIcon()
        }
    var show: Boolean = true
        set(value) {
            // A marker is created only when show goes from false to true, so setting true twice
            // does not add a second overlay.
            val wasShown = field
            field = value
            if (show) {
                if (!wasShown)
                    createMaker()
            } else {
                if (marker != null) {
                    marker!!.remove()
                }
            }
            updateMarkerIcon()
        }
    var state: Int = STATE_NORMAL_UNSELECTED
        set(value) {
            field = value
            updateMarkerIcon()
        }

    /**
     * The zoom assignment runs its setter, but marker is still null then, so only createMaker
     * draws the first icon.
     */
    init {
        zoom = mBaiduMap.mapStatus.zoom
        createMaker()
    }


    /**
     * Always uses the normal layout. The anchor (0.5, 1) puts the icon's bottom-centre on the
     * point.
     */
    private fun createMaker() {

        val view = getViewByRes(R.layout.layout_mark_normal, zoom)
        var bdview = RES_MAP[view]

        if (bdview == null) {
            bdview = fromView(view)
        }

        val ooView = MarkerOptions().position(point)
        if (bdview == null)
            // Rendering failed, for example because there is no context.
            throw NullPointerException()
        ooView.icon(bdview).zIndex(this.distance).draggable(false)
        marker = (mBaiduMap.addOverlay(ooView) as (Marker))
        marker!!.setAnchor(0.5f, 1f)
    }

    private fun updateMarkerIcon() {
        if (marker != null) {
            // Both selected states use the selected layout. Both unselected states use the normal
            // layout.
            val layout = if (state == STATE_ABNORMAL_SELECTED || state == STATE_NORMAL_SELECTED) R.layout.layout_mark_selected else R.layout.layout_mark_normal
            val view = getViewByRes(layout, zoom)
            var bd: BitmapDescriptor? = RES_MAP[view]
            if (bd == null) {
                bd = fromView(view)
            }
            if (state == STATE_ABNORMAL_SELECTED || state == STATE_NORMAL_SELECTED) {
                marker!!.setAnchor(0.5f, 1.0f)
            } else if (state == STATE_ABNORMAL_UNSELECTED || state == STATE_NORMAL_UNSELECTED) {
                marker!!.setAnchor(0.5f, 1f)
            }
            if (bd == null)
                throw NullPointerException()
            marker!!.setIcon(bd)
        }
    }

    /**
     * Views are cached per layout id and shared by every marker. The image set here overwrites any
     * other marker's, so the view must be rendered straight away.
     */
    private fun getViewByRes(layout: Int, zoom: Float): View {
        var view = VIEW_MAP[layout]
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(layout, null)!!
            VIEW_MAP[layout] = view
        }
        val imageIcon = view.findViewById<View>(R.id.icon) as ImageView

        // An unknown state value leaves whatever image the shared view held last.
        if (state == STATE_NORMAL_UNSELECTED) {
            imageIcon.setImageResource(unselected_normal_res)
        } else if (state == STATE_NORMAL_SELECTED) {
            imageIcon.setImageResource(selected_normal_res)
        } else if (state == STATE_ABNORMAL_UNSELECTED) {
            imageIcon.setImageResource(unselected_abnormal_res)
        } else if (state == STATE_ABNORMAL_SELECTED) {
            imageIcon.setImageResource(selected_abnormal_res)
        }
        return view
    }

    // Renders the view inside a shared off-screen container and converts it to a map icon.
    private fun fromView(view: View?): BitmapDescriptor? {
        try {
            // Returns null, and so makes the callers throw, when no context is available. Any
            // failure is also caught here, including a null bitmap.
            if (mContext == null)
                return null
            if (container == null)
                container = FrameLayout(mContext)

            container!!.removeAllViews()
            container!!.addView(view)
            container!!.isDrawingCacheEnabled = true
            val bitmap = getBitmap(container)
            val descriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
            bitmap!!.recycle()
            return descriptor
        } catch (e: Throwable) {
            e.printStackTrace()
            return null
        }

    }

    /**
     * Returns an immutable ARGB_8888 copy of the view's drawing cache, or null on any failure.
     */
    private fun getBitmap(view: View?): Bitmap? {
        var bmp: Bitmap?
        try {
            if (view == null) {
                throw NullPointerException()
            } else {
                // Drops any old cache so the capture reflects the image just set.
                view.destroyDrawingCache()
                // Mode 0 is UNSPECIFIED, so the view measures to its own preferred size.
                view.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0))
                view.layout(0, 0, view.measuredWidth, view.measuredHeight)
                val cache = view.drawingCache
                bmp = cache.copy(Bitmap.Config.ARGB_8888, false)
                view.destroyDrawingCache()
            }
            return bmp
        } catch (e: Throwable) {
            e.printStackTrace()
            bmp = null
        }

        return bmp
    }


    companion object {
        var container: FrameLayout? = null
        val RES_MAP = HashMap<View, BitmapDescriptor>()
        val VIEW_MAP = HashMap<Int, View>()
        /**
         * The four marker states: normal or abnormal, each selected or unselected.
         */
        val STATE_NORMAL_UNSELECTED = 1
        val STATE_NORMAL_SELECTED = 2
        val STATE_ABNORMAL_UNSELECTED = 3
        val STATE_ABNORMAL_SELECTED = 4
    }
}
