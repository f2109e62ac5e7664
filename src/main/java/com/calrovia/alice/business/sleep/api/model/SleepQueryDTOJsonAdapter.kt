/*
 * Converts SleepQueryDTO to and from JSON and keeps the Kotlin default for merge when that key is
 * absent. fromJson records in mask0 whether merge was seen, then picks either the plain
 * constructor or the reflective defaults constructor. toJson writes all three keys, and writes
 * merge even when it is null.
 */
package com.calrovia.alice.business.sleep.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SleepQueryDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SleepQueryDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("startTime", "endTime", "merge")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "startTime")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "merge")

  @Volatile
  private var constructorRef: Constructor<SleepQueryDTO>? = null

  override fun toString(): String = "GeneratedJsonAdapter(SleepQueryDTO)"

  override fun fromJson(reader: JsonReader): SleepQueryDTO {
    var startTime: Long? = null
    var endTime: Long? = null
    var merge: Boolean? = null
    // Starts with all bits set, meaning every defaultable parameter still needs its default. Bit 2
    // stands for merge, the third constructor parameter.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> startTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startTime",
            "startTime", reader)
        1 -> endTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endTime",
            "endTime", reader)
        2 -> {
          // An explicit JSON null is kept as null and still clears the bit, so the default true is
          // not applied to it.
          merge = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
	  }
    reader.endObject()
    // 0xfffffffb is -1 with bit 2 cleared, meaning merge was present. For
    // {"startTime":1,"endTime":2}, mask0 stays -1, so the else branch runs and Kotlin fills merge
    // with true.
    if (mask0 == 0xfffffffb.toInt()) {
      return SleepQueryDTO(
          startTime = startTime ?: throw Util.missingProperty("startTime", "startTime", reader),
          endTime = endTime ?: throw Util.missingProperty("endTime", "endTime", reader),
          merge = merge
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<SleepQueryDTO> = this.constructorRef ?:
          SleepQueryDTO::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          Long::class.javaPrimitiveType, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask and the trailing null fill the synthetic constructor's extra parameters. merge
      // arrives here as null and is replaced by its default because its mask bit is still set.
      return localConstructor.newInstance(
          startTime ?: throw Util.missingProperty("startTime", "startTime", reader),
          endTime ?: throw Util.missingProperty("endTime", "endTime", reader),
          merge,
          mask0,
          null
      )
	  }
	}

  override fun toJson(writer: JsonWriter, value: SleepQueryDTO?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
	  }
    writer.beginObject()
    writer.name("startTime")
    longAdapter.toJson(writer, value.startTime)
    writer.name("endTime")
    longAdapter.toJson(writer, value.endTime)
    writer.name("merge")
    nullableBooleanAdapter.toJson(writer, value.merge)
    writer.endObject()
	}
}
