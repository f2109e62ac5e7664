/*
 * Moshi adapter for DelAlarmClock that has no JSON fields: reading skips every name and value and
 * returns an instance with an empty item list, and writing emits an empty object.
 */
package com.calrovia.alice.sdk.setting.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused")
class DelAlarmClockJsonAdapter(moshi: Moshi) : JsonAdapter<DelAlarmClock>() {

    /**
     * With no options, selectName returns -1 for every name, so each entry falls into the skip
     * branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of()

    override fun fromJson(reader: JsonReader): DelAlarmClock {
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DelAlarmClock()
    }

    override fun toJson(writer: JsonWriter, value_: DelAlarmClock?) {
        if (value_ == null) {
            // Null values are rejected unless the adapter is wrapped with nullSafe.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.endObject()
    }

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("DelAlarmClock").append(')')
    }
}
