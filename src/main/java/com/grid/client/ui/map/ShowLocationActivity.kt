/*
 * Map screen that shows the single point given by the "lat" and "lng" intent extras. The base map
 * activity drives it: mapLoaded places the point, and the other map, click and message hooks do
 * nothing. onCreate closes the screen if no user is logged in.
 */
package com.grid.client.ui.map

import android.os.Bundle
import android.os.Message
import android.view.View

import butterknife.ButterKnife

import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.grid.client.R
import com.grid.client.common.GlobalVariable

import framework.hz.salmon.base.BaseActivity
import framework.hz.salmon.view.TitleBar
import framework.loaction.android.BaseMapActivity

/**
 * Shows the point passed in the "lat" and "lng" extras on the map.
 */
class ShowLocationActivity : BaseMapActivity() {


    override fun mapLoaded() {
        // A missing extra falls back to 0.0, so with both extras absent the point lands at
        // latitude 0, longitude 0.
        addPoint(LatLng(intent.getDoubleExtra("lat", 0.0), intent.getDoubleExtra("lng", 0.0)), true)
    }

    override fun getMapView(): TextureMapView {
        return findViewById(R.id.map_view2) as TextureMapView
    }

    override fun handleMessage(msg: Message): Boolean {
        return false
    }

    override fun onClick(v: View) {
    }

    override fun onTakeSuccess() {

    }
    override fun mapClick(point: LatLng?) {

    }

    override fun onMapStatusChangeStart(status: MapStatus?) {

    }

    override fun onMapStatusChangeStart(status: MapStatus?, reason: Int) {

    }

    override fun onMapStatusChange(status: MapStatus?) {

    }

    override fun onMapStatusChangeFinish(status: MapStatus?) {

    }

    override fun onMarkClick(marker: Marker?) {

    }



    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout is set and bound before super.onCreate, so map_view2 already exists if the
        // base class calls getMapView during its own onCreate.
        setContentView(R.layout.activity_show_location)
        ButterKnife.bind(this)
        super.onCreate(savedInstanceState)
        if (GlobalVariable.getLoginUser(this) == null) {
            finish()
            return
        }
        setMapType(BaseMapActivity.NORMAL)
        val tv_bar = findViewById(R.id.tv_bar) as TitleBar
        // Top padding equal to the status bar height keeps the title bar out from under the status
        // bar.
        tv_bar.setPadding(0, BaseActivity.getStatusHeight(this), 0, 0)
    }

}
