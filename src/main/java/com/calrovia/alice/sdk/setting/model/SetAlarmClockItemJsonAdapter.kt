/*
 * Converts SetAlarmClockItem to and from a JSON object with eleven fixed keys, handing each value
 * to a list, Boolean, Int or String adapter taken from the given Moshi instance. fromJson accepts
 * keys in any order and clears one mask bit per key it reads. It then calls the primary
 * constructor when every key was present, or the cached default-argument constructor with that
 * mask so that missing keys take their Kotlin defaults. toJson writes all keys in options order.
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

class SetAlarmClockItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SetAlarmClockItem>() {
  /**
   * The index of each name here is what selectName returns, so the when branches 0 to 10 and their
   * mask bits must follow any reordering.
   */
  val options: JsonReader.Options = JsonReader.Options.of("weekDays", "alarmEnable", "alarmId",
  "alarmLaterEnable", "alarmLaterTime", "alarmName", "alarmShakeDuration", "alarmSmartWakeup",
  "alarmState", "alarmHour", "alarmMin")

  val mutableListOfWeekDayAdapter: JsonAdapter<MutableList<WeekDay>> = moshi.adapter(Types.newParameterizedType(List::class.java, WeekDay::class.java), emptySet(),
      "weekDays")

  val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "alarmEnable")

  /**
   * This one Int adapter serves all eight integer properties in both directions.
   */
  val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "alarmId")

  val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "alarmName")

  /**
   * Null until the first read that lacks a key. Volatile so a stored value is visible to other
   * threads; concurrent first reads may each look it up and store an equal result.
   */
  @Volatile
  private var constructorRef: Constructor<SetAlarmClockItem>? = null

  /**
   * Capacity 39 is the exact length of the result: 21 + 17 + 1.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("SetAlarmClockItem").append(')') }

  override fun fromJson(reader: JsonReader): SetAlarmClockItem {
    var weekDays: MutableList<WeekDay>? = null
    // Primitive-typed locals start at false or 0 rather than null because the mask path passes
    // them to newInstance, which cannot unbox null into a primitive parameter. Their values are
    // ignored wherever the mask bit stays set.
    var alarmEnable: Boolean? = false
    var alarmId: Int? = 0
    var alarmLaterEnable: Int? = 0
    var alarmLaterTime: Int? = 0
    var alarmName: String? = null
    var alarmShakeDuration: Int? = 0
    var alarmSmartWakeup: Int? = 0
    var alarmState: Int? = 0
    var alarmHour: Int? = 0
    var alarmMin: Int? = 0
    // Bit i stays set until key i is read; -1 starts with all bits set, meaning every property is
    // still missing.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for any key throws through Util.unexpectedNull instead of falling back to
          // a default. A repeated key is read again and overwrites the earlier value.
          weekDays = mutableListOfWeekDayAdapter.fromJson(reader) ?: throw Util.unexpectedNull("weekDays",
              "weekDays", reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          alarmEnable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("alarmEnable",
              "alarmEnable", reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          alarmId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("alarmId", "alarmId",
              reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          alarmLaterEnable = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("alarmLaterEnable",
              "alarmLaterEnable", reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          alarmLaterTime = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("alarmLaterTime",
              "alarmLaterTime", reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          alarmName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("alarmName",
              "alarmName", reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          alarmShakeDuration = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("alarmShakeDuration",
              "alarmShakeDuration", reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          alarmSmartWakeup = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("alarmSmartWakeup",
              "alarmSmartWakeup", reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          alarmState = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("alarmState",
              "alarmState", reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          alarmHour = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("alarmHour",
              "alarmHour", reader)
          mask0 = mask0 and 0x200.inv()
        }
        10 -> {
          alarmMin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("alarmMin", "alarmMin",
              reader)
          mask0 = mask0 and 0x400.inv()
        }
        -1 -> {
          // Names not in options are discarded together with their values, so extra fields do not
          // fail the parse.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All eleven bits cleared: every property was present in the JSON
    if (mask0 == -2048) {
      return SetAlarmClockItem(
        weekDays = weekDays as MutableList<WeekDay>,
        alarmEnable = alarmEnable!!,
        alarmId = alarmId!!,
        alarmLaterEnable = alarmLaterEnable!!,
        alarmLaterTime = alarmLaterTime!!,
        alarmName = alarmName!!,
        alarmShakeDuration = alarmShakeDuration!!,
        alarmSmartWakeup = alarmSmartWakeup!!,
        alarmState = alarmState!!,
        alarmHour = alarmHour!!,
        alarmMin = alarmMin!!
      )
    } else {
      // Missing properties fall back to defaults through the synthetic constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<SetAlarmClockItem> = this.constructorRef ?:
          SetAlarmClockItem::class.java.getDeclaredConstructor(List::class.java,
          Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // Example: JSON lacking alarmName and alarmMin leaves bits 0x20 and 0x400 set, so mask0 =
      // -2048 + 0x420 = -992. The constructor then uses the defaults for those two and ignores the
      // null and 0 passed here. The trailing null fills the marker parameter.
      return localConstructor.newInstance(
        weekDays,
        alarmEnable,
        alarmId,
        alarmLaterEnable,
        alarmLaterTime,
        alarmName,
        alarmShakeDuration,
        alarmSmartWakeup,
        alarmState,
        alarmHour,
        alarmMin,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SetAlarmClockItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Output read back by fromJson clears all eleven bits and takes the primary-constructor path.
    writer.beginObject()
    writer.name("weekDays")
    mutableListOfWeekDayAdapter.toJson(writer, value_.weekDays)
    writer.name("alarmEnable")
    booleanAdapter.toJson(writer, value_.alarmEnable)
    writer.name("alarmId")
    intAdapter.toJson(writer, value_.alarmId)
    writer.name("alarmLaterEnable")
    intAdapter.toJson(writer, value_.alarmLaterEnable)
    writer.name("alarmLaterTime")
    intAdapter.toJson(writer, value_.alarmLaterTime)
    writer.name("alarmName")
    stringAdapter.toJson(writer, value_.alarmName)
    writer.name("alarmShakeDuration")
    intAdapter.toJson(writer, value_.alarmShakeDuration)
    writer.name("alarmSmartWakeup")
    intAdapter.toJson(writer, value_.alarmSmartWakeup)
    writer.name("alarmState")
    intAdapter.toJson(writer, value_.alarmState)
    writer.name("alarmHour")
    intAdapter.toJson(writer, value_.alarmHour)
    writer.name("alarmMin")
    intAdapter.toJson(writer, value_.alarmMin)
    writer.endObject()
  }
}
