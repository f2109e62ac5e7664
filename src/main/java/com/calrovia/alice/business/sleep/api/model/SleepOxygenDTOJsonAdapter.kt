/*
 * Converts SleepOxygenDTO to and from JSON with Moshi's streaming API. Delegate adapters are built
 * once in the constructor. fromJson maps each key by its index in options into nullable locals,
 * skips unknown keys, and builds the DTO after the object closes. toJson writes the three fields
 * in a fixed order. Because all fields are nullable, a missing key and a JSON null both give null.
 */
package com.calrovia.alice.business.sleep.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * **类 `SleepOxygenDTO`** 的 JsonAdapter。
 */
class SleepOxygenDTOJsonAdapter(moshi: Moshi) : JsonAdapter<SleepOxygenDTO>() {

    /**
     * Indexes 0 to 2 follow this order and are matched by the when branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("bloodOxygenList", "totalMaxVal", "totalMinVal")

    /**
     * Decodes the list elements with the adapter Moshi resolves for SleepOxygenPoint.
     */
    private val nullableMutableListOfSleepOxygenPointAdapter =
        moshi.adapter<List<SleepOxygenPoint>?>(
            Types.newParameterizedType(List::class.java, SleepOxygenPoint::class.java),
            emptySet(),
            "bloodOxygenList"
        )

    /**
     * Boxed Int adapter shared by totalMaxVal and totalMinVal. Its label of totalMaxVal is used in
     * error messages for both fields.
     */
    private val nullableIntAdapter =
        moshi.adapter<Int?>(Int::class.javaObjectType, emptySet<Annotation>(), "totalMaxVal")

    override fun toString()= "GeneratedJsonAdapter(SleepOxygenDTO)"

    /**
     * 将 JSON 转换为 SleepOxygenDTO 对象。
     *
     * @param reader JsonReader 实例。
     * @return 转换后的 SleepOxygenDTO 对象。
     */
    override fun fromJson(reader: JsonReader): SleepOxygenDTO = with(reader) {
        beginObject()

        // Locals start null so that an absent key gives a null field. A repeated key keeps its
        // last value.
        var bloodOxygenList: List<SleepOxygenPoint>? = null
        var totalMaxVal: Int? = null
        var totalMinVal: Int? = null

        while (hasNext()) {
            when (selectName(options)) {
                0 -> bloodOxygenList = nullableMutableListOfSleepOxygenPointAdapter.fromJson(this)
                1 -> totalMaxVal = nullableIntAdapter.fromJson(this)
                2 -> totalMinVal = nullableIntAdapter.fromJson(this)
                -1 -> {
                    this.skipName()
                    this.skipValue()
                }
            }
        }
        endObject()

        SleepOxygenDTO(
            bloodOxygenList,
            totalMaxVal,
            totalMinVal
        )
    }

    /**
     * 将 SleepOxygenDTO 对象转换为 JSON。
     *
     * @param writer JsonWriter 实例。
     * @param value_ 要转换的 SleepOxygenDTO 对象。
     */
    override fun toJson(writer: JsonWriter, value_: SleepOxygenDTO?) {
        // A null DTO is rejected instead of being written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        with(writer) {
            beginObject()
            with(value_) {
                // Whether a null field is written depends on the writer's serializeNulls setting.
                name("bloodOxygenList")
                nullableMutableListOfSleepOxygenPointAdapter.toJson(
                    writer, bloodOxygenList
                )
                name("totalMaxVal")
                nullableIntAdapter.toJson(
                    writer, totalMaxVal
                )
                name("totalMinVal")
                nullableIntAdapter.toJson(
                    writer, totalMinVal
                )
            }
            endObject()
        }
    }
}
