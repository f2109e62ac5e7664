package com.calrovia.alice.sdk.setting.model

import com.calrovia.alice.sdk.setting.enums.WeekDay
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

//THIS IS GENERATED CODE. PLEASE DO NOT EDIT
internal class SetDrinkRemindJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SetDrinkRemind>() {
    private val options: JsonReader.Options = JsonReader.Options.of("enable", "startHour",
        "startMin", "endHour", "endMin", "drinkTime", "disturbMode", "days")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "enable")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "startHour")

    private val setDisturbModeAdapter: JsonAdapter<SetDisturbMode> =
        moshi.adapter(SetDisturbMode::class.java, emptySet(), "disturbMode")

    private val mutableListOfWeekDayAdapter: JsonAdapter<MutableList<WeekDay>> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, WeekDay::class.java),
        emptySet(), "days")

    @Volatile
    private var constructorRef: Constructor<SetDrinkRemind>? = null

    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("SetDrinkRemind").append(')')
        }

    override fun fromJson(reader: JsonReader): SetDrinkRemind {
        var enable: Boolean? = null
        var startHour: Int? = 0
        var startMin: Int? = 0
        var endHour: Int? = 0
        var endMin: Int? = 0
        var drinkTime: Int? = 0
        var disturbMode: SetDisturbMode? = null
        var days: MutableList<WeekDay>? = null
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
                    enable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enable",
                            "enable", reader)
                }
                1 -> {
                    startHour = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "startHour", "startHour", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    startMin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startMin",
                            "startMin", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    endHour = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endHour",
                            "endHour", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    endMin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endMin",
                            "endMin", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    drinkTime = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("drinkTime",
                            "drinkTime", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    disturbMode = setDisturbModeAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("disturbMode", "disturbMode", reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    days = mutableListOfWeekDayAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("days", "days", reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
            }
        }
        reader.endObject()
        if (mask0 == 0xffffff01.toInt()) {
            // All parameters present, use faster invocation path
            return SetDrinkRemind(
                enable = enable ?: throw Util.missingProperty("enable", "enable", reader),
                startHour = startHour!!,
                startMin = startMin!!,
                endHour = endHour!!,
                endMin = endMin!!,
                drinkTime = drinkTime!!,
                disturbMode = disturbMode!!,
                days = days!!
            )
        } else {
            // Some parameters are absent, obtain java.lang.reflect.Constructor lazily
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?: SetDrinkRemind::class.java.getDeclaredConstructor(Boolean::class.java,
                    Int::class.java, Int::class.java, Int::class.java, Int::class.java,
                    Int::class.java, SetDisturbMode::class.java, List::class.java,
                    Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            return localConstructor.newInstance(
                enable ?: throw Util.missingProperty("enable", "enable", reader),
                startHour,
                startMin,
                endHour,
                endMin,
                drinkTime,
                disturbMode,
                days,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SetDrinkRemind?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enable")
        booleanAdapter.toJson(writer, value_.enable)
        writer.name("startHour")
        intAdapter.toJson(writer, value_.startHour)
        writer.name("startMin")
        intAdapter.toJson(writer, value_.startMin)
        writer.name("endHour")
        intAdapter.toJson(writer, value_.endHour)
        writer.name("endMin")
        intAdapter.toJson(writer, value_.endMin)
        writer.name("drinkTime")
        intAdapter.toJson(writer, value_.drinkTime)
        writer.name("disturbMode")
        setDisturbModeAdapter.toJson(writer, value_.disturbMode)
        writer.name("days")
        mutableListOfWeekDayAdapter.toJson(writer, value_.days)
        writer.endObject()
    }
}
