/*
 * Moshi JSON adapter for ATDialInfoEvent. fromJson accepts the object's keys in any order by
 * matching names against the options table. It keeps each value in a nullable local and builds the
 * event only once all eight are present. toJson writes all eight keys in a fixed order. A JSON
 * null for any field raises an error naming that field, and unknown keys are skipped.
 */
package com.calrovia.alice.bus.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ATDialInfoEventJsonAdapter(moshi: Moshi) : JsonAdapter<ATDialInfoEvent>() {
  /**
   * selectName returns a name's position in this list, or -1 when no name matches, so the indices
   * in fromJson's branches must follow this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("index", "id", "type", "name",
      "backgroundName", "styleId", "isPresetDial", "colorId")

  /**
   * One Int adapter serves index, type, styleId and colorId; the name argument only labels error
   * messages.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "index")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isPresetDial")

  /**
   * The capacity of 37 is exactly the length of the string built here: 21, plus 15, plus 1
   * characters.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("ATDialInfoEvent").append(')') }

  override fun fromJson(reader: JsonReader): ATDialInfoEvent {
    // Locals start as null so that a missing key can be told apart from a present value, and a key
    // that appears twice keeps its last value.
    var index: Int? = null
    var id: String? = null
    var type: Int? = null
    var name: String? = null
    var backgroundName: String? = null
    var styleId: Int? = null
    var isPresetDial: Boolean? = null
    var colorId: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> index = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("index", "index",
            reader)
        1 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        2 -> type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        3 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        4 -> backgroundName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("backgroundName", "backgroundName", reader)
        5 -> styleId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("styleId", "styleId",
            reader)
        6 -> isPresetDial = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("isPresetDial", "isPresetDial", reader)
        7 -> colorId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("colorId", "colorId",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any absent key throws a missing-property JsonDataException naming it. For example,
    // {"index":1} passes index and then fails at id.
    return ATDialInfoEvent(
        index = index ?: throw Util.missingProperty("index", "index", reader),
        id = id ?: throw Util.missingProperty("id", "id", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        backgroundName = backgroundName ?: throw Util.missingProperty("backgroundName", "backgroundName", reader),
        styleId = styleId ?: throw Util.missingProperty("styleId", "styleId", reader),
        isPresetDial = isPresetDial ?: throw Util.missingProperty("isPresetDial", "isPresetDial",
            reader),
        colorId = colorId ?: throw Util.missingProperty("colorId", "colorId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ATDialInfoEvent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in this fixed order whatever order the input used, so parsing the output
    // with fromJson gives an equal event.
    writer.beginObject()
    writer.name("index")
    intAdapter.toJson(writer, value_.index)
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("type")
    intAdapter.toJson(writer, value_.type)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("backgroundName")
    stringAdapter.toJson(writer, value_.backgroundName)
    writer.name("styleId")
    intAdapter.toJson(writer, value_.styleId)
    writer.name("isPresetDial")
    booleanAdapter.toJson(writer, value_.isPresetDial)
    writer.name("colorId")
    intAdapter.toJson(writer, value_.colorId)
    writer.endObject()
  }
}
