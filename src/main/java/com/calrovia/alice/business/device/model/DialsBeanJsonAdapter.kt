/*
 * Maps DialsBean to and from JSON objects using Moshi. Value adapters for each field type are
 * built once from the supplied Moshi, and every field of that type shares them. fromJson reads the
 * keys it knows into locals and clears one bit of a mask for each key it sees. If all twenty-one
 * keys appeared, it calls the primary constructor; otherwise it calls a reflective constructor
 * that fills defaults, whose lookup is cached in constructorRef. toJson writes the same twenty-one
 * names in the order listed in options.
 */
package com.calrovia.alice.business.device.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DialsBeanJsonAdapter(moshi: Moshi) : JsonAdapter<DialsBean>() {
    /**
     * Each key's position here is its branch number in fromJson and its bit position in mask0, so
     * key n clears bit 1 shl n. Inserting or reordering a name without renumbering those branches
     * would store values into the wrong fields.
     */
    val options: JsonReader.Options = JsonReader.Options.of(
        "firmwareWatchFaceId",
        "uiName",
        "uiType",
        "uiImageUrl",
        "isDefault",
        "isDynamic",
        "downloadUrl",
        "deviceModel",
        "firmwareFileName",
        "firmwareType",
        "firmwareVersion",
        "firmwareFormatVersion",
        "firmwareVisual",
        "firmwareCity",
        "datePosition",
        "dialTypeOrder",
        "select",
        "index",
        "uniqueId",
        "downloadOrInstallName",
        "downloadOrInstallProgress"
    )

    /**
     * Serves every nullable Int field, not only firmwareWatchFaceId, and a JSON null yields null
     * rather than an error.
     */
    val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(), "firmwareWatchFaceId"
        )

    val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(), "uiName"
        )

    val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(
            Boolean::class.javaObjectType,
            emptySet(), "isDefault"
        )

    val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(
            Double::class.javaObjectType,
            emptySet(), "firmwareVersion"
        )

    val nullableFirmwareVisualBeanAdapter: JsonAdapter<FirmwareVisualBean?> =
        moshi.adapter(
            FirmwareVisualBean::class.java,
            emptySet(), "firmwareVisual"
        )

    val nullableFirmwareCityBeanAdapter: JsonAdapter<FirmwareCityBean?> =
        moshi.adapter(
            FirmwareCityBean::class.java,
            emptySet(), "firmwareCity"
        )

    /**
     * Used only for the non-null select field, and fromJson treats a null result from it as an
     * error.
     */
    val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.java,
            emptySet(), "select"
        )

    @Volatile
    var constructorRef: Constructor<DialsBean>? = null

    /**
     * Capacity 31 is exactly the length of the result: 21 characters for GeneratedJsonAdapter(, 9
     * for DialsBean and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("DialsBean").append(')')
    }

    override fun fromJson(reader: JsonReader): DialsBean {
        var firmwareWatchFaceId: Int? = null
        var uiName: String? = null
        var uiType: String? = null
        var uiImageUrl: String? = null
        var isDefault: Boolean? = null
        var isDynamic: Boolean? = null
        var downloadUrl: String? = null
        var deviceModel: String? = null
        var firmwareFileName: String? = null
        var firmwareType: Int? = null
        var firmwareVersion: Double? = null
        var firmwareFormatVersion: Double? = null
        var firmwareVisual: FirmwareVisualBean? = null
        var firmwareCity: FirmwareCityBean? = null
        var datePosition: Int? = null
        var dialTypeOrder: Int? = null
        // Starts as false rather than null, so the reflective path can pass a valid primitive for
        // select when the key is absent; the mask bit then tells the constructor to apply its own
        // default anyway.
        var select: Boolean? = false
        var index: Int? = null
        var uniqueId: Int? = null
        var downloadOrInstallName: String? = null
        var downloadOrInstallProgress: Int? = null
        // All 32 bits start set, and each key read clears its own bit, so a set bit among the low
        // 21 marks a key that never appeared. A duplicate key clears the same bit again, and the
        // later value wins.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    firmwareWatchFaceId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x000001.inv()
                }
                1 -> {
                    uiName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x000002.inv()
                }
                2 -> {
                    uiType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x000004.inv()
                }
                3 -> {
                    uiImageUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x000008.inv()
                }
                4 -> {
                    isDefault = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x000010.inv()
                }
                5 -> {
                    isDynamic = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x000020.inv()
                }
                6 -> {
                    downloadUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x000040.inv()
                }
                7 -> {
                    deviceModel = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x000080.inv()
                }
                8 -> {
                    firmwareFileName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x000100.inv()
                }
                9 -> {
                    firmwareType = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x000200.inv()
                }
                10 -> {
                    firmwareVersion = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x000400.inv()
                }
                11 -> {
                    firmwareFormatVersion = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x000800.inv()
                }
                12 -> {
                    firmwareVisual = nullableFirmwareVisualBeanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x001000.inv()
                }
                13 -> {
                    firmwareCity = nullableFirmwareCityBeanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x002000.inv()
                }
                14 -> {
                    datePosition = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x004000.inv()
                }
                15 -> {
                    dialTypeOrder = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x008000.inv()
                }
                16 -> {
                    select = booleanAdapter.fromJson(reader)
                    if (select == null) {
                        // A JSON null for select is rejected with a JsonDataException naming the
                        // field and the reader path, instead of reaching the non-null parameter.
                        throw Util.unexpectedNull(
                            "select",
                            "select", reader
                        )
                    }
                    mask0 = mask0 and 0x010000.inv()
                }
                17 -> {
                    index = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x020000.inv()
                }
                18 -> {
                    uniqueId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x040000.inv()
                }
                19 -> {
                    downloadOrInstallName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x080000.inv()
                }
                20 -> {
                    downloadOrInstallProgress = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100000.inv()
                }
            }
        }
        reader.endObject()
        // -0x200000 has bits 21 to 31 set and bits 0 to 20 clear, meaning all 21 keys were
        // present. If only uiName was missing, mask0 is -0x200000 or 0x2, so the test fails and
        // the reflective branch runs.
        return if (mask0 == -0x200000) {
            DialsBean(
                firmwareWatchFaceId = firmwareWatchFaceId,
                uiName = uiName,
                uiType = uiType,
                uiImageUrl = uiImageUrl,
                isDefault = isDefault,
                isDynamic = isDynamic,
                downloadUrl = downloadUrl,
                deviceModel = deviceModel,
                firmwareFileName = firmwareFileName,
                firmwareType = firmwareType,
                firmwareVersion = firmwareVersion,
                firmwareFormatVersion = firmwareFormatVersion,
                firmwareVisual = firmwareVisual,
                firmwareCity = firmwareCity,
                datePosition = datePosition,
                dialTypeOrder = dialTypeOrder,
                select = select!!,
                index = index,
                uniqueId = uniqueId,
                downloadOrInstallName = downloadOrInstallName,
                downloadOrInstallProgress = downloadOrInstallProgress
            )
        } else {
            // Looks up Kotlin's synthetic defaults constructor: the 21 property types with select
            // as a primitive boolean, then an int bit mask and the marker type. This list must
            // track DialsBean's constructor parameters exactly, or getDeclaredConstructor throws
            // NoSuchMethodException.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?: DialsBean::class.java.getDeclaredConstructor(
                Int::class.javaObjectType, String::class.java, String::class.java, String::class.java, Boolean::class.javaObjectType,
                Boolean::class.javaObjectType, String::class.java, String::class.java, String::class.java, Int::class.javaObjectType,
                Double::class.javaObjectType, Double::class.javaObjectType, FirmwareVisualBean::class.java, FirmwareCityBean::class.java,
                Int::class.javaObjectType, Int::class.javaObjectType, Boolean::class.javaPrimitiveType, Int::class.javaObjectType,
                Int::class.javaObjectType, String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // Passing mask0 makes the constructor use its default for each parameter whose bit is
            // still set, so the nulls supplied for absent keys are ignored. The trailing null
            // fills the marker slot.
            localConstructor.newInstance(
                firmwareWatchFaceId,
                uiName,
                uiType,
                uiImageUrl,
                isDefault,
                isDynamic,
                downloadUrl,
                deviceModel,
                firmwareFileName,
                firmwareType,
                firmwareVersion,
                firmwareFormatVersion,
                firmwareVisual,
                firmwareCity,
                datePosition,
                dialTypeOrder,
                select,
                index,
                uniqueId,
                downloadOrInstallName,
                downloadOrInstallProgress,
                mask0,
                null
            )
        }
    }

    /**
     * Nulls are rejected here; wrapping this adapter with nullSafe() handles null values before
     * this method is reached.
     */
    override fun toJson(writer: JsonWriter, value_: DialsBean?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is named even when its value is null; whether a null pair actually
        // appears in the output follows the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("firmwareWatchFaceId")
        nullableIntAdapter.toJson(writer, value_.firmwareWatchFaceId)
        writer.name("uiName")
        nullableStringAdapter.toJson(writer, value_.uiName)
        writer.name("uiType")
        nullableStringAdapter.toJson(writer, value_.uiType)
        writer.name("uiImageUrl")
        nullableStringAdapter.toJson(writer, value_.uiImageUrl)
        writer.name("isDefault")
        nullableBooleanAdapter.toJson(writer, value_.isDefault)
        writer.name("isDynamic")
        nullableBooleanAdapter.toJson(writer, value_.isDynamic)
        writer.name("downloadUrl")
        nullableStringAdapter.toJson(writer, value_.downloadUrl)
        writer.name("deviceModel")
        nullableStringAdapter.toJson(writer, value_.deviceModel)
        writer.name("firmwareFileName")
        nullableStringAdapter.toJson(writer, value_.firmwareFileName)
        writer.name("firmwareType")
        nullableIntAdapter.toJson(writer, value_.firmwareType)
        writer.name("firmwareVersion")
        nullableDoubleAdapter.toJson(writer, value_.firmwareVersion)
        writer.name("firmwareFormatVersion")
        nullableDoubleAdapter.toJson(writer, value_.firmwareFormatVersion)
        writer.name("firmwareVisual")
        nullableFirmwareVisualBeanAdapter.toJson(writer, value_.firmwareVisual)
        writer.name("firmwareCity")
        nullableFirmwareCityBeanAdapter.toJson(writer, value_.firmwareCity)
        writer.name("datePosition")
        nullableIntAdapter.toJson(writer, value_.datePosition)
        writer.name("dialTypeOrder")
        nullableIntAdapter.toJson(writer, value_.dialTypeOrder)
        writer.name("select")
        booleanAdapter.toJson(writer, value_.select)
        writer.name("index")
        nullableIntAdapter.toJson(writer, value_.index)
        writer.name("uniqueId")
        nullableIntAdapter.toJson(writer, value_.uniqueId)
        writer.name("downloadOrInstallName")
        nullableStringAdapter.toJson(writer, value_.downloadOrInstallName)
        writer.name("downloadOrInstallProgress")
        nullableIntAdapter.toJson(writer, value_.downloadOrInstallProgress)
        writer.endObject()
    }
}
