/*
 * ClusterManager owns a GridBasedAlgorithm that holds the items and a MarkerRenderer that draws
 * them. Every change (addItems, clearItems, a finished status change with a new zoom) calls
 * cluster(), which reads the map's current zoom, asks the algorithm for clusters and hands them to
 * the renderer. The renderer removes every marker it drew before and adds one per cluster. It also
 * remembers which cluster each marker shows, so that onMarkerClick can route a tap. Group icons
 * are drawn once per item count and then cached.
 */
package com.grid.client.ui.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.SparseArray;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Shows ClusterItems on a BaiduMap, grouping the ones close together on screen into one round
 * marker with their count. It re-groups when items change and when the zoom level changes, so the
 * map's status change and marker click listeners must be set to it. A tap on a single item's
 * marker goes to the item click listener, a tap on a group to the cluster click listener; an
 * unhandled group tap zooms in on the group.
 */
public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener {

    /**
     * Return true when the tap is handled; false lets the manager zoom in on the cluster.
     */
    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterInfoWindowClickListener<T extends ClusterItem> {
        void onClusterInfoWindowClick(Cluster<T> cluster);
    }

    /**
     * For a single-item marker, this return value becomes the result of onMarkerClick.
     */
    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
        void onClusterItemInfoWindowClick(T item);
    }

    private final BaiduMap mMap;
    /**
     * Items live only in this grid algorithm; the manager keeps no copy of its own.
     */
    private final Algorithm<T> mAlgorithm = new GridBasedAlgorithm<>();
    private final MarkerRenderer mRenderer;
    /**
     * NaN until the first cluster(). NaN never equals any zoom, so the first finished status
     * change always re-groups.
     */
    private float mZoom = Float.NaN;

    public ClusterManager(Context context, BaiduMap map) {
        mMap = map;
        mRenderer = new MarkerRenderer(context);
        // onAdd does nothing in this renderer, so no markers exist until the first cluster().
        mRenderer.onAdd();
    }

    /**
     * The algorithm stores items in a set, so an item added again is held once. Every marker is
     * redrawn.
     */
    public void addItems(Collection<T> items) {
        mAlgorithm.addItems(items);
        cluster();
    }

    /**
     * Redraws with no items, which removes every marker the renderer placed.
     */
    public void clearItems() {
        mAlgorithm.clearItems();
        cluster();
    }

    /** Groups the items for the current zoom level and redraws their markers. */
    public void cluster() {
        // Stored so that onMapStatusChangeFinish can skip status changes that keep the zoom.
        mZoom = mMap.getMapStatus().zoom;
        mRenderer.onClustersChanged(mAlgorithm.getClusters(mZoom));
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        mRenderer.setOnClusterClickListener(listener);
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        mRenderer.setOnClusterItemClickListener(listener);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status, int reason) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        // Only a zoom change re-groups. Cells come from world pixel coordinates that depend only
        // on zoom, so a pan or rotation keeps the same groups.
        if (status != null && status.zoom != mZoom) {
            cluster();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returns false for markers this manager did not draw.
        return mRenderer.onMarkerClick(marker);
    }

    /**
     * Draws one marker per cluster: the item's own icon for a single item, a numbered circle for a
     * group.
     */
    private class MarkerRenderer implements ClusterRenderer<T> {
        /**
         * Screen density, used to scale the 40 dp circle and the 14 dp text of group icons.
         */
        private final float density;
        /**
         * Maps each marker to the cluster it shows. It is rebuilt on every redraw and used to
         * route taps.
         */
        private final Map<Marker, Cluster<T>> mMarkers = new HashMap<>();
        /**
         * Group icons cached by item count, so the bitmap for each count is drawn once and kept
         * for the renderer's lifetime.
         */
        private final SparseArray<BitmapDescriptor> mIcons = new SparseArray<>();
        private OnClusterClickListener<T> mClusterClickListener;
        private OnClusterInfoWindowClickListener<T> mClusterInfoWindowClickListener;
        private OnClusterItemClickListener<T> mItemClickListener;
        private OnClusterItemInfoWindowClickListener<T> mItemInfoWindowClickListener;

        MarkerRenderer(Context context) {
            density = context.getResources().getDisplayMetrics().density;
        }

        @Override
        public void onAdd() {
        }

        @Override
        public void onRemove() {
            // Takes each marker off the map before the map entries are dropped, so no drawn marker
            // is left without a cluster to route its tap.
            for (Marker marker : mMarkers.keySet()) {
                marker.remove();
            }
            mMarkers.clear();
        }

        @Override
        public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
            // Clears the old markers first, so each redraw starts with no markers from this
            // renderer.
            onRemove();
            for (Cluster<T> cluster : clusters) {
                // A single item shows its own icon; a cluster of 7, for example, gets the cached
                // circle labelled 7.
                BitmapDescriptor icon = cluster.getSize() == 1
                        ? cluster.getItems().iterator().next().getBitmapDescriptor()
                        : groupIcon(cluster.getSize());
                MarkerOptions options = new MarkerOptions().position(cluster.getPosition()).icon(icon);
                // For MarkerOptions, addOverlay returns the Marker it built, and that Marker
                // becomes the key for routing taps.
                Marker marker = (Marker) mMap.addOverlay(options);
                mMarkers.put(marker, cluster);
            }
        }

        boolean onMarkerClick(Marker marker) {
            // Null for markers that some other code placed on the map.
            Cluster<T> cluster = mMarkers.get(marker);
            if (cluster == null) {
                return false;
            }
            // A single-item tap counts as handled only when the item listener exists and returns
            // true; otherwise the result is false.
            if (cluster.getSize() == 1) {
                return mItemClickListener != null
                        && mItemClickListener.onClusterItemClick(cluster.getItems().iterator().next());
            }
            // A listener that returns true stops the zoom below.
            if (mClusterClickListener != null && mClusterClickListener.onClusterClick(cluster)) {
                return true;
            }
            // Centres on the cluster's mean position two zoom levels closer, for example from 12
            // to 14. The status change that follows then re-groups the items.
            mMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(cluster.getPosition(), mMap.getMapStatus().zoom + 2));
            return true;
        }

        private BitmapDescriptor groupIcon(int size) {
            BitmapDescriptor icon = mIcons.get(size);
            if (icon != null) {
                return icon;
            }
            // 40 dp in pixels, for example 120 px at density 3.
            int d = (int) (40 * density);
            Bitmap bitmap = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Blue fill with alpha 0xCC, so the circle is partly see-through.
            paint.setColor(0xCC008CFF);
            canvas.drawCircle(d / 2f, d / 2f, d / 2f, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(14 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            // Offsetting the baseline by half of descent plus ascent centres the digits
            // vertically. Ascent is negative, so ascent −30 and descent 8 give y = 60 + 11 = 71
            // when d = 120.
            canvas.drawText(String.valueOf(size), d / 2f, d / 2f - (paint.descent() + paint.ascent()) / 2f, paint);
            icon = BitmapDescriptorFactory.fromBitmap(bitmap);
            mIcons.put(size, icon);
            return icon;
        }

        @Override
        public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
            mItemClickListener = listener;
        }

        @Override
        public void setOnClusterInfoWindowClickListener(OnClusterInfoWindowClickListener<T> listener) {
            mClusterInfoWindowClickListener = listener;
        }

        @Override
        public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
            mItemInfoWindowClickListener = listener;
        }

        @Override
        public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
            mClusterClickListener = listener;
        }
    }
}
