package com.calrovia.alice.sys

import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import com.calrovia.alice.utils.FileLog

class LocationUpdateListener : LocationListener {
    /**
     * Each fix replaces LocationUtils.location, so the next startLocation returns it instead of
     * the last known fix.
     */
    override fun onLocationChanged(loc: Location) {
        FileLog.writeLog("location  lng:${loc.longitude}, lat:${loc.latitude}")
        LocationUtils.location = loc
    }

    /**
     * These callbacks only log; they never change the stored location.
     */
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        FileLog.writeLog("onStatusChanged--->provider:$provider,status:$status,extras:$extras")
    }

    override fun onProviderEnabled(provider: String) {
        FileLog.writeLog("onProviderEnabled--->provider:$provider")
    }

    override fun onProviderDisabled(provider: String) {
        FileLog.writeLog("onProviderDisabled--->provider:$provider")
    }
}
