/*
 * Asks for coarse location permission on create through RxPermissions and shows a toast only when
 * it is granted; a denial does nothing.
 */
package com.grid.client.ui

import android.Manifest
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.widget.Toast

import com.grid.client.R
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

class TestActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
        var rxPermissions = RxPermissions(this);

        // The subscription is not kept, so it is never disposed here.
        rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(Consumer {
            if (it) {
                Toast.makeText(this@TestActivity, "定位开启", Toast.LENGTH_LONG).show()
            }
        });
    }
}
