/*
 * Caches a weather forecast as JSON in a preferences DataStore and refreshes it from the network
 * using the device location. refreshWeather reads a location from LocationUtils and, when there is
 * none or the request fails, hands off to refreshLocation, which schedules another attempt on the
 * app scope and counts attempts in the shared retries field. On success it stops location updates,
 * resets that counter, fills cityName from the geocoder, saves the DTO and then pushes whatever is
 * cached to LSSettingWriter. getData returns null for an empty or unparsable cache.
 */
package com.calrovia.alice.business.weather

import android.content.Context
import android.location.Geocoder
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.app.clear
import com.calrovia.alice.app.getData
import com.calrovia.alice.app.putData
import com.calrovia.alice.net.core.AbstractNetRepository
import com.calrovia.alice.net.json.JsonUtils
import com.calrovia.alice.net.model.NetResultData
import com.calrovia.alice.sdk.LSSettingWriter
import com.calrovia.alice.sys.LocationUtils
import com.calrovia.alice.utils.FileLog
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object WeatherRepository :
    AbstractNetRepository<WeatherApi>(WeatherApi::class.java) {

    /**
     * preferencesDataStore gives one DataStore per file name, reached through this Context
     * extension.
     */
    val Context.weatherForecast: DataStore<Preferences> by preferencesDataStore(name = "weather_forecast.cache")

    private val store = AppHolder.context.weatherForecast

    /**
     * A null dto calls clear on the store instead of writing; if formatting throws, nothing is
     * written.
     */
    fun putData(dto: WeatherForecastDTO?) {
        if (dto == null) store.clear()
        else {
            try {
                store.putData("weather", JsonUtils.format(dto))
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    fun getData(): WeatherForecastDTO? {
        val data = store.getData("weather", "")
        // The empty-string default stands for "nothing cached yet".
        if (data.isEmpty()) return null
        return try {
            JsonUtils.parse(data, WeatherForecastDTO::class.java)
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

    suspend fun getWeather(
        location: LocationDTO
    ): NetResultData<WeatherForecastDTO> = catchError {
        val response = shareProvider().getWeather(location)
        val result = apiCall(response)
        // The forecast sits one level down in the response, so result.data?.data is unwrapped
        // here.
        if (result.isSuccess()) NetResultData.success(result.data?.data)
        else NetResultData.error(result)
    }

    fun refreshWeather() {
        val location = LocationUtils.startLocation()
        // With no location fix, refreshLocation retries every 10 seconds, at most 3 times in a row.
        if (location == null) {
            FileLog.writeLog("refresh weather has no location info")
            refreshLocation()
        } else {
            FileLog.writeLog("refresh weather  lng:${location.longitude}, lat:${location.latitude}")
            runBackground {
                val request = LocationDTO(lng = location.longitude, lat = location.latitude)
                val data =  getWeather(request)
                if (data.isSuccess()) {
                    LocationUtils.removeLocationUpdatesListener()
                    // Resetting here gives the next failure chain its full set of retries.
                    retries = 0
                    val geocoder = Geocoder(AppHolder.context, Locale.getDefault())
                    try {
                        val addresses =
                            geocoder.getFromLocation(location.latitude, location.longitude, 1)
                        // cityName falls back in order: subLocality, then locality, then the
                        // server's locationName, so an address with only a locality uses that.
                        if (addresses.isNullOrEmpty()) {
                            data.data?.cityName = data.data?.locationName
                        } else {
                            var locality = addresses[0].subLocality
                            if (locality.isNullOrEmpty()) locality = addresses[0].locality
                            if (locality.isNullOrEmpty()) locality = data.data?.locationName
                            data.data?.cityName = locality
                        }
                    } catch (ex: IOException) {
                        ex.printStackTrace()
                    }
                    putData(data.data)
                } else refreshLocation()
                // This runs after both branches, so after a failed request the previously cached
                // forecast is pushed again.
                val updateData = getData()
                if (updateData != null) LSSettingWriter.pushWeather(updateData)
            }
        }
    }

    private var retries = 0

    // Retries the weather refresh after a 10 second wait; after 3 retries in a row it gives up
    // until the next refreshWeather call from outside.
    fun refreshLocation() {
        // Calls one to three schedule a retry; the fourth makes retries 4, resets it to 0 and
        // schedules nothing.
        if (++retries > 3) { retries = 0; return }
        runBackground {
            // 10,000 ms between attempts.
            delay(1000 * 10)
            refreshWeather()
        }
    }

    fun runBackground(block: suspend CoroutineScope.() -> Unit) {
        // Runs on Dispatchers.IO, which suits the blocking geocoder lookup and store access done
        // inside these blocks.
        AppHolder.appScope.launch(Dispatchers.IO, block = block)
    }
}
