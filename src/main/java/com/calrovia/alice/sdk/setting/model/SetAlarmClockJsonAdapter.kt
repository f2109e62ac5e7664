/*
 * Converts SetAlarmClock to and from a JSON object whose only key, "items", holds an array handled
 * by the SetAlarmClockItem list adapter from Moshi. fromJson records in a one-bit mask whether
 * "items" appeared. It uses the primary constructor when it did, and otherwise the cached
 * default-argument constructor.
 */
package com.calrovia.alice.sdk.setting.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SetAlarmClockJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SetAlarmClock>() {
  val options: JsonReader.Options = JsonReader.Options.of("items")

  val mutableListOfSetAlarmClockItemAdapter: JsonAdapter<MutableList<SetAlarmClockItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SetAlarmClockItem::class.java),
      emptySet(), "items")

  /**
   * Looked up on the first read without "items", then reused.
   */
  @Volatile
  private var constructorRef: Constructor<SetAlarmClock>? = null

  /**
   * Capacity 35 is the exact length of the result: 21 + 13 + 1.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("SetAlarmClock").append(')') }

  override fun fromJson(reader: JsonReader): SetAlarmClock {
    var items: MutableList<SetAlarmClockItem>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for items throws rather than using the default.
          items = mutableListOfSetAlarmClockItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items",
              reader)
          mask0 = mask0 and 1.inv()
        }
        -1 -> {
          // Other keys are skipped along with their values.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Bit cleared: "items" was present in the JSON
    if (mask0 == -2) {
      return SetAlarmClock(
        items = items as MutableList<SetAlarmClockItem>
      )
    } else {
      // Missing property falls back to its default through the synthetic constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<SetAlarmClock> = this.constructorRef ?:
          SetAlarmClock::class.java.getDeclaredConstructor(List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // When items is absent, mask0 stays -1, so bit 0 makes the constructor use the default for
      // items and ignore the null local. The final null fills the marker parameter.
      return localConstructor.newInstance(
        items,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SetAlarmClock?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    mutableListOfSetAlarmClockItemAdapter.toJson(writer, value_.items)
    writer.endObject()
  }
}
