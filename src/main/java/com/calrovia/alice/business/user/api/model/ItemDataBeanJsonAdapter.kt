/*
 * Converts ItemDataBean to and from a JSON object with five keys, all read and written as nullable
 * values. fromJson fills one local per key and clears one bit of mask0 for each key it meets. When
 * every key was seen, it calls the plain constructor. Otherwise it reflectively calls the
 * constructor that takes the mask and fills defaults for the bits still set, caching that
 * constructor in constructorRef. toJson writes the five keys in a fixed order.
 */
package com.calrovia.alice.business.user.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ItemDataBeanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ItemDataBean>() {
  /**
   * The order here must match the when branches in fromJson: selectName returns 0 for versionStr
   * through 4 for versionId, or -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("versionStr", "downloadUrl", "picUrl",
      "description", "versionId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "versionStr")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "versionId")

  /**
   * The constructor is looked up once and reused; volatile makes a value stored by one thread
   * visible to others, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ItemDataBean>? = null

  /**
   * The capacity of 34 is the exact length: 21 prefix characters, 12 for the type name and the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ItemDataBean").append(')') }

  override fun fromJson(reader: JsonReader): ItemDataBean {
    var versionStr: String? = null
    var downloadUrl: String? = null
    var picUrl: String? = null
    var description: String? = null
    var versionId: Double? = null
    // Bit i stays set while the i-th key is absent; a key that is present but JSON null still
    // clears its bit, so an explicit null replaces the default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, since each branch simply reassigns.
      when (reader.selectName(this.options)) {
        0 -> {
          versionStr = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          downloadUrl = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          picUrl = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          description = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          versionId = this.nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only the five low bits can be cleared, so this matches exactly when all five keys arrived.
    // With only versionStr and versionId present, mask0 is 0xffffffee and the reflective path runs
    // with defaults for the other three.
    if (mask0 == 0xffffffe0.toInt()) {
      // All parameters were present
      return ItemDataBean(
          versionStr = versionStr,
          downloadUrl = downloadUrl,
          picUrl = picUrl,
          description = description,
          versionId = versionId
      )
    }

    // Lookup the constructor on first run only(by reflection)
    val localConstructor: Constructor<ItemDataBean> = this.constructorRef ?:
        ItemDataBean::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, String::class.java, Double::class.javaObjectType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    val assets: Array<Any?> = arrayOfNulls<Any?>(7)
    assets[0] = versionStr
    assets[1] = downloadUrl
    assets[2] = picUrl
    assets[3] = description
    assets[4] = versionId
    // For each bit still set, the constructor takes that parameter's default instead of the passed
    // null.
    assets[5] = mask0
    // Default constructor marker.
    assets[6] = null
    return localConstructor.newInstance(*assets)
  }

  override fun toJson(writer: JsonWriter, value_: ItemDataBean?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("versionStr")
    this.nullableStringAdapter.toJson(writer, value_.versionStr)
    writer.name("downloadUrl")
    this.nullableStringAdapter.toJson(writer, value_.downloadUrl)
    writer.name("picUrl")
    this.nullableStringAdapter.toJson(writer, value_.picUrl)
    writer.name("description")
    this.nullableStringAdapter.toJson(writer, value_.description)
    writer.name("versionId")
    this.nullableDoubleAdapter.toJson(writer, value_.versionId)
    writer.endObject()
  }
}
