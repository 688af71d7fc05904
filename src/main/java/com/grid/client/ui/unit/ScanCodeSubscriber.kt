/*
 * Checks a scanned code with the server before accepting it for a new unit. A code bound to
 * neither a unit nor a facility is written into the unit code field. Otherwise only a short toast
 * is shown. The progress dialog is dismissed on completion or error, not in onNext.
 */
package com.grid.client.ui.unit

import android.content.Context
import android.text.TextUtils

import com.grid.client.R
import com.grid.client.api.response.ScanResp
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.util.ToastUtil
import com.grid.client.view.HintTextView

class ScanCodeSubscriber(val unitActivity: UnitAddInputActivity, val code: String, context: Context) : BaseSubscriber<ScanResp>(context) {
    override fun onNext(scanResp: ScanResp) {
        super.onNext(scanResp)
        // A code not yet bound to a unit or facility may be used
        if (TextUtils.isEmpty(scanResp.data.unit_id) && TextUtils.isEmpty(scanResp.data.facility_id)) {
            // The text comes from the constructor's code rather than the response, so the field
            // shows exactly what was scanned.
            unitActivity.findViewById<HintTextView>(R.id.unit_code).text = code
        } else {
            ToastUtil.showShort(unitActivity, "该二维码已经录入")
        }
    }

    override fun onCompleted() {
        super.onCompleted()
        unitActivity.dismissProgressDialog()
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        unitActivity.dismissProgressDialog()
    }
}
