/*
 * Converts a TemperatureUploadDTO to and from a JSON object with the keys deviceId, type and list,
 * and hands each value to an adapter obtained from the Moshi instance. When reading, a bitmask
 * records which of the defaulted properties appeared. That mask decides between the plain
 * constructor and a reflective Kotlin defaults constructor, which is looked up once and then
 * cached. When writing, all three keys are always emitted in a fixed order.
 */
package com.calrovia.alice.upload.api.model

import com.calrovia.alice.upload.enums.TemperatureType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TemperatureUploadDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TemperatureUploadDTO>() {
  /**
   * The index of each name here is the branch number in fromJson (0 deviceId, 1 type, 2 list), so
   * reordering these names would send values to the wrong adapter.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("deviceId", "type", "list")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "deviceId")

  private val temperatureTypeAdapter: JsonAdapter<TemperatureType> =
      moshi.adapter(TemperatureType::class.java, emptySet(), "type")

  private val mutableListOfTemperatureDTOAdapter: JsonAdapter<MutableList<TemperatureDTO>> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java,
      TemperatureDTO::class.java), emptySet(), "list")

  /**
   * Holds the constructor after the first reflective lookup. Volatile makes the stored value
   * visible to other threads; if two threads race, the lookup simply runs twice.
   */
  @Volatile
  private var constructorRef: Constructor<TemperatureUploadDTO>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("TemperatureUploadDTO").append(')') }

  override fun fromJson(reader: JsonReader): TemperatureUploadDTO {
    reader.beginObject()
    var deviceId: String? = null
    var type: TemperatureType? = null
    var list: MutableList<TemperatureDTO>? = null
    // Every bit starts set. Bit 1 (value 2) stands for type and bit 2 (value 4) for list, and a
    // bit still set tells the defaults constructor to use that parameter's default.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Keys other than the three options are consumed and ignored, so extra fields never fail
          // the parse.
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null for any of the three keys throws here; it does not fall back to
          // the default.
          deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId",
              "deviceId", reader)
        }
        1 -> {
          type = temperatureTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
              "type", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          list = mutableListOfTemperatureDTOAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "list", "list", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffff9 is -1 with bits 1 and 2 cleared, which means both type and list were read, so the
    // casts below cannot meet a null.
    if (mask0 == 0xfffffff9.toInt()) {
      // All parameters with defaults are provided, evaluate the constructor directly.
      return TemperatureUploadDTO(
        deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
        type = type as TemperatureType,
        list = list as MutableList<TemperatureDTO>
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor, providing the parameters
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<TemperatureUploadDTO> = this.constructorRef ?:
          TemperatureUploadDTO::class.java.getDeclaredConstructor(String::class.java,
          TemperatureType::class.java, MutableList::class.java, Int::class.java,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Example: if only type was present, mask0 is 0xfffffffd and bit 2 is still set, so the null
      // passed for list is replaced by a new empty list. A missing deviceId still throws, and the
      // trailing null fills the marker parameter.
      return localConstructor.newInstance(
        deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
        type,
        list,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: TemperatureUploadDTO?) {
    // Null is rejected outright; callers that need to write nullable values must wrap this
    // adapter.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("deviceId")
    stringAdapter.toJson(writer, value_.deviceId)
    writer.name("type")
    temperatureTypeAdapter.toJson(writer, value_.type)
    writer.name("list")
    mutableListOfTemperatureDTOAdapter.toJson(writer, value_.list)
    writer.endObject()
  }
}
