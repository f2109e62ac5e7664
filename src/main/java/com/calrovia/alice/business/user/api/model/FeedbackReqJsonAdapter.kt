/*
 * Converts FeedbackReq to and from a JSON object with one key per constructor parameter. Reading
 * walks the object once, matches each key against a fixed name table, hands the value to a
 * per-type adapter, and rejects JSON null for every field except logUrl. A bit mask records which
 * of the three defaulted fields were seen. When all three were present, the primary constructor is
 * called directly; otherwise a reflectively found defaults constructor receives the mask so that
 * absent fields get their Kotlin defaults. Writing emits all eight fields in declaration order.
 */
package com.calrovia.alice.business.user.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FeedbackReqJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FeedbackReq>() {

    /**
     * The order of keys here defines the indices selectName returns, so the when branches 0 to 7
     * in fromJson must stay aligned with this list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("mobileModel",
        "mobileSystemVersion", "systemType", "feedbackType", "userContact", "content", "pics",
        "logUrl")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "mobileModel")

    /**
     * Shared by systemType and feedbackType, just as stringAdapter is shared by the four non-null
     * string fields.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType!!,
        emptySet(), "systemType")

    /**
     * Reads pics as a List<String>; fromJson rejects a JSON null for the whole list.
     */
    private val mutableListOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "pics")

    /**
     * logUrl is the only nullable field, so it alone gets an adapter that allows null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "logUrl")

    @Volatile
    private var constructorRef: Constructor<FeedbackReq>? = null

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("FeedbackReq").append(')')
    }

    override fun fromJson(reader: JsonReader): FeedbackReq {
        var mobileModel: String? = null
        var mobileSystemVersion: String? = null
        // Starts at 0 rather than null because it is passed to the int parameter of the defaults
        // constructor even when the key is absent; the mask then makes the constructor ignore it.
        var systemType: Int? = 0
        var feedbackType: Int? = null
        var userContact: String? = null
        var content: String? = null
        var pics: List<String>? = null
        var logUrl: String? = null
        // All bits start set, meaning "use the default". Bits 0, 1 and 2 stand for mobileModel,
        // mobileSystemVersion and systemType and are cleared as each is read. Required fields have
        // no bit because they have no default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    mobileModel = stringAdapter.fromJson(reader)
                    if (mobileModel == null) {
                        // A key that is present with JSON null fails at once, unlike an absent
                        // key, which falls back to Build.MODEL.
                        throw Util.unexpectedNull("mobileModel", "mobileModel", reader)
                    }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    mobileSystemVersion = stringAdapter.fromJson(reader)
                    if (mobileSystemVersion == null) {
                        throw Util.unexpectedNull("mobileSystemVersion", "mobileSystemVersion", reader)
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    systemType = intAdapter.fromJson(reader)
                    if (systemType == null) {
                        throw Util.unexpectedNull("systemType", "systemType", reader)
                    }
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    feedbackType = intAdapter.fromJson(reader)
                    if (feedbackType == null) {
                        throw Util.unexpectedNull("feedbackType", "feedbackType", reader)
                    }
                }
                4 -> {
                    userContact = stringAdapter.fromJson(reader)
                    if (userContact == null) {
                        throw Util.unexpectedNull("userContact", "userContact", reader)
                    }
                }
                5 -> {
                    content = stringAdapter.fromJson(reader)
                    if (content == null) {
                        throw Util.unexpectedNull("content", "content", reader)
                    }
                }
                6 -> {
                    pics = mutableListOfStringAdapter.fromJson(reader)
                    if (pics == null) {
                        throw Util.unexpectedNull("pics", "pics", reader)
                    }
                }
                7 -> {
                     // There is no null check: a JSON null and an absent key both leave logUrl
                     // null.
                     logUrl = nullableStringAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 has every bit set except bits 0 to 2, so it means all three defaulted fields
        // were read; the casts and !! below therefore cannot fail, and no defaults are needed.
        if (mask0 == 0xfffffff8.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return FeedbackReq(
                mobileModel as String,
                mobileSystemVersion as String,
                systemType!!,
                feedbackType ?: throw Util.missingProperty("feedbackType", "feedbackType", reader),
                userContact ?: throw Util.missingProperty("userContact", "userContact", reader),
                content ?: throw Util.missingProperty("content", "content", reader),
                pics ?: throw Util.missingProperty("pics", "pics", reader),
                logUrl
            )
        }
        // The parameter list mirrors FeedbackReq's eight fields plus the int mask and the marker
        // type that Kotlin's defaults constructor takes, so any change to the data class fields
        // must be repeated here.
        val constructorRef = this.constructorRef ?:
            FeedbackReq::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java, String::class.java,
            List::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
        // Example: JSON missing only mobileModel clears bits 1 and 2, giving 0xfffffff9. Bit 0 is
        // still set, so the constructor uses Build.MODEL and ignores the null passed for it. The
        // trailing null fills the marker parameter. Required fields still throw missingProperty
        // here.
        return constructorRef.newInstance(
            mobileModel,
            mobileSystemVersion,
            systemType,
            feedbackType ?: throw Util.missingProperty("feedbackType", "feedbackType", reader),
            userContact ?: throw Util.missingProperty("userContact", "userContact", reader),
            content ?: throw Util.missingProperty("content", "content", reader),
            pics ?: throw Util.missingProperty("pics", "pics", reader),
            logUrl,
            mask0,
            null
        )
    }

    /**
     * Refuses a null value, so callers that need null must wrap the adapter with nullSafe(). Keys
     * are written in the same order as the options table.
     */
    override fun toJson(writer: JsonWriter, value: FeedbackReq?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mobileModel")
        stringAdapter.toJson(writer, value.mobileModel)
        writer.name("mobileSystemVersion")
        stringAdapter.toJson(writer, value.mobileSystemVersion)
        writer.name("systemType")
        intAdapter.toJson(writer, value.systemType)
        writer.name("feedbackType")
        intAdapter.toJson(writer, value.feedbackType)
        writer.name("userContact")
        stringAdapter.toJson(writer, value.userContact)
        writer.name("content")
        stringAdapter.toJson(writer, value.content)
        writer.name("pics")
        mutableListOfStringAdapter.toJson(writer, value.pics)
        writer.name("logUrl")
        nullableStringAdapter.toJson(writer, value.logUrl)
        writer.endObject()
    }
}
