/*
 * Converts ProductEntity to and from JSON. Four properties must be present and non-null: id,
 * bluetoothBroadcastName, model and transferProtocol, which is keyed transferProtocal. An explicit
 * null for any of them throws unexpectedNull, and a missing one throws missingProperty. The other
 * properties become null when absent or null, and unknown keys are skipped. ProductEntity has no
 * default parameter values, so fromJson calls the constructor directly, with no mask or reflective
 * lookup.
 */
package com.calrovia.alice.business.device.db.entity

import com.calrovia.alice.business.device.api.model.DeviceProtocol
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductEntityJsonAdapter(moshi: Moshi) : JsonAdapter<ProductEntity>() {
  /**
   * The position of each name is the index that selectName returns and that the when branches in
   * fromJson switch on. Reordering this list means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "bluetoothBroadcastName",
      "communicationType", "maxUserQuantity", "model", "name", "operationGuide", "picUrl",
      "productTypeCode", "randomCode", "transferProtocal")

  /**
   * A single non-null String adapter is shared by id, bluetoothBroadcastName and model.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "communicationType")

  /**
   * Int::class.javaObjectType requests the boxed Integer adapter, which can yield null for a JSON
   * null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "maxUserQuantity")

  /**
   * The Boolean adapter likewise uses the boxed type, so randomCode can come back as null.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "randomCode")

  private val deviceProtocolAdapter: JsonAdapter<DeviceProtocol> =
      moshi.adapter(DeviceProtocol::class.java, emptySet(), "transferProtocol")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ProductEntity").append(')') }

  override fun fromJson(reader: JsonReader): ProductEntity = reader.run {
    // Every property starts as null. For nullable fields, an absent key and an explicit JSON null
    // therefore produce the same result.
    var id: String? = null
    var bluetoothBroadcastName: String? = null
    var communicationType: String? = null
    var maxUserQuantity: Int? = null
    var model: String? = null
    var name: String? = null
    var operationGuide: String? = null
    var picUrl: String? = null
    var productTypeCode: String? = null
    var randomCode: Boolean? = null
    var transferProtocol: DeviceProtocol? = null

    beginObject()

    while (hasNext()) {
      when (selectName(options)) {
        0 -> id = stringAdapter.fromJson(this) ?:
            throw Util.unexpectedNull("id", "id", this)
        1 -> bluetoothBroadcastName = stringAdapter.fromJson(this) ?:
            throw Util.unexpectedNull("bluetoothBroadcastName", "bluetoothBroadcastName", this)
        2 -> communicationType = nullableStringAdapter.fromJson(this)
        3 -> maxUserQuantity = nullableIntAdapter.fromJson(this)
        4 -> model = stringAdapter.fromJson(this) ?:
            throw Util.unexpectedNull("model", "model", this)
        5 -> name = nullableStringAdapter.fromJson(this)
        6 -> operationGuide = nullableStringAdapter.fromJson(this)
        7 -> picUrl = nullableStringAdapter.fromJson(this)
        8 -> productTypeCode = nullableStringAdapter.fromJson(this)
        9 -> randomCode = nullableBooleanAdapter.fromJson(this)
        // The error names both the Kotlin property transferProtocol and its JSON key
        // transferProtocal.
        10 -> transferProtocol = deviceProtocolAdapter.fromJson(this) ?:
            throw Util.unexpectedNull("transferProtocol", "transferProtocal", this)
        -1 -> {
          // Unknown name, skip it.
          skipName()
          // The value must be skipped as well as the name, or the unread value would be taken as
          // the next key.
          skipValue()
        }
      }
    }

    endObject()
    // The required properties are checked only after the whole object is read. Duplicate keys
    // simply leave the last value read.
    return@run ProductEntity(
        id = id ?: throw Util.missingProperty("id", "id", this),
        bluetoothBroadcastName = bluetoothBroadcastName ?: throw Util.missingProperty("bluetoothBroadcastName", "bluetoothBroadcastName", this),
        communicationType = communicationType,
        maxUserQuantity = maxUserQuantity,
        model = model ?: throw Util.missingProperty("model", "model", this),
        name = name,
        operationGuide = operationGuide,
        picUrl = picUrl,
        productTypeCode = productTypeCode,
        randomCode = randomCode,
        transferProtocol = transferProtocol ?: throw Util.missingProperty("transferProtocol",
            "transferProtocal", this)
    )
  }

  /**
   * Writes every key, and nullable properties are passed to the writer as null. The writer's
   * serializeNulls setting decides whether those keys appear. A null ProductEntity throws unless
   * the adapter is wrapped with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: ProductEntity?): Unit = writer.run {
      value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

    beginObject()
    name("id")
    stringAdapter.toJson(this, value_.id)

    name("bluetoothBroadcastName")
    stringAdapter.toJson(this, value_.bluetoothBroadcastName)

    name("communicationType")
    nullableStringAdapter.toJson(this, value_.communicationType)

    name("maxUserQuantity")
    nullableIntAdapter.toJson(this, value_.maxUserQuantity)

    name("model")
    stringAdapter.toJson(this, value_.model)

    name("name")
    nullableStringAdapter.toJson(this, value_.name)

    name("operationGuide")
    nullableStringAdapter.toJson(this, value_.operationGuide)

    name("picUrl")
    nullableStringAdapter.toJson(this, value_.picUrl)

    name("productTypeCode")
    nullableStringAdapter.toJson(this, value_.productTypeCode)

    name("randomCode")
    nullableBooleanAdapter.toJson(this, value_.randomCode)

    // The key is written with the same spelling that fromJson reads, so the JSON round-trips.
    name("transferProtocal")
    deviceProtocolAdapter.toJson(this, value_.transferProtocol)

    endObject()
  }
}
