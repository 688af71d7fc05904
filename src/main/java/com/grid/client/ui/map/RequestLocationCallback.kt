/*
 * After the permission check passes, requests a location fix and hands it to
 * LocationSuccessAction. The flag is passed through to addPoint.
 */
package com.grid.client.ui.map

import framework.hz.salmon.util.PermissonUtil
import framework.loaction.android.rxlocation.LocationRequester

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class RequestLocationCallback(val activity: GridMapActivity, val flag: Boolean) : PermissonUtil.Callback {

    override fun success() {
        // take(1) ends the stream after the first fix. The request runs on the io scheduler, and
        // the fix arrives on the main thread.
        LocationRequester<com.baidu.location.BDLocation>().requestLocation().take(1)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(LocationSuccessAction(this))
    }

    override fun fail() {

    }

}
