/*
 * Converts DeviceSettingEntity to and from a JSON object keyed id, mac, settingClass and content.
 * An explicit null for any key throws, and a missing mac, settingClass or content also throws. A
 * missing id falls back to the constructor default. fromJson records whether id was seen in a bit
 * mask. When id was seen, it calls the constructor directly. Otherwise it calls the synthetic
 * default-arguments constructor, looked up once by reflection and cached in constructorRef.
 */
package com.calrovia.alice.business.device.db.entity

import com.calrovia.alice.sdk.setting.SettingClass
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeviceSettingEntityJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceSettingEntity>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "mac", "settingClass",
      "content")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
      "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "mac")

  private val settingClassAdapter: JsonAdapter<SettingClass> =
      moshi.adapter(SettingClass::class.java, emptySet(), "settingClass")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("DeviceSettingEntity").append(')') }

  @Volatile
  private var constructorRef: Constructor<DeviceSettingEntity>? = null
  override fun fromJson(reader: JsonReader): DeviceSettingEntity = reader.run {
    // The placeholder 0L is only passed to a constructor when the mask tells it to use id's own
    // default.
    var id: Long? = 0L
    // Bit 0 stands for id, and a set bit means "use the default". The value -1 marks every
    // parameter as defaulted. Reading id clears bit 0, which gives -2.
    var mask = -1
    var mac: String? = null
    var settingClass: SettingClass? = null
    var content: String? = null

    beginObject()

    while (hasNext()) {
      // selectName returns the index of the key in options, or -1 for any key not listed.
      when (selectName(options)) {
        0 -> {
            id = longAdapter.fromJson(this) ?:
                throw Util.unexpectedNull("id", "id", this)
            mask = mask and 1.inv()
        }
        1 -> {
            mac = stringAdapter.fromJson(this) ?:
                throw Util.unexpectedNull("mac", "mac", this)
        }
        2 -> {
            settingClass = settingClassAdapter.fromJson(this) ?:
                throw Util.unexpectedNull("settingClass", "settingClass", this)
        }
        3 -> {
            content = stringAdapter.fromJson(this) ?:
                throw Util.unexpectedNull("content", "content", this)
        }
        -1 -> {
            // Unknown name, skip it.
            skipName()
            // The value must be skipped along with the name, or the next loop pass would read this
            // value as a key.
            skipValue()
        }
      }
    }

    endObject()
    // For example, {"id":7,"mac":"m","settingClass":…,"content":"c"} leaves the mask at -1 & ~1 =
    // -2, so the direct constructor is used. Without "id", the mask stays -1 and the reflective
    // path runs.
    if (mask == -2) {
      return@run DeviceSettingEntity(
          id = id!!,
          mac = mac ?: throw Util.missingProperty("mac", "mac", this),
          settingClass = settingClass ?: throw Util.missingProperty("settingClass",
              "settingClass", this),
          content = content ?: throw Util.missingProperty("content", "content", this)
      )
    }
    // The synthetic constructor takes the four properties, then the int mask, then a marker
    // parameter passed as null.
    val constructorRef = this@DeviceSettingEntityJsonAdapter.constructorRef ?:
        DeviceSettingEntity::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
        String::class.java, SettingClass::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this@DeviceSettingEntityJsonAdapter.constructorRef =
        it }
    // Passing a mask of -1 makes the constructor ignore the placeholder id and use the default 0.
    val localConstructorInstance = constructorRef.newInstance(
        id, mac ?: throw Util.missingProperty("mac", "mac", this),
        settingClass ?: throw Util.missingProperty("settingClass", "settingClass", this),
        content ?: throw Util.missingProperty("content", "content", this),
        mask,
        null
    )
    return@run localConstructorInstance
  }

  /**
   * Writes all four keys in a fixed order. A null value throws NullPointerException unless the
   * adapter is wrapped with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: DeviceSettingEntity?): Unit = writer.run {
      value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

    beginObject()
    name("id")
    longAdapter.toJson(this, value_.id)

    name("mac")
    stringAdapter.toJson(this, value_.mac)

    name("settingClass")
    settingClassAdapter.toJson(this, value_.settingClass)

    name("content")
    stringAdapter.toJson(this, value_.content)

    endObject()
  }
}
