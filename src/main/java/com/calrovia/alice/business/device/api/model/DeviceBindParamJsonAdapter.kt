/*
 * Converts DeviceBindParam to and from a JSON object with the members mac, userId, userNo and
 * model. Each value is handed to a Moshi adapter fetched once at construction, and reading matches
 * member names by index through a prebuilt options table. Explicit nulls are rejected, and a
 * missing mac, userId or model fails once the object ends. userNo is optional: a bit mask records
 * whether it was read, and when it was not, the object is built through Kotlin's default-argument
 * constructor, found by reflection and cached, so the class's own default applies. Writing always
 * emits all four members in that fixed order.
 */
package com.calrovia.alice.business.device.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress(
    "DEPRECATION",
    "ArrayInDataClass",
    "EnumEntryName",
    "RedundantVisibilityModifier",
    "UNCHECKED_CAST",
    "REDUNDANT_PROJECTION",
    "RedundantExplicitType",
    "LocalVariableName",
    "RedundantSemicolon"
)
class DeviceBindParamJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceBindParam>() {
  /**
   * selectName returns the index of a matched name in this list, so the branch numbers in fromJson
   * must follow this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("mac", "userId", "userNo", "model")

  /**
   * One adapter serves both mac and model.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "mac")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "userId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "userNo")

  /**
   * Holds the default-argument constructor after the first lookup; two threads may both reflect,
   * and each stores an equal constructor.
   */
  @Volatile
  private var constructorRef: Constructor<DeviceBindParam>? = null

  override fun toString(): String = "GeneratedJsonAdapter(DeviceBindParam)"

  override fun fromJson(reader: JsonReader): DeviceBindParam {
    var mMac: String? = null
    var mUserId: Long? = null
    var mModel: String? = null
    // This is only a placeholder: when userNo is absent, the mask tells the constructor to ignore
    // this 0 and use the declared default.
    var mUserNo: Int? = 0
    // All bits set means no defaulted parameter has been supplied yet; bit 2 (0x4) belongs to
    // userNo, the third constructor parameter.
    var _mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> mMac = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mac", "mac",
            reader)
        1 -> mUserId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId",
            "userId", reader)
        2 -> {
          mUserNo = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userNo", "userNo",
              reader)
          // For example, -1 and ~0x4 gives 0xfffffffb, which marks userNo as supplied.
          _mask0 = _mask0 and 0x00000004.inv()
        }
        3 -> mModel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("model", "model",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The mask equals this value only when userNo was read, so the primary constructor can take
    // every value directly.
    return if (_mask0 == 0xfffffffb.toInt()) {
      DeviceBindParam(
          mac = mMac ?: throw Util.missingProperty("mac", "mac", reader),
          userId = mUserId ?: throw Util.missingProperty("userId", "userId", reader),
          userNo = mUserNo as Int,
          model = mModel ?: throw Util.missingProperty("model", "model", reader)
      )
    } else {
      // The constructor takes the four properties, then an int mask and a marker; a mask of -1
      // with bit 2 set asks for userNo's default, and the 0 passed for it is ignored.
      val localConstructor = this.constructorRef ?: DeviceBindParam::class.java.getDeclaredConstructor(String::class.java, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          mMac ?: throw Util.missingProperty("mac", "mac", reader),
          mUserId ?: throw Util.missingProperty("userId", "userId", reader),
          mUserNo,
          mModel ?: throw Util.missingProperty("model", "model", reader),
          _mask0,
          null
      )
    }
  }

  /**
   * A null value throws instead of being written as JSON null; callers that need null wrap this
   * adapter with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: DeviceBindParam?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mac")
    stringAdapter.toJson(writer, value_.mac)
    writer.name("userId")
    longAdapter.toJson(writer, value_.userId)
    writer.name("userNo")
    intAdapter.toJson(writer, value_.userNo)
    writer.name("model")
    stringAdapter.toJson(writer, value_.model)
    writer.endObject()
  }
}
