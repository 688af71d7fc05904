package com.grid.client.ui.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Groups the items that fall into the same square of GRID_SIZE screen pixels at the given zoom
 * level; each group becomes one cluster at the mean position of its items.
 */
public class GridBasedAlgorithm<T extends ClusterItem> implements Algorithm<T> {

    private static final int GRID_SIZE = 100;

    private final Set<T> mItems = new LinkedHashSet<>();

    @Override
    public void addItem(T item) {
        mItems.add(item);
    }

    @Override
    public void addItems(Collection<T> items) {
        mItems.addAll(items);
    }

    @Override
    public void clearItems() {
        mItems.clear();
    }

    @Override
    public void removeItem(T item) {
        mItems.remove(item);
    }

    @Override
    public Set<? extends Cluster<T>> getClusters(double zoom) {
        // The world is 256 pixels wide at zoom 0 and doubles with each level.
        SphericalMercatorProjection proj = new SphericalMercatorProjection(256 * Math.pow(2, zoom));
        Map<Long, StaticCluster<T>> cells = new HashMap<>();
        Set<StaticCluster<T>> clusters = new LinkedHashSet<>();
        for (T item : mItems) {
            Point p = proj.toPoint(item.getPosition());
            long cell = (long) Math.floor(p.x / GRID_SIZE) * 1000003L + (long) Math.floor(p.y / GRID_SIZE);
            StaticCluster<T> cluster = cells.get(cell);
            if (cluster == null) {
                cluster = new StaticCluster<>();
                cells.put(cell, cluster);
                clusters.add(cluster);
            }
            cluster.add(item);
        }
        return clusters;
    }

    @Override
    public Collection<T> getItems() {
        return new ArrayList<>(mItems);
    }

    /**
     * A fixed group of items; its position is the mean of theirs.
     */
    static class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        private final List<T> mItems = new ArrayList<>();
        private double latSum, lngSum;

        void add(T item) {
            mItems.add(item);
            latSum += item.getPosition().latitude;
            lngSum += item.getPosition().longitude;
        }

        @Override
        public LatLng getPosition() {
            return new LatLng(latSum / mItems.size(), lngSum / mItems.size());
        }

        @Override
        public Collection<T> getItems() {
            return mItems;
        }

        @Override
        public int getSize() {
            return mItems.size();
        }
    }
}
