/*
 * Shows a map screen with two buttons that open AlarmFeedbackActivity, one with "isReal" false and
 * one with true. onCreate finishes at once when no user is logged in; otherwise it pads the title
 * bar by the status bar height, adds one point at fixed coordinates and turns off map input. The
 * map callbacks here are all empty.
 */
package com.grid.client.ui

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.Button

import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.grid.client.R
import com.grid.client.common.GlobalVariable
import com.grid.client.util.Utils

import framework.hz.salmon.view.TitleBar
import framework.loaction.android.BaseMapActivity

class SmokeCheckActivity : BaseMapActivity() {
    override fun onMarkClick(mark: Marker?) {
    }

    override fun mapLoaded() {
    }

    override fun mapClick(latLng: LatLng?) {
    }

    override fun getMapView(): TextureMapView {
        // Gives the base map class the map view from the layout set in onCreate.
        return findViewById(R.id.map_view) as TextureMapView
    }

    override fun onTakeSuccess() {
    }

    override fun onMapStatusChangeStart(p0: MapStatus?) {
    }

    override fun onMapStatusChangeStart(p0: MapStatus?, p1: Int) {
    }

    override fun onMapStatusChange(p0: MapStatus?) {
    }

    override fun onMapStatusChangeFinish(p0: MapStatus?) {
    }

    /**
     * Returns false, so this class never reports a message as handled.
     */
    override fun handleMessage(msg: Message?): Boolean {
        return false
    }

    override fun onClick(v: View?) {
        // The !! throws if a null view is passed.
        when (v!!.id) {
            R.id.btn_virtual -> {
                var intent = Intent(this, AlarmFeedbackActivity::class.java)
                // The same target screen is opened for both buttons; only the "isReal" flag tells
                // them apart.
                intent.putExtra("isReal", false)
                startActivity(intent)
            }
            R.id.btn_real -> {
                var intent = Intent(this, AlarmFeedbackActivity::class.java)
                intent.putExtra("isReal", true)
                startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_smoke_check)
        super.onCreate(savedInstanceState)
        // With no logged-in user the activity closes, and the rest of the setup, button listeners
        // included, is skipped.
        if (GlobalVariable.getLoginUser(this) == null) {
            finish()
        } else {
            if (isImmersionBarEnabled()) {
                initImmersionBar()
            }
            (findViewById(R.id.tb_header) as TitleBar).setPadding(0, Utils.getStatusHeight(this), 0, 0)
            addPoint(LatLng(39.915071, 116.403907), true)
            // Map input is turned off after the point is added, so the user cannot move the map
            // away from it.
            disableMapViewEvent()
            (findViewById(R.id.btn_virtual) as Button).setOnClickListener(this)
            (findViewById(R.id.btn_real) as Button).setOnClickListener(this)
        }
    }
}
