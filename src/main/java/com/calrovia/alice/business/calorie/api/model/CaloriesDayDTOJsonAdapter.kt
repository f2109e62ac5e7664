/*
 * Moshi JSON adapter that reads and writes CaloriesDayDTO one property at a time. A delegate
 * adapter for each property type is resolved once from the Moshi instance at construction, and
 * both reading and writing route values through these delegates. Reading matches keys against a
 * prebuilt options table and skips unknown keys. It fails if caloriesArray is null or absent.
 * Writing names all six properties in a fixed order.
 */
package com.calrovia.alice.business.calorie.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CaloriesDayDTOJsonAdapter(moshi: Moshi) : JsonAdapter<CaloriesDayDTO>() {
    /**
     * The position of each name here is the value selectName returns, so this order must match the
     * when branches in fromJson, from 0 for avgCalories to 5 for userId.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "avgCalories",
        "belongDay",
        "caloriesArray",
        "deviceId",
        "totalCalories",
        "userId"
    )

    /**
     * Shared by avgCalories and totalCalories; asking for the boxed Float type gives an adapter
     * that turns a JSON null into null.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> =
        moshi.adapter(Float::class.javaObjectType, emptySet(), "avgCalories")

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "belongDay")

    /**
     * Types.newParameterizedType builds the List<Float> type so Moshi can supply a collection
     * adapter; the trailing name labels error messages.
     */
    private val mutableListOfFloatAdapter: JsonAdapter<MutableList<Float>> = moshi.adapter(
        Types.newParameterizedType(
            MutableList::class.java, Float::class.javaObjectType
        ), emptySet(), "caloriesArray"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "deviceId")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "userId")

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("CaloriesDayDTO").append(')')
    }

    /**
     * Each local starts as null so that a key that never appears stays null after the loop.
     */
    override fun fromJson(reader: JsonReader): CaloriesDayDTO {
        var avgCalories: Float? = null
        var belongDay: Long? = null
        var caloriesArray: MutableList<Float>? = null
        var deviceId: String? = null
        var totalCalories: Float? = null
        var userId: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A known key maps to its index in options and an unknown key maps to -1; for example
            // the key "userId" gives 5.
            when (reader.selectName(options)) {
                0 -> avgCalories = nullableFloatAdapter.fromJson(reader)
                1 -> belongDay = nullableLongAdapter.fromJson(reader)
                // An explicit JSON null for caloriesArray throws at once, before the check for a
                // missing key.
                2 -> caloriesArray = mutableListOfFloatAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("caloriesArray", "caloriesArray", reader)

                3 -> deviceId = nullableStringAdapter.fromJson(reader)
                4 -> totalCalories = nullableFloatAdapter.fromJson(reader)
                5 -> userId = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only caloriesArray is mandatory: if its key never appeared, missingProperty throws,
        // while the other nulls go straight into the constructor.
        return CaloriesDayDTO(
            avgCalories,
            belongDay,
            caloriesArray ?: throw Util.missingProperty("caloriesArray", "caloriesArray", reader),
            deviceId,
            totalCalories,
            userId
        )
    }

    override fun toJson(writer: JsonWriter, value_: CaloriesDayDTO?) {
        // This adapter rejects null itself; writing a nullable value needs a nullSafe wrapper
        // around it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Properties are written in the same order as options, each through the same delegate used
        // for reading.
        writer.beginObject()
        writer.name("avgCalories")
        nullableFloatAdapter.toJson(writer, value_.avgCalories)
        writer.name("belongDay")
        nullableLongAdapter.toJson(writer, value_.belongDay)
        writer.name("caloriesArray")
        mutableListOfFloatAdapter.toJson(writer, value_.caloriesArray)
        writer.name("deviceId")
        nullableStringAdapter.toJson(writer, value_.deviceId)
        writer.name("totalCalories")
        nullableFloatAdapter.toJson(writer, value_.totalCalories)
        writer.name("userId")
        nullableIntAdapter.toJson(writer, value_.userId)
        writer.endObject()
    }
}
