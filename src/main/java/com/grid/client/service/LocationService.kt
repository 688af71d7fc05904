/*
 * Started service that re-arms a wakeup alarm aimed at LocationReceiver and then asks for one
 * location fix, caching it in shared preferences. Each start with a non-null intent schedules the
 * next broadcast AUTO_LOCATION_TIME ms ahead on the elapsed-realtime clock. From KitKat on, that
 * alarm fires once, so any later run needs another start command. The fix is skipped when the last
 * stored fix is under 30 seconds old or coarse location permission is missing. Results are stored
 * under the auto_location_* keys as a millisecond time plus latitude and longitude strings.
 */
package com.grid.client.service

import android.Manifest
import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.IBinder
import android.os.SystemClock
import android.util.Log
import com.baidu.location.BDLocation
import com.grid.client.common.GlobalVariable
import com.vondear.rxtools.RxSPTool
import framework.loaction.android.rxlocation.LocationRequester
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class LocationService : Service() {

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent means the system restarted the service on its own, so neither the alarm
        // nor a fix is done.
        if (intent != null) {

            val alarmManager: AlarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val triggerAtTime = SystemClock.elapsedRealtime() + GlobalVariable.AUTO_LOCATION_TIME
            val i = Intent(this, LocationReceiver::class.java)
            // Request code 0 and flags 0 give the same PendingIntent on each call, so each new
            // alarm replaces the previous one rather than stacking.
            val pendingIntent = PendingIntent.getBroadcast(this, 0, i, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Fires even in Doze idle and fires only once.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent)
            } else {
                // Starts at the current time, so the first broadcast is due at once and then
                // repeats every AUTO_LOCATION_TIME ms.
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), GlobalVariable.AUTO_LOCATION_TIME, pendingIntent)
            }

            getLocation()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun getLocation() {
        Log.d("LocationService", "curr time:" + System.currentTimeMillis())
        // Example: last fix stored at 100,000 ms and now 120,000 ms gives 20,000 ms, which is not
        // over 30,000 ms, so no fix is requested.
        if (System.currentTimeMillis() - RxSPTool.getLong(applicationContext, "auto_location_time") > 30 * 1000 &&
                packageManager.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, packageName) == PackageManager.PERMISSION_GRANTED) {

            val requester = LocationRequester<BDLocation>()
            requester.requestLocation()
                    .take(1) // Limit location callback channel to receive.
                    .subscribeOn(Schedulers.io())  // Operate on the IO thread
                    .observeOn(AndroidSchedulers.mainThread()) // Back to the main thread to obtain the results of interest
                    .subscribe(object : Action1<BDLocation> {
                        override fun call(location: BDLocation?) {
                            // A null location would throw here, since the value is
                            // force-unwrapped.
                            Log.d("LocationService", "location:" + location!!.latitude + "/" + location.longitude)
                            RxSPTool.putLong(applicationContext, "auto_location_time", System.currentTimeMillis())
                            RxSPTool.putString(applicationContext, "auto_location_lat", location.getLatitude().toString())
                            RxSPTool.putString(applicationContext, "auto_location_lng", location.getLongitude().toString())
                        }
                    })
        }
    }
}
