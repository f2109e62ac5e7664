/*
 * Declares a suspending Retrofit POST that sends a location and returns a forecast wrapped twice
 * in NetResultData.
 */
package com.calrovia.alice.business.weather

import com.calrovia.alice.net.model.NetResultData
import retrofit2.http.Body
import retrofit2.http.POST

interface WeatherApi {


    @POST("/device-rest/api/weather/v1.0/local/weather/get")
    suspend fun getWeather(
        @Body location: LocationDTO
    ): NetResultData<NetResultData<WeatherForecastDTO>>
}
