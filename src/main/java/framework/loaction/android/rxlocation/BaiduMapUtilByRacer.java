package framework.loaction.android.rxlocation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.List;

/**
 * 百度地图工具：单次定位、反地理编码取周边POI、两点距离、地图标注与移动。
 */
public class BaiduMapUtilByRacer {

    private static final double EARTH_RADIUS_METERS = 6378137.0;

    public interface LocateListener {
        void onLocating();

        void onLocateSucceed(LocationBean locationBean);

        void onLocateFiled();
    }

    public interface GeoCodePoiListener {
        void onGetSucceed(LocationBean locationBean, List<PoiInfo> poiList);

        void onGetFailed();
    }

    /**
     * Locates once: onLocating is called at once, then onLocateSucceed with the first fix or
     * onLocateFiled when the first report is a failure. The client stops after that report.
     *
     * @param time     scan span of the location client in milliseconds
     * @param userInfo the signed-in user's description; the location service takes no user
     *                 field, so it is not sent
     */
    public static void locateByBaiduMap(Context context, int time, String userInfo, final LocateListener listener) {
        final LocationClient client = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        option.setScanSpan(time);
        client.setLocOption(option);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                client.unRegisterLocationListener(this);
                client.stop();
                if (location != null && isFix(location.getLocType())) {
                    LocationBean bean = new LocationBean();
                    bean.setLatitude(location.getLatitude());
                    bean.setLongitude(location.getLongitude());
                    listener.onLocateSucceed(bean);
                } else {
                    listener.onLocateFiled();
                }
            }
        });
        listener.onLocating();
        client.start();
    }

    /**
     * GPS, network, cached and offline results carry a position; every other type is a failure.
     */
    private static boolean isFix(int locType) {
        return locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation
                || locType == BDLocation.TypeCacheLocation || locType == BDLocation.TypeOffLineLocation;
    }

    /**
     * Reverse-geocodes the point and reports it with the POIs around it. The answer arrives
     * later, on the main thread.
     */
    public static void getPoisByGeoCode(final double lat, final double lng, final GeoCodePoiListener listener) {
        final GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                geoCoder.destroy();
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    listener.onGetFailed();
                    return;
                }
                LocationBean bean = new LocationBean();
                bean.setLatitude(lat);
                bean.setLongitude(lng);
                listener.onGetSucceed(bean, result.getPoiList());
            }
        });
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(lat, lng)));
    }

    /**
     * Great-circle (haversine) distance between two points, in whole metres.
     */
    public static int getDistanceWithoutUtil(double lat1, double lng1, double lat2, double lng2) {
        double phi1 = Math.toRadians(lat1);
        double phi2 = Math.toRadians(lat2);
        double dPhi = Math.toRadians(lat2 - lat1);
        double dLambda = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dPhi / 2) * Math.sin(dPhi / 2)
                + Math.cos(phi1) * Math.cos(phi2) * Math.sin(dLambda / 2) * Math.sin(dLambda / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return (int) Math.round(EARTH_RADIUS_METERS * c);
    }

    /**
     * Animates the map to the point at the given zoom level.
     */
    public static void moveToTarget(LatLng latLng, BaiduMap baiduMap, int zoom) {
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, zoom));
    }

    /**
     * Adds a marker drawn from a drawable or mipmap resource, and optionally moves the map to it.
     */
    public static Marker showMarkerByResource(Context context, double lat, double lng, int resId, BaiduMap baiduMap,
                                              int zIndex, boolean moveTo, int zoom) {
        LatLng point = new LatLng(lat, lng);
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(drawableToBitmap(ContextCompat.getDrawable(context, resId)));
        Marker marker = (Marker) baiduMap.addOverlay(new MarkerOptions().position(point).icon(icon).zIndex(zIndex));
        if (moveTo) {
            moveToTarget(point, baiduMap, zoom);
        }
        return marker;
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Hides the map's logo (its image children) and its zoom controls.
     */
    public static void goneMapViewChild(TextureMapView mapView, boolean goneLogo, boolean goneZoomControls) {
        if (goneLogo) {
            for (int i = 0; i < mapView.getChildCount(); i++) {
                View child = mapView.getChildAt(i);
                if (child instanceof ImageView) {
                    child.setVisibility(View.GONE);
                }
            }
        }
        if (goneZoomControls) {
            mapView.showZoomControls(false);
        }
    }
}
