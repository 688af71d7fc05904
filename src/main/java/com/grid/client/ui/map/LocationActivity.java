/*
 * Lets the user pick a point on a Baidu map, starting from coordinates and an address passed in
 * the launching intent. The chosen latitude, longitude and address text are returned as the
 * activity result. When GPS is on and coarse location permission is granted, a device fix is taken
 * and marked. Each time the map stops moving, its centre is reverse geocoded, becomes the selected
 * point and fills the address field, unless it lies 150 metres or more from the fix, in which case
 * the fix is re-marked. A content observer, active from onStart to onStop, switches gestures with
 * the GPS provider and relocates after it turns on.
 */
package com.grid.client.ui.map;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.grid.client.GridApplication;
import com.grid.client.R;
import com.grid.client.util.ToastUtil;
import com.grid.client.util.Utils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import framework.hz.salmon.base.BaseActivity;
import framework.hz.salmon.view.TitleBar;
import framework.loaction.android.rxlocation.BaiduMapUtilByRacer;
import framework.loaction.android.rxlocation.LocationBean;

import io.reactivex.functions.Consumer;

import java.math.BigDecimal;

public class LocationActivity extends BaseActivity {
    private static Context mContext;
    @BindView(com.gsgrid.client.R.id.mMapView)
    TextureMapView mMapView;
    @BindView(R.id.ibMLLocate)
    ImageView ibMLLocate;
    @BindView(R.id.ivLocationTip)
    ImageView ivLocationTip;
    @BindView(com.gsgrid.client.R.id.tb_header)
    TitleBar tb_header;
    @BindView(R.id.edt_addr)
    EditText edt_addr;
    /**
     * Device fix from the last successful locate; it stays null until then, and every distance
     * check is skipped while it is null.
     */
    private LocationBean currentLocation;
    private boolean isGpsOpen = false;
    private LocationManager mLocationManager;
    private BaiduMap mBaiduMap;
    private Marker mMarker = null;
    /**
     * lat and lng hold the selected point; 0 in either one counts as no selection, both on entry
     * and on confirm.
     */
    private double lat;
    private double lng;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        mContext = this;
        ButterKnife.bind(this);
        mLocationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        tb_header.setPadding(0, getStatusHeight(this),0,0);
        ibMLLocate = (ImageView) findViewById(R.id.ibMLLocate);
        BaiduMapUtilByRacer.goneMapViewChild(mMapView, true, true);
        // 获取地图控制器
        mBaiduMap = mMapView.getMap();
        // 设置缩放级别
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
        mBaiduMap.setOnMapStatusChangeListener(mapStatusChangeListener);
        mBaiduMap.setOnMapClickListener(mapOnClickListener);
        mBaiduMap.getUiSettings().setZoomGesturesEnabled(false);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        Intent intent = getIntent();
        lat = intent.getDoubleExtra("lat",0);
        lng = intent.getDoubleExtra("lng",0);
        String addr = intent.getStringExtra("addr");
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        // This re-enables the zoom gestures that were turned off just above; locate() runs later
        // and disables all gestures again if GPS is off.
        uiSettings.setAllGesturesEnabled(true);
        uiSettings.setZoomGesturesEnabled(true);
        // Fallback centre and zoom 7, used when the intent brings no usable point.
        LatLng test = new LatLng(38.683791,100.5083135);
        float jinbiText = 7;
        // Both coordinates must be non-zero; a point with either one at exactly 0 is treated as
        // absent.
        if (lat != 0 && lng != 0) {
            test = new LatLng(lat, lng);
            // mMarker is still null during onCreate, so this always clears the map before the
            // incoming point is marked.
            if (mMarker != null) {
                mMarker.remove();
            } else {
                mBaiduMap.clear();
            }
            jinbiText = 16f;
            mMarker = BaiduMapUtilByRacer.showMarkerByResource(this.getApplicationContext(), lat, lng, R.mipmap.point, mBaiduMap, 0, true, 16);
            mMarker.setAnchor(0.5f,0.5f);
            edt_addr.setText(addr);
        }
        locate();
        iniEvent();
        ViewTreeObserver vto = ivLocationTip.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = ivLocationTip.getHeight();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivLocationTip.getLayoutParams();
                // Once laid out, the tip image is raised by half its own height, for example -30
                // for a 60 px image; the listener removes itself so this runs once, and the cast
                // needs a LinearLayout parent.
                layoutParams.topMargin = -height/2;
                ivLocationTip.setLayoutParams(layoutParams);
                ivLocationTip.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        mMapView.showZoomControls(false);
        setOnclick();
        tb_header.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a known fix, the selection is checked against it first; a point 150 m or
                // more away is refused and the fix is marked again instead of returning.
                if(currentLocation != null && !inArea()){
                    showLocation();
                    showToast("超出了当前位置150米范围内");
                }else if(lat != 0 && lng != 0){
                    // The result reuses the launching intent, overwriting its lat, lng and addr
                    // extras with the selection and the edited address text.
                    Intent intent = getIntent();
                    intent.putExtra("lat",lat);
                    intent.putExtra("lng",lng);
                    intent.putExtra("addr",edt_addr.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }else {
                    showToast("位置选取失败，请检查是否开启了定位");
                }
            }
        });
        // Animates to the incoming point at zoom 16, or to the fallback at zoom 7, and ends in a
        // map status change that reverse geocodes the centre.
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(test).zoom(jinbiText);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    private void setOnclick(){

    }


    public void locate(){
        // openGPS() decides the branch; isGpsOpen is what lets reverse geocode results change the
        // selection.
        if (openGPS()) {
            isGpsOpen = true;

            RxPermissions rxPermissions = new RxPermissions(LocationActivity.this);
            rxPermissions.request(
                    Manifest.permission.ACCESS_COARSE_LOCATION
            ).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    if( aBoolean){
                        BaiduMapUtilByRacer.locateByBaiduMap(GridApplication.getContext(), 1000, Utils.getUserInfo(), new BaiduMapUtilByRacer.LocateListener() {

                            @Override
                            public void onLocating() {
                            }
                            @Override
                            public void onLocateSucceed(LocationBean location) {
                                // mBaiduMap is nulled in onDestroy, so a fix that arrives after
                                // the screen is gone is dropped.
                                if (mBaiduMap != null) {
                                    currentLocation = location;
                                    showLocation();
                                }
                            }
                            @Override
                            public void onLocateFiled() {
                            }
                        });
                    }else {
                        ToastUtil.showShort(LocationActivity.this,"请打开权限");
                    }
                }
            });
        } else {
            // With GPS off, all gestures are disabled, so the map cannot be moved to pick a point.
            isGpsOpen = false;
            UiSettings uiSettings = mBaiduMap.getUiSettings();
            uiSettings.setAllGesturesEnabled(false);
            uiSettings.setZoomGesturesEnabled(false);
        }
    }

    /**
     * The caller must have set currentLocation; the old marker is removed, or the whole map
     * cleared when there is none.
     */
    private void showLocation(){
        if (mMarker != null) {
            mMarker.remove();
        } else {
            mBaiduMap.clear();
        }
        // A fix with either coordinate at 0 leaves the map with no marker.
        if(currentLocation.getLatitude() == 0 || currentLocation.getLongitude() == 0){
            return;
        }
        mMarker = BaiduMapUtilByRacer.showMarkerByResource(this.getApplicationContext(), currentLocation.getLatitude(), currentLocation.getLongitude(), R.mipmap.point, mBaiduMap, 0, true, 16);
        mMarker.setAnchor(0.5f,0.5f);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only request code 888 with RESULT_OK triggers a new locate; other results are passed
            // straight to the superclass.
            case 888:
                if (resultCode == RESULT_OK) {
                    locate();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void iniEvent() {
        ibMLLocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locate();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    BaiduMap.OnMapClickListener mapOnClickListener = new BaiduMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            hintKeyBoard();
        }

        @Override
        public boolean onMapPoiClick(MapPoi mapPoi) {
            return false;
        }
    };

    private static final double EARTH_RADIUS = 6.371393E06;

    private static final double RADIAN = 0.017453292519943295;

    private static final double HALF = 0.5;

    BaiduMap.OnMapStatusChangeListener mapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // Each finished map movement creates its own GeoCoder to reverse geocode the map
            // centre; the coder destroys itself after its single result.
            final GeoCoder mSearch = GeoCoder.newInstance();
            mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                    if (reverseGeoCodeResult != null && reverseGeoCodeResult.getLocation() != null) {
                        // With GPS off, results are ignored, so the selection keeps its previous
                        // value.
                        if(isGpsOpen){
                            // The selection is updated before the distance check, so an
                            // out-of-range point stays selected and the confirm button checks it
                            // again.
                            lat = reverseGeoCodeResult.getLocation().latitude;
                            lng = reverseGeoCodeResult.getLocation().longitude;
                            if(currentLocation != null && !inArea()){
                                showLocation();
                                showToast("超出了当前位置150米范围内");
                            }else {
                                // The address is the geocoded address followed directly by its
                                // semantic description, with no separator.
                                String addr = reverseGeoCodeResult.getAddress() + reverseGeoCodeResult.getSematicDescription();
                                edt_addr.setText(addr);
                            }

                        }

                    }
                    // Runs for every result, including null ones, so no coder outlives its lookup.
                    mSearch.destroy();
                }
            });
            mSearch.reverseGeoCode(
                    new ReverseGeoCodeOption().location(
                            new LatLng(mapStatus.target.latitude, mapStatus.target.longitude)));
        }
    };

    /**
     * Haversine distance from the fix to the selected point: d = 2R·asin(sqrt(sin²(Δφ/2) +
     * cosφ1·cosφ2·sin²(Δλ/2))), with RADIAN converting degrees to radians and the division by HALF
     * supplying the factor 2. It requires currentLocation to be non-null.
     */
    private boolean inArea(){
        boolean inArea = false;
        //得到当前地址纬度
        double lat1 = currentLocation.latitude;
        double lng1 = currentLocation.longitude;
        //得到填写地址的纬度
        double lat2 = lat;
        double lng2 = lng;
        double radLat1 = lat1 * RADIAN;
        double radLat2 = lat2 * RADIAN;
        double a = radLat1 - radLat2;
        double b = (lng1 - lng2) * RADIAN;
        double sa2 = Math.sin(a / 2.0);
        double sb2 = Math.sin(b / 2.0);
        // For example, two points 0.001° of latitude apart give about 6371393 × 1.745e-5 ≈ 111.20
        // m, which is in range; 0.0015° gives about 166.80 m, which is not.
        BigDecimal bd = new BigDecimal(EARTH_RADIUS * Math.asin(Math.sqrt(sa2 * sa2 + Math.cos(radLat1) * Math.cos(radLat2) * sb2 * sb2)) / HALF);
        double distance = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        // The distance is rounded half-up to 2 decimals before the strict comparison, so 149.995
        // becomes 150.00 and is out of range.
        if (distance < 150.00) {
            inArea = true;
        }
        return inArea;
    }

    @Override
    protected void onDestroy() {
        // 释放地图资源
        ibMLLocate.setImageBitmap(null);
        ibMLLocate.setImageResource(0);
        ibMLLocate = null;
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
            // Nulling the map here is what makes late locate callbacks skip their work.
            mBaiduMap = null;
        }
        if (mMapView != null) {
            mMapView.destroyDrawingCache();
            mMapView.onDestroy();
            mMapView = null;
        }
        mMarker = null;
        super.onDestroy();
        System.gc();
    }

    /**
     * The handler on the main looper makes onChange run on the UI thread. mBaiduMap is used
     * without a null check, which relies on the observer being removed in onStop, before
     * onDestroy.
     */
    private final ContentObserver mGpsMonitor = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            boolean isOpen = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isGpsOpen = isOpen;
            UiSettings ui = mBaiduMap.getUiSettings();
            if (isOpen) {
                ui.setAllGesturesEnabled(true);
                ui.setZoomGesturesEnabled(true);

                // After GPS is switched on, locating waits 1000 ms instead of starting at once.
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        locate();
                    }
                }, 1000);
            } else {
                ui.setAllGesturesEnabled(false);
                ui.setZoomGesturesEnabled(false);
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Watches the allowed location providers setting, without descendant URIs; it is paired
        // with the unregister in onStop.
        getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED),
                false,
                mGpsMonitor);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getContentResolver().unregisterContentObserver(mGpsMonitor);
    }
}
