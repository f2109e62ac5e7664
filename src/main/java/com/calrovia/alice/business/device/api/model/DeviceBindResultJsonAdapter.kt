/*
 * Converts DeviceBindResult to and from a JSON object holding one device object and three arrays:
 * settings, user extensions and users. Each member is handed to a Moshi adapter obtained once at
 * construction. The list adapters come from parameterized List types, so each element is parsed by
 * its element type's own adapter. None of the four members has a default, so reading fails on any
 * member that is absent or explicitly null, while an empty array is accepted as an empty list.
 * Writing emits all four members in a fixed order.
 */
package com.calrovia.alice.business.device.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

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
class DeviceBindResultJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceBindResult>() {
  /**
   * The index positions here drive the when branches in fromJson; reordering the names without the
   * branches would assign values to the wrong properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("device", "deviceSettings",
      "deviceUserExts", "deviceUsers")

  private val deviceDetailAdapter: JsonAdapter<DeviceDetail> = moshi.adapter(DeviceDetail::class.java,
      emptySet(), "device")

  /**
   * newParameterizedType builds the runtime type List<DeviceSetting>, which Moshi needs because a
   * bare class literal carries no element type.
   */
  private val listOfDeviceSettingAdapter: JsonAdapter<List<DeviceSetting>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DeviceSetting::class.java),
      emptySet(), "deviceSettings")

  private val listOfDeviceUserExtAdapter: JsonAdapter<List<DeviceUserExt>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DeviceUserExt::class.java),
      emptySet(), "deviceUserExts")

  private val listOfDeviceUserAdapter: JsonAdapter<List<DeviceUser>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DeviceUser::class.java),
      emptySet(), "deviceUsers")

  override fun toString(): String = "GeneratedJsonAdapter(DeviceBindResult)"

  override fun fromJson(reader: JsonReader): DeviceBindResult {
    var mDevice: DeviceDetail? = null
    var mDeviceSettings: List<DeviceSetting>? = null
    var mDeviceUserExts: List<DeviceUserExt>? = null
    var mDeviceUsers: List<DeviceUser>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key that appears twice is read twice, and the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> mDevice = deviceDetailAdapter.fromJson(reader) ?: throw Util.unexpectedNull("device",
            "device", reader)
        1 -> mDeviceSettings = listOfDeviceSettingAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("deviceSettings", "deviceSettings", reader)
        2 -> mDeviceUserExts = listOfDeviceUserExtAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("deviceUserExts", "deviceUserExts", reader)
        3 -> mDeviceUsers = listOfDeviceUserAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("deviceUsers", "deviceUsers", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Consumes the whole value, including any nested object or array, so the loop resumes at
          // the next member.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing-property checks run only here, after the whole object is consumed, so a missing
    // member is reported at the object's end rather than where it was expected.
    return DeviceBindResult(
        device = mDevice ?: throw Util.missingProperty("device", "device", reader),
        deviceSettings = mDeviceSettings ?: throw Util.missingProperty("deviceSettings",
            "deviceSettings", reader),
        deviceUserExts = mDeviceUserExts ?: throw Util.missingProperty("deviceUserExts",
            "deviceUserExts", reader),
        deviceUsers = mDeviceUsers ?: throw Util.missingProperty("deviceUsers", "deviceUsers",
            reader)
    )
  }

  /**
   * A null value throws instead of being written as JSON null; wrap with nullSafe for nullable
   * use.
   */
  override fun toJson(writer: JsonWriter, value_: DeviceBindResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("device")
    deviceDetailAdapter.toJson(writer, value_.device)
    writer.name("deviceSettings")
    listOfDeviceSettingAdapter.toJson(writer, value_.deviceSettings)
    writer.name("deviceUserExts")
    listOfDeviceUserExtAdapter.toJson(writer, value_.deviceUserExts)
    writer.name("deviceUsers")
    listOfDeviceUserAdapter.toJson(writer, value_.deviceUsers)
    writer.endObject()
  }
}
