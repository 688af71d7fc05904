/*
 * Puts the fix delivered by RequestLocationCallback on the activity's map. The coordinates are
 * read at once. A single emission is then delayed 100 ms and observed on the main thread, so the
 * marker is added on the UI thread.
 */
package com.grid.client.ui.map

import com.baidu.location.BDLocation
import com.baidu.mapapi.model.LatLng

import io.reactivex.Observable

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import rx.functions.Action1

class LocationSuccessAction(val callback: RequestLocationCallback) : Action1<BDLocation> {
    override fun call(location: BDLocation) {
        val curLat = location.latitude
        val curLng = location.longitude
        // Short delay before placing the marker on the map
        Observable.just("")
                .delay(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Nothing is drawn while the activity has no map yet.
                    if (callback.activity.mBaiduMap != null) {
                        // The first fix adds a point with true and keeps it as currentLoaction.
                        // Later fixes add a point with false and keep nothing.
                        if (callback.activity.currentLoaction == null) {
                            callback.activity.currentLoaction = callback.activity.addPoint(LatLng(curLat, curLng), callback.flag, true)
                        } else {
                            callback.activity.addPoint(LatLng(curLat, curLng), callback.flag, false)
                        }
                    }
                })
    }

}
