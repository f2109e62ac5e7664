/*
 * Converts SetExerciseMode to and from a JSON object whose only recognised key, "items", holds a
 * list of ExerciseType values handled by a list adapter obtained from Moshi. While reading, a bit
 * mask records whether items appeared. If it did, the primary constructor is called directly; if
 * not, a reflective constructor that takes the mask lets SetExerciseMode supply its own default.
 * That constructor is looked up once and kept for later reads.
 */
package com.calrovia.alice.sdk.setting.model

import com.calrovia.alice.upload.enums.ExerciseType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SetExerciseModeJsonAdapter(moshi: Moshi) : JsonAdapter<SetExerciseMode>() {
  private val options: JsonReader.Options = JsonReader.Options.of("items")

  private val mutableListOfExerciseTypeAdapter: JsonAdapter<MutableList<ExerciseType>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ExerciseType::class.java),
      emptySet(), "items")

  @Volatile
  private var constructorRef: Constructor<SetExerciseMode>? = null

  override fun toString(): String = "GeneratedJsonAdapter(SetExerciseMode)"

  override fun fromJson(reader: JsonReader): SetExerciseMode {
    var items: MutableList<ExerciseType>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          items = mutableListOfExerciseTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "items", "items", reader)
          // Clearing bit 0 marks items as present; for example, -1 becomes 0xFFFFFFFE.
          mask0 = mask0 and 0xFFFFFFFE.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    @Suppress("UNCHECKED_CAST")
    return if (mask0 == 0xFFFFFFFE.toInt()) {
      SetExerciseMode(
          items = items as MutableList<ExerciseType>
      )
    } else {
      val localConstructor = constructorRef
          ?: SetExerciseMode::class.java.getDeclaredConstructor(List::class.java, Int::class.java,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { constructorRef = it }
      // A set bit 0 tells the synthetic constructor to ignore the null items argument and use the
      // declared default; the trailing null fills the marker parameter.
      localConstructor.newInstance(
          items,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SetExerciseMode?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    // items is always written, even when it holds the class default.
    mutableListOfExerciseTypeAdapter.toJson(writer, value_.items)
    writer.endObject()
  }
}
