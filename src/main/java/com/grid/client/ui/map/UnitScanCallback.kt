/*
 * When the scanner reports success, starts the capture screen for request code 1002, the same as
 * DeviceScanCallback.
 */
package com.grid.client.ui.map

import android.content.Intent

import com.mining.app.zxing.MipcaActivityCapture

class UnitScanCallback(val listener: UnitDetailClickListener) : MipcaActivityCapture.Callback {
    override fun onSuccess(it: Intent) {
        val intent = Intent(listener.activity, MipcaActivityCapture::class.java)
        // This extra is the only difference from the intent on the facility path.
        intent.putExtra("ableEmptyCode", true)
        listener.activity.startActivityForResult(intent, 1002)
    }
}
