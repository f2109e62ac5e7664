/*
 * Converts a WeatherForecastDTO into the ATWeatherInfoSetting used by the tracker plugin. Each
 * non-null day becomes an ATWeatherItem carrying sunrise, sunset, UV and the max and min
 * temperatures. For the day that matches updateTime, temperature, humidity, wind and weather state
 * come from the hourly entry for the next hour; other days take humidity, wind and state from the
 * daily values. Icon codes pass through weatherStateFormat to a command number, and
 * parseWeatherState turns that into an ATWeatherType. A required field that is null throws inside
 * the try, so convertSetting returns null instead of a partial setting.
 */
package com.calrovia.alice.business.weather

import com.calrovia.alice.utils.DateTimeUtils
import com.calrovia.plugin.ble.data.tracker.setting.ATWeatherInfoSetting
import com.calrovia.plugin.ble.data.tracker.setting.ATWeatherItem
import com.calrovia.plugin.ble.data.tracker.setting.ATWeatherType
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

object WeatherTools {

    fun convertSetting(info: WeatherForecastDTO): ATWeatherInfoSetting? {
        val dayArray = info.dayArray ?: return null
        if (dayArray.isEmpty()) return null
        return try {
            val weatherInfoList = mutableListOf<ATWeatherItem>()
            // Milliseconds become whole seconds, e.g. 90,500 ms gives 90; with no updateTime the
            // current time is used.
            val time = ((info.updateTime ?: System.currentTimeMillis()) / 1000).toInt()
            val weatherInfoSetting = ATWeatherInfoSetting(time, weatherInfoList)
            val formatter = DateTimeFormat.forPattern("yyyy-MM-dd")
            weatherInfoSetting.cityName = info.cityName
            dayArray.filterNotNull().forEach {
                val weatherItem = ATWeatherItem()
                var state = false
                // At hour 23 the next hour is 0, tomorrow's first hour.
                val hour = DateTime().hourOfDay
                val todayData = formatter.parseDateTime(it.date).millis
                // Here updateTime must be non-null; a null makes the catch return null for the
                // whole setting.
                if (DateTimeUtils.isSameDay(todayData, info.updateTime!!)) {
                    weatherItem.aqi = info.aqi!!
                    // For the current day, take the values of the next hour's forecast
                    info.hourlyArray?.filterNotNull()?.forEach { hourly ->
                        if ((hour + 1) % 24 == DateTime(hourly.fxTime!!).hourOfDay) {
                            weatherItem.temperature = hourly.temp!!
                            weatherItem.humidity = hourly.humidity!!
                            weatherItem.wind = hourly.windSpeed!!
                            weatherItem.weatherState = parseWeatherState(hourly.weatherIconCode!!)
                            state = true
                        }
                    }
                }
                weatherItem.sunrise = it.sunrise
                weatherItem.sunset = it.sunset
                weatherItem.uv = it.uvIndex!!
                weatherItem.temperature1 = it.tempMax!!
                weatherItem.temperature2 = it.tempMin!!
                // state stays false for other days or when no hourly entry matched, and then
                // temperature is not set at all.
                if (!state) {
                    weatherItem.humidity = it.humidity!!
                    weatherItem.wind = it.windSpeed!!
                    weatherItem.weatherState = parseWeatherState(it.weatherIconCode!!)
                }

                weatherInfoList.add(weatherItem)
            }
            weatherInfoSetting
        } catch (e: Exception) {
            null
        }
    }


    /**
     * Searches entries for a matching command; a command with no match yields SunnyDay.
     */
    fun parseWeatherState(state: Int): ATWeatherType {
        val weatherState = weatherStateFormat(state)
        for (status in ATWeatherType.entries) {
            if (status.command == weatherState) return status
        }
        return ATWeatherType.SunnyDay
    }


    // Maps a weather icon code to the command value of an ATWeatherType
    fun weatherStateFormat(state: Int): Int {
        // Several icon codes share one command, and any code not listed maps to 0.
        return when (state) {
            150 -> 1; 153 -> 4; 154 -> 7; 350, 351 -> 12; 456, 457 -> 22
            100 -> 0; 101 -> 2; 102 -> 5; 103 -> 3; 104 -> 7
            300, 301, 309 -> 8; 302, 303 -> 9; 304 -> 10; 305 -> 11
            306, 314, 315, 316, 317, 318 -> 12; 307 -> 13; 308, 310 -> 14; 311 -> 15
            312 -> 16; 313 -> 17; 399 -> 12; 400 -> 20
            401, 404, 405, 406, 407, 408, 409 -> 21
            402 -> 22; 403, 410 -> 23; 499 -> 22; 500, 501 -> 28; 502, 503, 504 -> 29
            507, 508, 509, 510, 511, 512, 513, 514, 515 -> 29
            else -> 0
        }
    }

}
