/*
 * Converts HeartRateInterval to and from a JSON object with the keys end, percent, start, type and
 * value, and every key is required. fromJson scans the object into one local per key, then checks
 * each local and builds the result. toJson writes the five keys back in a fixed order. Both
 * methods delegate to three field adapters that are fetched from the Moshi instance once, when
 * this adapter is built.
 */
package com.calrovia.alice.business.sport.api.model

import com.calrovia.alice.upload.enums.HeartRateRange
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi 生成的代理类，
 * 会自动序列化和反序列化 HeartRateInterval 类
 */
class HeartRateIntervalJsonAdapter(
        moshi: Moshi
) : JsonAdapter<HeartRateInterval>() {
    override fun fromJson(reader: JsonReader): HeartRateInterval {
        // The locals start as null so that the checks after the loop can spot a key that never
        // appeared; a key repeated in the input overwrites the earlier value.
        var end:Int ?=null
        var percent:Int ?=null
        var start:Int ?=null
        var type:HeartRateRange ?=null
        var value:Long ?=null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, so 0 to 4 follow the order end,
            // percent, start, type, value; for example "start" gives 2. A JSON null for any key
            // fails at once, and for the value key the error names the property value__.
            when (reader.selectName(options)) {
                0 -> end = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("end", "end", reader)
                1 -> percent = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("percent", "percent", reader)
                2 -> start = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("start", "start", reader)
                3 -> type = heartRateRangeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("type", "type", reader)
                4 -> value = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("value__", "value", reader)
                -1 -> {
                    // selectName does not consume an unknown key, so both its name and its value
                    // must be skipped to keep the reader in step for the next hasNext.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // These checks run after endObject, so a missing key is reported only once the whole
        // object has been read.
        if (end == null) {
            throw Util.missingProperty("end", "end", reader)
        }
        if (percent == null) {
            throw Util.missingProperty("percent", "percent", reader)
        }
        if (start == null) {
            throw Util.missingProperty("start", "start", reader)
        }
        if (type == null) {
            throw Util.missingProperty("type", "type", reader)
        }
        if (value == null) {
            throw Util.missingProperty("value__", "value", reader)
        }

        return HeartRateInterval(end = end,
            percent = percent,
            start = start,
            type = type,
            value = value)
    }

    override fun toJson(writer: JsonWriter, value_: HeartRateInterval?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("end")
        intAdapter.toJson(writer, value_.end)
        writer.name("percent")
        intAdapter.toJson(writer, value_.percent)
        writer.name("start")
        intAdapter.toJson(writer, value_.start)
        writer.name("type")
        heartRateRangeAdapter.toJson(writer, value_.type)
        writer.name("value")
        longAdapter.toJson(writer, value_.value)
        writer.endObject()
    }

    private val options = JsonReader.Options.of(
        "end",
        "percent",
        "start",
        "type",
        "value",
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "end"
    )

    private val heartRateRangeAdapter: JsonAdapter<HeartRateRange> =
        moshi.adapter(HeartRateRange::class.java, emptySet(), "type")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        emptySet(),
        "value"
    )



    /**
     * 39 is the exact length of GeneratedJsonAdapter(HeartRateInterval): 21 plus 17 plus 1.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("HeartRateInterval").append(')')
    }
}
