/*
 * Handles a tap on a facility entry. It marks the activity as checking a facility rather than a
 * unit and stores the facility. It then either looks the facility up by id or opens the scanner.
 */
package com.grid.client.ui.map

import android.view.View

import com.grid.client.api.response.GetGridMapInfoResponse
import com.mining.app.zxing.MipcaActivityCapture

class DeviceDetailClickListener(val activity: GridMapActivity, private val data: GetGridMapInfoResponse.DataBean.FacilityInfoBean.FacilityListBean?) : View.OnClickListener {
    override fun onClick(it: View) {
        activity.isCheckUnit = false
        activity.currentDevice = data
        // The data must be non-null here, because a null throws at the !!. An empty code goes
        // straight to appScanById; any other code opens the scanner.
        if (data!!.code.isEmpty()) {
            activity.appScanById(data!!.id)
        } else {
            MipcaActivityCapture.getIntent(activity, DeviceScanCallback(this))
        }
    }
}
