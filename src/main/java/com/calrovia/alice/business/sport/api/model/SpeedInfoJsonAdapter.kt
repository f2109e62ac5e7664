/*
 * Converts SpeedInfo to and from a JSON object whose four keys, paceInterval, paces, speeds and
 * totalTimes, are all optional. fromJson reads whatever keys appear into nullable locals and
 * passes them straight to the constructor, so an absent key gives null. toJson writes all four
 * keys in a fixed order. The field adapters come from the Moshi instance when this adapter is
 * built.
 */
package com.calrovia.alice.business.sport.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Moshi 生成的代理类，
 * 会自动序列化和反序列化 SpeedInfo 类
 */
class SpeedInfoJsonAdapter(
        moshi: Moshi
) : JsonAdapter<SpeedInfo>() {
    override fun fromJson(reader: JsonReader): SpeedInfo {
        var paceInterval: Int? = null
        var paces: List<Int>? = null
        var speeds: List<Float>? = null
        var totalTimes: List<Int>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // The indices match the order in options: paces is 1 and totalTimes is 3, and both are
            // read through the same List<Int> adapter.
            when (reader.selectName(options)) {
                0 -> paceInterval = nullableIntAdapter.fromJson(reader)
                1 -> paces = nullableMutableListOfIntAdapter.fromJson(reader)
                2 -> speeds = nullableMutableListOfFloatAdapter.fromJson(reader)
                3 -> totalTimes = nullableMutableListOfIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Unlike the HeartRateInterval adapter, this one has no missing-property check, so an
        // empty object {} yields a SpeedInfo with every field null.
        return SpeedInfo(
                paceInterval = paceInterval,
                paces = paces,
                speeds = speeds,
                totalTimes = totalTimes,
        )
    }

    override fun toJson(writer: JsonWriter, value_: SpeedInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("paceInterval")
        nullableIntAdapter.toJson(writer, value_.paceInterval)
        writer.name("paces")
        nullableMutableListOfIntAdapter.toJson(writer, value_.paces)
        writer.name("speeds")
        nullableMutableListOfFloatAdapter.toJson(writer, value_.speeds)
        writer.name("totalTimes")
        nullableMutableListOfIntAdapter.toJson(writer, value_.totalTimes)
        writer.endObject()
    }

    private val options = JsonReader.Options.of(
        "paceInterval",
        "paces",
        "speeds",
        "totalTimes",
    )

    /**
     * javaObjectType requests the boxed Integer instead of the primitive int, so the adapter Moshi
     * returns can accept a JSON null and give null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "paceInterval"
    )

    /**
     * This adapter is created once and shared by paces and totalTimes, since both have the element
     * type Int.
     */
    private val nullableMutableListOfIntAdapter: JsonAdapter<List<Int>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Int::class.javaObjectType
            ),
            emptySet(),
            "paces"
        )

    private val nullableMutableListOfFloatAdapter: JsonAdapter<List<Float>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Float::class.javaObjectType
            ),
            emptySet(),
            "speeds"
        )


    /**
     * 31 is the length of GeneratedJsonAdapter(SpeedInfo): 21 plus 9 plus 1.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("SpeedInfo").append(')')
    }
}
