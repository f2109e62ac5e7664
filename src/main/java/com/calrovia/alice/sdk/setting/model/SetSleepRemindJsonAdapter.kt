/*
 * Reads and writes SetSleepRemind as a JSON object with the keys enable, startHour, startMin and
 * days. fromJson records in a bit mask which of the defaulted fields were present. When all three
 * were present it calls the primary constructor. Otherwise it calls, by reflection, the
 * constructor that fills in default arguments, so the data class defaults supply the absent ones.
 * That constructor is looked up once and kept in a shared volatile field, and toJson always writes
 * all four keys.
 */
package com.calrovia.alice.sdk.setting.model

import com.calrovia.alice.sdk.setting.enums.WeekDay
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SetSleepRemindJsonAdapter(moshi: Moshi) : JsonAdapter<SetSleepRemind>() {
    /**
     * The position of each name here is the index that selectName returns, so the when branches 0
     * to 3 must keep this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enable", "startHour", "startMin",
            "days")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "enable")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
            "startHour")

    private val mutableListOfWeekDayAdapter: JsonAdapter<MutableList<WeekDay>> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java, WeekDay::class.java),
            emptySet(), "days")

    @Volatile
    private var constructorRef: Constructor<SetSleepRemind>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("SetSleepRemind").append(')')
    }

    override fun fromJson(reader: JsonReader): SetSleepRemind {
        var enable: Boolean? = null
        // These zeros are placeholders: when a key is absent its mask bit stays set, and the
        // constructor's defaults of 22 and 30 replace them.
        var startHour: Int? = 0
        var startMin: Int? = 0
        var days: MutableList<WeekDay>? = null
        // Bits 1, 2 and 3 stand for startHour, startMin and days, and each is cleared when its key
        // is read; bit 0 is never cleared because enable has no default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for any key throws rather than falling back to a default.
                    enable = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("enable", "enable", reader)
                }
                1 -> {
                    startHour = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("startHour", "startHour", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    startMin = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("startMin", "startMin", reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    days = mutableListOfWeekDayAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("days", "days", reader)
                    mask0 = mask0 and 0x8.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffff1 has bits 1 to 3 cleared, meaning every defaulted field was read. For example,
        // giving only enable and startHour leaves mask0 = 0xfffffffd, so the else branch runs,
        // startMin becomes 30 and days becomes every WeekDay entry.
        if (mask0 == 0xfffffff1.toInt()) {
            return SetSleepRemind(
                enable = enable ?: throw Util.missingProperty("enable", "enable", reader),
                startHour = startHour as Int,
                startMin = startMin as Int,
                days = days as MutableList<WeekDay>
            )
        } else {
            val localConstructorRef = constructorRef
            val constructor = localConstructorRef ?: SetSleepRemind::
                    class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, MutableList::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .apply {
                constructorRef = this
            }
            // The mask argument tells the constructor which parameters to replace with their
            // defaults, and the trailing null fills the marker slot; a missing enable still throws
            // here.
            return constructor.newInstance(
                enable ?: throw Util.missingProperty("enable", "enable", reader),
                startHour,
                startMin,
                days,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: SetSleepRemind?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field is written, defaults included, in the same order as options.
        writer.beginObject()
        writer.name("enable")
        booleanAdapter.toJson(writer, value.enable)
        writer.name("startHour")
        intAdapter.toJson(writer, value.startHour)
        writer.name("startMin")
        intAdapter.toJson(writer, value.startMin)
        writer.name("days")
        mutableListOfWeekDayAdapter.toJson(writer, value.days)
        writer.endObject()
    }
}
