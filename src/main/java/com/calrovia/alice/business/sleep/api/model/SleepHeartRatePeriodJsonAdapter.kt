/*
 * Converts SleepHeartRatePeriod to and from JSON and requires all three fields to be present and
 * non-null. fromJson reads keys into nullable locals and throws as soon as a value is JSON null.
 * After the object closes, it throws again if any key never appeared. toJson writes the three
 * fields in a fixed order.
 */
package com.calrovia.alice.business.sleep.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * **类 `SleepHeartRatePeriod`** 的 JsonAdapter。
 */
class SleepHeartRatePeriodJsonAdapter(moshi: Moshi) : JsonAdapter<SleepHeartRatePeriod>() {

    /**
     * Indexes 0 to 2 follow this key order and must match the when branches in fromJson.
     */
    private val options = JsonReader.Options.of("heartRateVal", "isAbnormal", "time")

    /**
     * Non-null adapters. The elvis checks in fromJson turn any null result into an error naming
     * the key and the reader path.
     */
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "heartRateVal")
    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "isAbnormal")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "time")

    override fun toString() = "GeneratedJsonAdapter(SleepHeartRatePeriod)"

    /**
     * 将 JSON 转换为 SleepHeartRatePeriod 对象。
     *
     * @param reader JsonReader 实例。
     * @return 转换后的 SleepHeartRatePeriod 对象。
     */
    override fun fromJson(reader: JsonReader): SleepHeartRatePeriod = with(reader) {
        beginObject()
        // These locals are nullable only to record whether each key was seen. A null value after
        // the loop means the key was missing.
        var heartRateVal: Int? = null
        var isAbnormal: Boolean? = null
        var time: String? = null

        while (hasNext()) {
            when (selectName(options)) {
                // A JSON null fails here at once with an unexpected-null error, which is separate
                // from the missing-property error raised after the loop.
                0 -> heartRateVal = intAdapter.fromJson(this) ?: throw Util.unexpectedNull("heartRateVal", "heartRateVal", this)
                1 -> isAbnormal = booleanAdapter.fromJson(this) ?: throw Util.unexpectedNull("isAbnormal", "isAbnormal", this)
                2 -> time = stringAdapter.fromJson(this) ?: throw Util.unexpectedNull("time", "time", this)
                -1 -> {
                    // Unknown keys are skipped, name and value, so extra server fields do no harm.
                    this.skipName()
                    this.skipValue()
                }
            }
        }
        endObject()

        // Example: {"heartRateVal":60,"isAbnormal":false} leaves time null, so the third check
        // throws a missing-property error for time.
        val localHeartRateVal = heartRateVal ?: throw Util.missingProperty("heartRateVal", "heartRateVal", this)
        val localIsAbnormal = isAbnormal ?: throw Util.missingProperty("isAbnormal", "isAbnormal", this)
        val localTime = time ?: throw Util.missingProperty("time", "time", this)

        SleepHeartRatePeriod(localHeartRateVal, localIsAbnormal, localTime)
    }

    /**
     * 将 SleepHeartRatePeriod 对象转换为 JSON。
     *
     * @param writer JsonWriter 实例。
     * @param value_ 要转换的 SleepHeartRatePeriod 对象。
     */
    override fun toJson(writer: JsonWriter, value_: SleepHeartRatePeriod?) {
        // A null period is rejected instead of being written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        with(writer) {
            beginObject()
            with(value_) {
                // All three fields are non-null, so each key is always written with a value.
                name("heartRateVal")
                intAdapter.toJson(writer, heartRateVal)
                name("isAbnormal")
                booleanAdapter.toJson(writer, isAbnormal)
                name("time")
                stringAdapter.toJson(writer, time)
            }
            endObject()
        }
    }
}
