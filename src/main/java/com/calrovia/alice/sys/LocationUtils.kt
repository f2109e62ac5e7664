package com.calrovia.alice.sys

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.utils.FileLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds the manager and the most recent fix; the listener writes location, and startLocation
 * returns it on later calls.
 */
object LocationUtils {

    /*获取LocationManager*/
    private lateinit var locationManager: LocationManager

    var location: Location? = null
    private val listener = LocationUpdateListener()

    @SuppressLint("MissingPermission")
    fun startLocation(): Location? {
        FileLog.writeLog("startLocation")
        locationManager =
            AppHolder.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Either fine or coarse permission is enough; with neither, no provider is queried and
        // nothing is registered.
        if (ContextCompat.checkSelfPermission(
                AppHolder.context, android.Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(
                AppHolder.context, android.Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {

        } else {
            return null
        }
        val provider = locationManager.getProviders(true)
        // Providers are tried in order fused, GPS, network, among enabled ones only; if none is
        // enabled, null is returned without registering.
        val locationProvider: String = when {
            provider.contains(LocationManager.FUSED_PROVIDER) -> {
                LocationManager.FUSED_PROVIDER
            }
            provider.contains(LocationManager.GPS_PROVIDER) -> {
                LocationManager.GPS_PROVIDER
            }
            provider.contains(LocationManager.NETWORK_PROVIDER) -> {
                LocationManager.NETWORK_PROVIDER
            }
            else -> {
                return null
            }
        }
        // Registration runs later on the main thread, so a fix from this request cannot be in
        // location when this call returns.
        AppHolder.appScope.launch(Dispatchers.Main) {
            locationManager.requestLocationUpdates(locationProvider, 5000, 0f, listener)
        }

        // Falls back to the last known fix, which may be null or old.
        return if (location == null) {
            locationManager.getLastKnownLocation(locationProvider).also { location = it }
        } else {
            location
        }
    }

    /**
     * Needs startLocation to have run once, because locationManager is only set there.
     */
    fun removeLocationUpdatesListener() {
        location = null
        locationManager.removeUpdates(listener)
    }

}
