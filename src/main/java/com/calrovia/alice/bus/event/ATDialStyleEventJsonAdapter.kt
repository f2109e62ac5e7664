/*
 * Converts ATDialStyleEvent to and from a JSON object with the keys index, len, dialStyles, type
 * and dialId, handing each value to a Moshi adapter built once in the constructor. fromJson
 * accepts keys in any order and skips unknown ones. A bitmask records which of the two defaulted
 * fields appeared, and the event is built either by a direct call or through the Kotlin defaults
 * constructor, found by reflection and cached. toJson writes all five keys in a fixed order.
 */
package com.calrovia.alice.bus.event

import com.calrovia.alice.business.device.ui.setting.dials.DialEventType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ATDialStyleEventJsonAdapter(moshi: Moshi
  ) : JsonAdapter<ATDialStyleEvent>() {
  /**
   * Key order here fixes the indices selectName returns, so when branches 0 to 4 must stay in step
   * with it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("index","len","dialStyles","type",
      "dialId")

  /**
   * Shared by index and len, which are both non-null Int properties.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "index")

  /**
   * The element type is the boxed Integer because a Java generic list cannot hold primitive ints.
   */
  private val nullableMutableListOfIntAdapter: JsonAdapter<MutableList<Int>?> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, Int::class.javaObjectType),
      emptySet(), "dialStyles")

  private val dialEventTypeAdapter: JsonAdapter<DialEventType> =
      moshi.adapter(DialEventType::class.java, emptySet(), "type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "dialId")

  @Volatile
  private var constructorRef: Constructor<ATDialStyleEvent>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ATDialStyleEvent").append(')') }

  override fun fromJson(reader: JsonReader): ATDialStyleEvent {
    var index: Int? = null
    var len: Int? = null
    var dialStyles: MutableList<Int>? = null
    var type: DialEventType? = null
    var dialId: String? = null
    // Bit n set means constructor parameter n takes its default; all bits start set, and bit 2
    // (dialStyles) and bit 4 (dialId) are cleared when their keys appear.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws here, while a missing key is caught after the loop by
          // missingProperty.
          index = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("index", "index",
              reader)
        }
        1 -> {
          len = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("len", "len", reader)
        }
        2 -> {
          dialStyles = nullableMutableListOfIntAdapter.fromJson(reader)
          // The bit is cleared even for an explicit null, so null is passed as a supplied value.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          type = dialEventTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
              reader)
        }
        4 -> {
          dialId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffeb is every bit set except 2 and 4, so the direct call runs only when both
    // dialStyles and dialId keys were read.
    if (mask0 == 0xffffffeb.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ATDialStyleEvent(
        index = index ?: throw Util.missingProperty("index", "index", reader),
        len = len ?: throw Util.missingProperty("len", "len", reader),
        dialStyles = dialStyles,
        type = type ?: throw Util.missingProperty("type", "type", reader),
        dialId = dialId
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (lazily looked up)
      val localConstructor: Constructor<ATDialStyleEvent> = this.constructorRef ?:
          ATDialStyleEvent::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, MutableList::class.java, DialEventType::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // Example: JSON with index, len, type and dialStyles but no dialId leaves mask0 at
      // 0xfffffffb, so bit 4 stays set and dialId takes its default; the trailing null fills the
      // marker parameter.
      return localConstructor.newInstance(
          index ?: throw Util.missingProperty("index", "index", reader),
          len ?: throw Util.missingProperty("len", "len", reader),
          dialStyles,
          type ?: throw Util.missingProperty("type", "type", reader),
          dialId,
          mask0,
          null
      )
    }
  }

  /**
   * A null event throws rather than writing JSON null; the nullable fields are still handed to
   * their adapters when null.
   */
  override fun toJson(writer: JsonWriter, value_: ATDialStyleEvent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("index")
    intAdapter.toJson(writer, value_.index)
    writer.name("len")
    intAdapter.toJson(writer, value_.len)
    writer.name("dialStyles")
    nullableMutableListOfIntAdapter.toJson(writer, value_.dialStyles)
    writer.name("type")
    dialEventTypeAdapter.toJson(writer, value_.type)
    writer.name("dialId")
    nullableStringAdapter.toJson(writer, value_.dialId)
    writer.endObject()
  }
}
