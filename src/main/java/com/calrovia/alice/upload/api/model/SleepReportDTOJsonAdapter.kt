/*
 * Converts SleepReportDTO to and from JSON objects through Moshi, handing each field to a typed
 * delegate adapter built once in the constructor. On reading, fromJson collects the twelve fields
 * in any order and skips unknown names. It tracks in mask0 whether sleepDetailList was supplied.
 * That decides between calling the primary constructor directly or a reflectively found defaults
 * constructor, which is cached in constructorRef. On writing, toJson emits every field in a fixed
 * order.
 */
package com.calrovia.alice.upload.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * @Description Moshi Json解析适配器
 */
@Suppress("unused")
class SleepReportDTOJsonAdapter(moshi: Moshi) : JsonAdapter<SleepReportDTO>() {
    /**
     * The position of each name here is the index selectName returns, so the branches in fromJson
     * must keep this exact order, for example 7 for sleepDetailList and 10 for uploadTime.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("awakeDuration", "awakeningTime",
            "deepSleepDuration", "deviceId", "lightSleepDuration", "measurementTime",
            "remDuration", "sleepDetailList", "sleepScore", "sleepTime", "uploadTime", "userId")

    /**
     * One instance serves all four nullable Int fields; the last argument only names the field for
     * Moshi's error messages.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, setOf(), "awakeDuration")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, setOf(), "awakeningTime")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, setOf(), "deviceId")

    /**
     * The adapter is built from the parameterized type MutableList<SleepDetailDTO>, so each
     * element is decoded by Moshi's adapter for SleepDetailDTO.
     */
    private val mutableListOfSleepDetailDTOAdapter: JsonAdapter<MutableList<SleepDetailDTO>> = moshi.adapter(Types.newParameterizedType(MutableList::class.java, SleepDetailDTO::class.java), setOf(), "sleepDetailList")

    /**
     * Unlike the nullable Long adapter, this primitive adapter backs the one required field,
     * uploadTime.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, setOf(), "uploadTime")

    @Volatile
    private var constructorRef: Constructor<SleepReportDTO>? = null

    override fun toString(): String {
        return buildString(36) {
            append("GeneratedJsonAdapter(").append("SleepReportDTO").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): SleepReportDTO? {
        var awakeDuration: Int? = null
        var awakeningTime: Long? = null
        var deepSleepDuration: Int? = null
        var deviceId: String? = null
        var lightSleepDuration: Int? = null
        var measurementTime: Long? = null
        var remDuration: Int? = null
        var sleepDetailList: MutableList<SleepDetailDTO>? = null
        var sleepScore: Int? = null
        var sleepTime: Long? = null
        var uploadTime: Long? = null
        var userId: Long? = null
        // All bits start set (-1, that is 0xFFFFFFFF); a set bit tells the defaults constructor to
        // use the parameter's default value.
        var mask0 = -1
        reader.beginObject()
        while(reader.hasNext()) {
            // Returns the index of the name in options, or -1 when the name is not listed.
            when (reader.selectName(options)) {
                -1 -> {
                    /*
                     * Unknown name, skip it.
                     */
                    reader.skipName()
                    // The value must be consumed too, or the next hasNext/selectName would read it
                    // as a name.
                    reader.skipValue()
                }
                0 -> {
                    awakeDuration = nullableIntAdapter.fromJson(reader)
                }
                1 -> {
                    awakeningTime = nullableLongAdapter.fromJson(reader)
                }
                2 -> {
                    deepSleepDuration = nullableIntAdapter.fromJson(reader)
                }
                3 -> {
                    deviceId = nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    lightSleepDuration = nullableIntAdapter.fromJson(reader)
                }
                5 -> {
                    measurementTime = nullableLongAdapter.fromJson(reader)
                }
                6 -> {
                    remDuration = nullableIntAdapter.fromJson(reader)
                }
                7 -> {
                    // An explicit JSON null is rejected here; only an absent key lets the
                    // constructor default apply.
                    sleepDetailList = mutableListOfSleepDetailDTOAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sleepDetailList", "sleepDetailList", reader)
                    // sleepDetailList has a default value; clear its bit to mark it as present
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    sleepScore = nullableIntAdapter.fromJson(reader)
                }
                9 -> {
                    sleepTime = nullableLongAdapter.fromJson(reader)
                }
                10 -> {
                    // An explicit null throws unexpectedNull here, while an absent key passes as
                    // null and later fails with missingProperty.
                    uploadTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uploadTime", "uploadTime", reader)
                }
                11 -> {
                    userId = nullableLongAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // 0xffffff7f is -1 with only bit 7 (128) cleared, so the primary constructor is used only
        // when sleepDetailList was read and no default is needed.
        return if (mask0 == 0xffffff7fL.toInt()) {
            SleepReportDTO(
                awakeDuration,
                awakeningTime,
                deepSleepDuration,
                deviceId,
                lightSleepDuration,
                measurementTime,
                remDuration,
                sleepDetailList!!,
                sleepScore,
                sleepTime,
                uploadTime ?: throw Util.missingProperty("uploadTime", "uploadTime", reader),
                userId
            )
        } else {
            // The lookup signature is the twelve field types plus the Int mask and Moshi's
            // default-constructor marker; its slots must line up with the arguments passed below.
            val localConstructor: Constructor<SleepReportDTO> = this.constructorRef ?:
            SleepReportDTO::class.java.getDeclaredConstructor(Int::class.javaObjectType, Long::class.javaObjectType, Int::class.javaObjectType, String::class.java, Int::class.javaObjectType, Long::class.javaObjectType, Int::class.javaObjectType, List::class.java, Int::class.javaObjectType, Long::class.javaObjectType, Long::class.javaPrimitiveType, Long::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            localConstructor.newInstance(
                awakeDuration,
                awakeningTime,
                deepSleepDuration,
                deviceId,
                lightSleepDuration,
                measurementTime,
                remDuration,
                sleepDetailList,
                sleepScore,
                sleepTime,
                uploadTime ?: throw Util.missingProperty("uploadTime", "uploadTime", reader),
                userId,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    /**
     * Nullable fields are passed to the writer even when null, and JsonWriter's serializeNulls
     * setting decides whether those names appear.
     */
    override fun toJson(writer: JsonWriter, value_: SleepReportDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("awakeDuration")
        nullableIntAdapter.toJson(writer, value_.awakeDuration)
        writer.name("awakeningTime")
        nullableLongAdapter.toJson(writer, value_.awakeningTime)
        writer.name("deepSleepDuration")
        nullableIntAdapter.toJson(writer, value_.deepSleepDuration)
        writer.name("deviceId")
        nullableStringAdapter.toJson(writer, value_.deviceId)
        writer.name("lightSleepDuration")
        nullableIntAdapter.toJson(writer, value_.lightSleepDuration)
        writer.name("measurementTime")
        nullableLongAdapter.toJson(writer, value_.measurementTime)
        writer.name("remDuration")
        nullableIntAdapter.toJson(writer, value_.remDuration)
        writer.name("sleepDetailList")
        mutableListOfSleepDetailDTOAdapter.toJson(writer, value_.sleepDetailList)
        writer.name("sleepScore")
        nullableIntAdapter.toJson(writer, value_.sleepScore)
        writer.name("sleepTime")
        nullableLongAdapter.toJson(writer, value_.sleepTime)
        writer.name("uploadTime")
        longAdapter.toJson(writer, value_.uploadTime)
        writer.name("userId")
        nullableLongAdapter.toJson(writer, value_.userId)
        writer.endObject()
    }
}
