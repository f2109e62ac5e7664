/*
 * Converts SetSedentaryRemind to and from a JSON object with eight named fields using Moshi.
 * Reading walks the names once and hands each value to a delegate adapter for its type. A bitmask
 * records which defaulted fields appeared: if all of them did, the primary constructor is called,
 * and otherwise a defaults constructor found by reflection is called with that mask. Writing emits
 * all eight fields in a fixed order. The reflected constructor is cached after its first lookup.
 */
package com.calrovia.alice.sdk.setting.model

import com.calrovia.alice.sdk.setting.enums.WeekDay
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

internal class SetSedentaryRemindJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SetSedentaryRemind>() {
    /**
     * The order of the names sets the index selectName returns (enable is 0, days is 7), and each
     * branch in fromJson depends on that order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("enable", "startHour", "startMin", "endHour", "endMin", "sedentaryTime", "disturbMode",
            "days")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "enable")

    /**
     * One Int delegate is shared by all five integer fields, for both reading and writing.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "startHour")

    private val setDisturbModeAdapter: JsonAdapter<SetDisturbMode> =
        moshi.adapter(SetDisturbMode::class.java, emptySet(), "disturbMode")

    /**
     * Built from a parameterized MutableList<WeekDay> type, so list elements go through Moshi's
     * adapter for WeekDay.
     */
    private val mutableListOfWeekDayAdapter: JsonAdapter<MutableList<WeekDay>> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, WeekDay::class.java),
            emptySet(), "days")

    @Volatile
    private var constructorRef: Constructor<SetSedentaryRemind>? = null

    override fun fromJson(reader: JsonReader): SetSedentaryRemind {
        var enable: Boolean? = null
        // These zeros are never used as data: a field that stays absent keeps its mask bit set,
        // and the defaults constructor replaces that argument with the class's own default.
        var startHour: Int? = 0
        var startMin: Int? = 0
        var endHour: Int? = 0
        var endMin: Int? = 0
        var sedentaryTime: Int? = 0
        var disturbMode: SetDisturbMode? = null
        var days: MutableList<WeekDay>? = null
        // A cleared bit marks a parameter with a default value that was present in the JSON
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown names give -1 and are skipped along with their values; a repeated name
            // overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // enable clears no mask bit because it has no default, so a missing enable is
                // caught later by missingProperty, while a JSON null in any field throws at once
                // through unexpectedNull.
                0 -> enable = booleanAdapter.fromJson(reader)
                    ?: throw unexpectedNull("enable", "enable", reader)
                1 -> {
                    startHour = intAdapter.fromJson(reader)
                        ?: throw unexpectedNull("startHour", "startHour", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    startMin = intAdapter.fromJson(reader)
                        ?: throw unexpectedNull("startMin", "startMin", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    endHour = intAdapter.fromJson(reader)
                        ?: throw unexpectedNull("endHour", "endHour", reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    endMin = intAdapter.fromJson(reader)
                        ?: throw unexpectedNull("endMin", "endMin", reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    sedentaryTime = intAdapter.fromJson(reader)
                        ?: throw unexpectedNull("sedentaryTime", "sedentaryTime", reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    disturbMode = setDisturbModeAdapter.fromJson(reader)
                        ?: throw unexpectedNull("disturbMode", "disturbMode", reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    days = mutableListOfWeekDayAdapter.fromJson(reader)
                        ?: throw unexpectedNull("days", "days", reader)
                    mask = mask and 0x80.inv()
                }
            }
        }
        reader.endObject()
        // Bits 1 to 7 track the seven defaulted fields and bit 0 is never cleared, so -1 with
        // those seven bits cleared is 0xFFFFFF01, which is -255; any other value means at least
        // one defaulted field was absent.
        if (mask == -255) {
            // Every defaulted parameter was present, so the constructor can be called directly
            return SetSedentaryRemind(
                enable = enable ?: throw missingProperty("enable", "enable", reader),
                startHour = startHour as Int,
                startMin = startMin as Int,
                endHour = endHour as Int,
                endMin = endMin as Int,
                sedentaryTime = sedentaryTime as Int,
                disturbMode = disturbMode as SetDisturbMode,
                days = days as MutableList<WeekDay>
            )
        }
        // Kotlin's synthetic defaults constructor takes the eight values, then an int mask of the
        // parameters to default, then a marker argument.
        val localConstructor: Constructor<SetSedentaryRemind> = this.constructorRef
            ?: SetSedentaryRemind::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                SetDisturbMode::class.java,
                MutableList::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Example: JSON holding only enable and days clears only bit 7, so the constructor uses
        // defaults for the five times and for disturbMode and keeps the given days; the trailing
        // null fills the marker slot.
        return localConstructor.newInstance(
            enable ?: throw missingProperty("enable", "enable", reader),
            startHour,
            startMin,
            endHour,
            endMin,
            sedentaryTime,
            disturbMode,
            days,
            mask,
            null
        )
    }

    /**
     * Writes every field, defaults included, in the same order as options; a null value throws
     * instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value: SetSedentaryRemind?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enable")
        booleanAdapter.toJson(writer, value.enable)
        writer.name("startHour")
        intAdapter.toJson(writer, value.startHour)
        writer.name("startMin")
        intAdapter.toJson(writer, value.startMin)
        writer.name("endHour")
        intAdapter.toJson(writer, value.endHour)
        writer.name("endMin")
        intAdapter.toJson(writer, value.endMin)
        writer.name("sedentaryTime")
        intAdapter.toJson(writer, value.sedentaryTime)
        writer.name("disturbMode")
        setDisturbModeAdapter.toJson(writer, value.disturbMode)
        writer.name("days")
        mutableListOfWeekDayAdapter.toJson(writer, value.days)
        writer.endObject()
    }

    /**
     * A capacity of 40 is exactly the length of the resulting text.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("SetSedentaryRemind").append(')')
    }
}
