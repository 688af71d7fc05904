/*
 * Handles a tap on a unit entry. It sets isCheckUnit to true and stores the unit as currentUnit.
 * It then either looks the unit up by id or opens the scanner.
 */
package com.grid.client.ui.map

import android.view.View

import com.grid.client.api.response.GetGridMapInfoResponse
import com.mining.app.zxing.MipcaActivityCapture

class UnitDetailClickListener(val activity: GridMapActivity, private val data: GetGridMapInfoResponse.DataBean.UnitInfoBean.UnitListBean?) : View.OnClickListener {
    override fun onClick(it: View) {
        activity.isCheckUnit = true
        activity.currentUnit = data
        // The data must be non-null here. An empty sunit_code calls appScanById with the id; a
        // non-empty one opens the scanner.
        if (data!!.sunit_code.isEmpty()) {
            activity.appScanById(data!!.id)
        } else {
            MipcaActivityCapture.getIntent(activity, UnitScanCallback(this))
        }
    }
}
