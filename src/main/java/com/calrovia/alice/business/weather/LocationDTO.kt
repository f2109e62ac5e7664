/*
 * A coordinate pair held as lng and lat doubles, with a Moshi adapter.
 */
package com.calrovia.alice.business.weather

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LocationDTO(
    val lng: Double,
    val lat: Double
)
