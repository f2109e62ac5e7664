/*
 * Converts UserInfoModel to and from a JSON object with seventeen known keys. fromJson reads keys
 * in any order through per-type nullable adapters built once from the Moshi instance, and records
 * in a bitmask which keys appeared. It then calls either the primary constructor directly or, when
 * some keys were absent, a reflective defaults constructor cached in constructorRef. toJson writes
 * the same seventeen keys in a fixed order, and changeWeight is never read or written.
 */
package com.calrovia.alice.business.user.api.model

import com.calrovia.alice.business.user.api.model.enums.UserGender
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class UserInfoModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UserInfoModel>() {
  /**
   * The index of each name here is what selectName returns in fromJson and also the bit cleared in
   * mask0. Reordering this list therefore requires renumbering both the when branches and the
   * masks.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("birthday", "created", "deleted",
      "headImg", "height", "id", "calroviaId", "managerId", "mobile", "name", "qq", "sex",
      "updated", "waist", "wechat", "wechatUnionId", "weight")

  /**
   * One adapter per value type is shared by every property of that type; the last argument only
   * names the property in Moshi error messages.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "birthday")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "deleted")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "headImg")

  private val nullableFloatAdapter: JsonAdapter<Float?> =
      moshi.adapter(Float::class.javaObjectType, emptySet(), "height")

  private val nullableUserGenderAdapter: JsonAdapter<UserGender?> =
      moshi.adapter(UserGender::class.java, emptySet(), "sex")

  /**
   * Filled lazily with the Kotlin defaults constructor on the first object that lacks a key. It is
   * volatile so other threads see the cached value, and a race at worst looks the constructor up
   * twice.
   */
  @Volatile
  private var constructorRef: Constructor<UserInfoModel>? = null

  /**
   * The capacity 35 is the exact length of GeneratedJsonAdapter(UserInfoModel): 21 plus 13 plus 1.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("UserInfoModel").append(')') }

  override fun fromJson(reader: JsonReader): UserInfoModel {
    var birthday: Long? = null
    var created: Long? = null
    var deleted: Boolean? = null
    var headImg: String? = null
    var height: Float? = null
    var id: Long? = null
    var calroviaId: String? = null
    var managerId: Long? = null
    var mobile: String? = null
    var name: String? = null
    var qq: Boolean? = null
    var sex: UserGender? = null
    var updated: Long? = null
    var waist: Float? = null
    var wechat: Boolean? = null
    var wechatUnionId: String? = null
    var weight: Float? = null
    // Every bit starts set and each key that is read clears its own bit, so a bit still set
    // afterwards means that parameter should take its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          birthday = nullableLongAdapter.fromJson(reader)
          // Clears bit 0. The key counts as present even when its value is JSON null, and a
          // repeated key overwrites the earlier value.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          created = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          deleted = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          headImg = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          height = nullableFloatAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          id = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          calroviaId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          managerId = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          mobile = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          qq = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          sex = nullableUserGenderAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          updated = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          waist = nullableFloatAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          wechat = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          wechatUnionId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          weight = nullableFloatAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only when all seventeen keys appeared are bits 0 to 16 cleared, leaving 0xfffe0000, and the
    // primary constructor runs with changeWeight at its default. If only birthday and name appear,
    // mask0 is 0xfffffdfe and the else branch runs.
    return if (mask0 == 0xfffe0000.toInt()) {
      UserInfoModel(birthday, created, deleted, headImg, height, id, calroviaId, managerId, mobile,
          name, qq, sex, updated, waist, wechat, wechatUnionId, weight)
    } else {
      // Looks up the synthetic constructor Kotlin emits for default arguments, taking the 18
      // property types, an int mask and a marker. The result is stored for later calls.
      val localConstructor: Constructor<UserInfoModel> = this.constructorRef ?:
          UserInfoModel::class.java.getDeclaredConstructor(Long::class.javaObjectType,
          Long::class.javaObjectType, Boolean::class.javaObjectType, String::class.java,
          Float::class.javaObjectType, Long::class.javaObjectType, String::class.java,
          Long::class.javaObjectType, String::class.java, String::class.java,
          Boolean::class.javaObjectType, UserGender::class.java, Long::class.javaObjectType,
          Float::class.javaObjectType, Boolean::class.javaObjectType, String::class.java,
          Float::class.javaObjectType, Float::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Passes null for changeWeight, whose bit 17 is never cleared and so always takes its
      // default, then the mask and a null marker. Parameters with set bits ignore the value passed
      // and use their declared default.
      localConstructor.newInstance(
          birthday,
          created,
          deleted,
          headImg,
          height,
          id,
          calroviaId,
          managerId,
          mobile,
          name,
          qq,
          sex,
          updated,
          waist,
          wechat,
          wechatUnionId,
          weight,
          null,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: UserInfoModel?) {
    if (value_ == null) {
      // Rejects a null root; wrapping this adapter with nullSafe is how callers allow null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null property values go through the nullable adapters, and whether they appear as null or
    // are dropped depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("birthday")
    nullableLongAdapter.toJson(writer, value_.birthday)
    writer.name("created")
    nullableLongAdapter.toJson(writer, value_.created)
    writer.name("deleted")
    nullableBooleanAdapter.toJson(writer, value_.deleted)
    writer.name("headImg")
    nullableStringAdapter.toJson(writer, value_.headImg)
    writer.name("height")
    nullableFloatAdapter.toJson(writer, value_.height)
    writer.name("id")
    nullableLongAdapter.toJson(writer, value_.id)
    writer.name("calroviaId")
    nullableStringAdapter.toJson(writer, value_.calroviaId)
    writer.name("managerId")
    nullableLongAdapter.toJson(writer, value_.managerId)
    writer.name("mobile")
    nullableStringAdapter.toJson(writer, value_.mobile)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("qq")
    nullableBooleanAdapter.toJson(writer, value_.qq)
    writer.name("sex")
    nullableUserGenderAdapter.toJson(writer, value_.sex)
    writer.name("updated")
    nullableLongAdapter.toJson(writer, value_.updated)
    writer.name("waist")
    nullableFloatAdapter.toJson(writer, value_.waist)
    writer.name("wechat")
    nullableBooleanAdapter.toJson(writer, value_.wechat)
    writer.name("wechatUnionId")
    nullableStringAdapter.toJson(writer, value_.wechatUnionId)
    writer.name("weight")
    nullableFloatAdapter.toJson(writer, value_.weight)
    writer.endObject()
  }
}
