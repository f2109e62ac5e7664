/*
 * Converts StandBean to and from a JSON object with seven keys, each optional and each allowed to
 * be JSON null. fromJson reads the object once and stores recognised values in locals, skipping
 * unknown keys. For each key it sees, it clears one bit of mask. If all seven keys appeared it
 * calls the constructor directly; otherwise it calls the Kotlin synthetic defaults constructor,
 * looked up once and cached in constructorRef, and passes it the mask. toJson writes every
 * property under its key in declaration order.
 */
package com.calrovia.alice.business.stand.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StandBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StandBean>() {

    @Volatile
    private var constructorRef: Constructor<StandBean>? = null

    /**
     * Each name's index is both its branch number in fromJson and the bit position cleared in
     * mask, so reordering here means renumbering both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "standTimes", "standGoal", "reachGoal",
        "standList", "avgStandTimes", "reachGoalDays",
        "standDayList"
    )

    /**
     * This one Int? adapter is shared by standTimes, standGoal, avgStandTimes and reachGoalDays.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(),
        "standTimes"
    )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType, emptySet(),
        "reachGoal"
    )

    private val nullableMutableListOfFloatAdapter: JsonAdapter<List<Float>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            Float::class.javaObjectType
        ), emptySet(),
        "standList"
    )

    private val nullableMutableListOfDayStandListDTOAdapter: JsonAdapter<List<DayStandListDTO>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                DayStandListDTO::class.java
            ),
            emptySet(), "standDayList"
        )

    override fun fromJson(reader: JsonReader): StandBean? {
        reader.beginObject()
        // One bit per property, cleared when the property was read
        var mask = -1
        var standTimes: Int? = null
        var standGoal: Int? = null
        var reachGoal: Boolean? = null
        var standList: List<Float>? = null
        var avgStandTimes: Int? = null
        var reachGoalDays: Int? = null
        var standDayList: List<DayStandListDTO>? = null
        // An explicit JSON null still clears the key's bit, so the property ends up null rather
        // than defaulted; a repeated key overwrites the earlier value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    standTimes = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    standGoal = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    reachGoal = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    standList = nullableMutableListOfFloatAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    avgStandTimes = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    reachGoalDays = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    standDayList = nullableMutableListOfDayStandListDTOAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
            }
        }
        reader.endObject()
        // -128 is -1 with bits 0 to 6 cleared, meaning all seven keys were read. Every default is
        // null and every local starts null, so both paths yield the same values for the same
        // input.
        if (mask == -128) {
            return StandBean(
                standTimes,
                standGoal,
                reachGoal,
                standList,
                avgStandTimes,
                reachGoalDays,
                standDayList
            )
        }
        // The parameter list is the seven property types followed by the int mask and
        // DefaultConstructorMarker of Kotlin's synthetic defaults constructor.
        val localConstructor: Constructor<StandBean> = this.constructorRef
            ?: StandBean::class.java.getDeclaredConstructor(
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Boolean::class.javaObjectType,
                List::class.java,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Example: {"standGoal":8} clears only 0x2, so mask is -3 and the constructor fills the
        // other six properties with their null defaults.
        return localConstructor.newInstance(
            standTimes,
            standGoal,
            reachGoal,
            standList,
            avgStandTimes,
            reachGoalDays,
            standDayList,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: StandBean?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is handed to the writer even when its value is null; whether a null pair
        // reaches the output depends on the writer's null-serialization setting.
        writer.beginObject()
        writer.name("standTimes")
        nullableIntAdapter.toJson(writer, value_.standTimes)
        writer.name("standGoal")
        nullableIntAdapter.toJson(writer, value_.standGoal)
        writer.name("reachGoal")
        nullableBooleanAdapter.toJson(writer, value_.reachGoal)
        writer.name("standList")
        nullableMutableListOfFloatAdapter.toJson(writer, value_.standList)
        writer.name("avgStandTimes")
        nullableIntAdapter.toJson(writer, value_.avgStandTimes)
        writer.name("reachGoalDays")
        nullableIntAdapter.toJson(writer, value_.reachGoalDays)
        writer.name("standDayList")
        nullableMutableListOfDayStandListDTOAdapter.toJson(writer, value_.standDayList)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(StandBean)"
    }
}
