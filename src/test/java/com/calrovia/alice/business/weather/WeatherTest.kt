/*
 * Checks the weather path end to end and then the forecast conversion on its own. The first test
 * gives the shadow location manager a known position, binds a simulated watch and waits for a
 * weather push. It then decodes the city name, the day count and today's temperatures from the
 * push's bytes and compares them with WeatherRepository's data. With location permission denied,
 * refreshWeather must push nothing new. The second test fixes the Joda clock and feeds
 * WeatherTools.convertSetting a hand-made forecast. BoundWatch.release runs after each test.
 */
package com.calrovia.alice.business.weather

import android.Manifest
import android.location.Location
import android.location.LocationManager
import com.calrovia.alice.SignedIn.waitFor
import com.calrovia.alice.TestServer
import com.calrovia.alice.business.device.ui.setting.BoundWatch
import com.calrovia.plugin.ble.data.tracker.setting.ATWeatherType
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 5: the phone's position goes to the backend, and the forecast it answers goes to the watch. */
@RunWith(RobolectricTestRunner::class)
class WeatherTest {

    @After
    fun release() = BoundWatch.release()

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theForecastReachesTheWatchAfterTheServerAnswers() {
        // Evaluated only for its side effect, so the test server is up before the watch binds.
        TestServer.server
        val locations = app.getSystemService(LocationManager::class.java)
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 22.54; longitude = 114.06; time = System.currentTimeMillis() }
        // Both providers get the same enabled fix, so whichever one the app asks returns this
        // position.
        listOf(LocationManager.FUSED_PROVIDER, LocationManager.GPS_PROVIDER).forEach {
            shadowOf(locations).setProviderEnabled(it, true)
            shadowOf(locations).setLastKnownLocation(it, here)
        }
        // The fifth byte is random, 00 to C7, so each run uses a different address.
        val watch = BoundWatch("LS411-B", String.format("CE:55:00:00:%02X:01", (Math.random() * 200).toInt())).watch
        // 0x7D: cmd, update time (4), city name length and name, day count, then 13 bytes a day
        val pushed = { synchronized(watch.received) { watch.received.map { it.dataBytes }.filter { it[0] == 0x7D.toByte() } } }
        assertTrue(waitFor(20) { pushed().isNotEmpty() })
        val bytes = pushed().last()
        // The name length is at index 5 and the name starts at 6. With the 15-character name, the
        // day count sits at 21 and today's record starts at 22, so its maximum is at 24 and its
        // minimum at 25.
        val city = String(bytes, 6, bytes[5].toInt())
        assertEquals("22.54N, 114.06E", city)
        assertEquals(7, bytes[6 + city.length].toInt())
        val today = WeatherRepository.getData()!!.dayArray!![0]
        assertEquals(today.tempMax, bytes[7 + city.length + 2].toInt())
        assertEquals(today.tempMin, bytes[7 + city.length + 3].toInt())

        // without the location permission nothing is asked of the server or pushed
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The count is taken before the refresh, so only a new push could make the wait succeed.
        val count = pushed().size
        WeatherRepository.refreshWeather()
        assertFalse(waitFor(20) { pushed().size > count })
    }

    /** The conversion reads the clock for the next hour; the test sets it to 23:30 today, whose next hour is tomorrow's first. */
    @Test
    fun conversionTakesTheNextHourForTodayAndNeedsTheRequiredValues() {
        // The fixed time is 23:30 today, whose next hour falls at 00:30 tomorrow. The clock is
        // reset to system time in finally, so later tests see the real time even if an assertion
        // fails.
        val now = DateTime().withTimeAtStartOfDay().plusHours(23).plusMinutes(30)
        DateTimeUtils.setCurrentMillisFixed(now.millis)
        try { convertsAt(now) } finally { DateTimeUtils.setCurrentMillisSystem() }
    }

    private fun convertsAt(now: DateTime) {
        val day = { date: DateTime, icon: Int -> DailyWeather(date.toString("yyyy-MM-dd"), 40, "06:01", "18:30", 30, 21, null, 7, icon, null, null, 12) }
        val next = HourlyWeather(now.plusHours(1).millis, 55, 27, 305, null, null, 9)
        val forecast = WeatherForecastDTO(null, 80, 26, now.millis, "Shenzhen", null, listOf(day(now, 100), day(now.plusDays(1), 999)), listOf(next))
        val setting = WeatherTools.convertSetting(forecast)!!
        assertEquals("Shenzhen", setting.cityName)
        val (first, second) = setting.items
        // In the first item, temperature, humidity and wind (27, 55, 9) come from the next hourly
        // entry, aqi 80 from the forecast, and high, low and uv (30, 21, 7) from today's record.
        // The second item takes humidity 40 from its own day record.
        assertEquals(listOf(27, 55, 9, 80), listOf(first.temperature, first.humidity, first.wind, first.aqi))
        assertEquals(ATWeatherType.LightRain, first.weatherState)
        assertEquals(listOf(30, 21, 7), listOf(first.temperature1, first.temperature2, first.uv))
        assertEquals(ATWeatherType.SunnyDay, second.weatherState) // an unknown icon code
        assertEquals(40, second.humidity)
        // Conversion gives null when aqi is missing or when there are no day records.
        assertNull(WeatherTools.convertSetting(forecast.copy(aqi = null)))
        assertNull(WeatherTools.convertSetting(forecast.copy(dayArray = emptyList())))
    }
}
