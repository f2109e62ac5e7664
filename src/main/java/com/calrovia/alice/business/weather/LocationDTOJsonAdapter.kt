/*
 * Converts LocationDTO to and from JSON with Moshi, requiring both lng and lat as numbers.
 * fromJson matches keys, reads each with a Double adapter and skips unknown keys. It raises an
 * error if a key holds null or never appears. toJson writes lng then lat.
 */
package com.calrovia.alice.business.weather

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LocationDTOJsonAdapter(moshi: Moshi) : JsonAdapter<LocationDTO>() {
    /**
     * Index 0 is lng and 1 is lat, matching the branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("lng", "lat")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
        "lng")

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("LocationDTO").append(')') }

    override fun fromJson(reader: JsonReader): LocationDTO {
        var lng: Double? = null
        var lat: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for lng is rejected at once with unexpectedNull rather
                // than being stored.
                0 -> lng = doubleAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("lng", "lng", reader)
                1 -> lat = doubleAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("lat", "lat", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject runs before the checks below, so the whole object is consumed before a missing
        // property is reported.
        reader.endObject()
        // A null local here can only mean the key never appeared, since explicit nulls were
        // already rejected; for example, {"lng": 1.5} fails on lat with missingProperty.
        return LocationDTO(
            lng = lng ?: throw Util.missingProperty("lng", "lng", reader),
            lat = lat ?: throw Util.missingProperty("lat", "lat", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: LocationDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("lng")
        doubleAdapter.toJson(writer, value_.lng)
        writer.name("lat")
        doubleAdapter.toJson(writer, value_.lat)
        writer.endObject()
    }
}
