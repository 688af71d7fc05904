/*
 * When the scanner reports success, starts the capture screen for a result under request code
 * 1002, the same code that UnitScanCallback uses.
 */
package com.grid.client.ui.map

import android.content.Intent

import com.mining.app.zxing.MipcaActivityCapture

class DeviceScanCallback(val listener: DeviceDetailClickListener) : MipcaActivityCapture.Callback {
    override fun onSuccess(it: Intent) {
        val intent = Intent(listener.activity, MipcaActivityCapture::class.java)
        listener.activity.startActivityForResult(intent, 1002)
    }
}
