/*
 * Converts SleepHeartRateDTO to and from JSON by hand, using Moshi's streaming reader and writer.
 * The constructor builds a key-index table and the delegate adapters once, and both methods reuse
 * them. fromJson matches each key against the table, keeps decoded values in locals, and builds
 * the DTO once the object closes. toJson writes the six fields in a fixed order. Every field is
 * nullable, so a missing key and a JSON null both give null, and unknown keys are skipped.
 */
package com.calrovia.alice.business.sleep.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * **类 `SleepHeartRateDTO`** 的 JsonAdapter。
 */
class SleepHeartRateDTOJsonAdapter(moshi: Moshi) : JsonAdapter<SleepHeartRateDTO>() {

    /**
     * The key order sets the index selectName returns, from 0 for heartRateList to 5 for haveRisk.
     * If this list is reordered, the when branches in fromJson must be renumbered to match.
     */
    private val options = JsonReader.Options.of(
        "heartRateList", "standardHeartRate", "standardHeartRateChg",
        "silentHeartRate", "silentHeartRateChg", "haveRisk"
    )

    /**
     * Delegate for List<SleepHeartRatePeriod>. Moshi decodes each element with the adapter it
     * resolves for SleepHeartRatePeriod, and the last argument only labels error messages.
     */
    private val nullableMutableListOfSleepHeartRatePeriodAdapter =
        moshi.adapter<List<SleepHeartRatePeriod>?>(
            Types.newParameterizedType(List::class.java, SleepHeartRatePeriod::class.java),
            emptySet(),
            "heartRateList"
        )

    /**
     * One boxed Int adapter is shared by all four integer fields. Using the boxed type lets it
     * read and write JSON null as Kotlin null.
     */
    private val nullableIntAdapter =
        moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "standardHeartRate")

    private val nullableBooleanAdapter =
        moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "haveRisk")

    override fun toString() = "GeneratedJsonAdapter(SleepHeartRateDTO)"

    /**
     * 将 JSON 转换为 SleepHeartRateDTO 对象。
     *
     * @param reader JsonReader 实例。
     * @return 转换后的 SleepHeartRateDTO 对象。
     */
    override fun fromJson(reader: JsonReader): SleepHeartRateDTO = with(reader) {
        beginObject()

        // Every local starts as null, so a key absent from the JSON leaves that field null in the
        // result.
        var heartRateList: List<SleepHeartRatePeriod>? = null
        var standardHeartRate: Int? = null
        var standardHeartRateChg: Int? = null
        var silentHeartRate: Int? = null
        var silentHeartRateChg: Int? = null
        var haveRisk: Boolean? = null

        while (hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one, so the last
            // occurrence wins.
            when (selectName(options)) {
                0 -> heartRateList = nullableMutableListOfSleepHeartRatePeriodAdapter.fromJson(this)
                1 -> standardHeartRate = nullableIntAdapter.fromJson(this)
                2 -> standardHeartRateChg = nullableIntAdapter.fromJson(this)
                3 -> silentHeartRate = nullableIntAdapter.fromJson(this)
                4 -> silentHeartRateChg = nullableIntAdapter.fromJson(this)
                5 -> haveRisk = nullableBooleanAdapter.fromJson(this)
                -1 -> {
                    this.skipName()
                    this.skipValue()
                }
            }
        }
        endObject()

        // No presence check is needed here, because null is a valid value for every constructor
        // parameter.
        SleepHeartRateDTO(
            heartRateList,
            standardHeartRate,
            standardHeartRateChg,
            silentHeartRate,
            silentHeartRateChg,
            haveRisk
        )
    }

    /**
     * 将 SleepHeartRateDTO 对象转换为 JSON。
     *
     * @param writer JsonWriter 实例。
     * @param value_ 要转换的 SleepHeartRateDTO 对象。
     */
    override fun toJson(writer: JsonWriter, value_: SleepHeartRateDTO?) {
        // A null DTO is rejected instead of being written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        with(writer) {
            beginObject()
            with(value_) {
                // Each name is written before its value. Whether a null field shows up in the
                // output depends on the writer's serializeNulls setting.
                name("heartRateList")
                nullableMutableListOfSleepHeartRatePeriodAdapter.toJson(writer, heartRateList)
                name("standardHeartRate")
                nullableIntAdapter.toJson(writer, standardHeartRate)
                name("standardHeartRateChg")
                nullableIntAdapter.toJson(writer, standardHeartRateChg)
                name("silentHeartRate")
                nullableIntAdapter.toJson(writer, silentHeartRate)
                name("silentHeartRateChg")
                nullableIntAdapter.toJson(writer, silentHeartRateChg)
                name("haveRisk")
                nullableBooleanAdapter.toJson(writer, haveRisk)
            }
            endObject()
        }
    }
}
