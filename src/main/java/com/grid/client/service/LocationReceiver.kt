package com.grid.client.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Fired by the alarm that LocationService arms; it starts the service again, which takes a fix
 * and arms the next alarm.
 */
class LocationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        context.startService(Intent(context, LocationService::class.java))
    }
}
