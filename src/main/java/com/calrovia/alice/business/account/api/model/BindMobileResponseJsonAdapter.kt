/*
 * Converts between BindMobileResponse and a JSON object with nine keys. fromJson reads each known
 * key into a nullable local and skips unknown keys along with their values. After closing the
 * object, it builds the response with a plain constructor call, since no parameter is non-null or
 * defaulted. toJson writes all nine properties back under the same names.
 */
package com.calrovia.alice.business.account.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BindMobileResponseJsonAdapter(moshi: Moshi) : JsonAdapter<BindMobileResponse>() {
    /**
     * selectName returns a position in this list, so the order must match the numbered branches in
     * fromJson; for example, "expireAt" is 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("needUnbind",
            "needChooseAccount",
            "userId",
            "accessToken",
            "expireAt",
            "userType",
            "gray",
            "loginType",
            "needInfo")

    /**
     * Adapters are shared by type: the Boolean one serves four fields, the Int one serves userType
     * and loginType, and the String one serves userId and accessToken.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "needUnbind")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "userId")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "expireAt")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "userType")

    /**
     * 40 is the exact length of "GeneratedJsonAdapter(BindMobileResponse)".
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("BindMobileResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): BindMobileResponse {
        // Each local starts null, which is what a key absent from the input leaves in the result;
        // a repeated key keeps its last value.
        var needUnbind: Boolean? = null
        var needChooseAccount: Boolean? = null
        var userId: String? = null
        var accessToken: String? = null
        var expireAt: Long? = null
        var userType: Int? = null
        var gray: Boolean? = null
        var loginType: Int? = null
        var needInfo: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> needUnbind = nullableBooleanAdapter.fromJson(reader)
                1 -> needChooseAccount = nullableBooleanAdapter.fromJson(reader)
                2 -> userId = nullableStringAdapter.fromJson(reader)
                3 -> accessToken = nullableStringAdapter.fromJson(reader)
                4 -> expireAt = nullableLongAdapter.fromJson(reader)
                5 -> userType = nullableIntAdapter.fromJson(reader)
                6 -> gray = nullableBooleanAdapter.fromJson(reader)
                7 -> loginType = nullableIntAdapter.fromJson(reader)
                8 -> needInfo = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // After the unmatched key is skipped, its whole value is discarded, including
                    // any nested object or array.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // No mask or reflection is needed: every parameter is nullable with no default, so the
        // values read go straight to the constructor.
        return BindMobileResponse(
                needUnbind = needUnbind,
                needChooseAccount = needChooseAccount,
                userId = userId,
                accessToken = accessToken,
                expireAt = expireAt,
                userType = userType,
                gray = gray,
                loginType = loginType,
                needInfo = needInfo
        )
    }

    override fun toJson(writer: JsonWriter, value: BindMobileResponse?) {
        // Null is rejected rather than written; an adapter from nullSafe() writes JSON null
        // instead.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in " +
                    ".nullSafe() to write nullable values.")
        }
        // Keys follow the order of the options table. Null properties go to the nullable adapters,
        // and the writer's serializeNulls setting decides whether they appear.
        writer.beginObject()
        writer.name("needUnbind")
        nullableBooleanAdapter.toJson(writer, value.needUnbind)
        writer.name("needChooseAccount")
        nullableBooleanAdapter.toJson(writer, value.needChooseAccount)
        writer.name("userId")
        nullableStringAdapter.toJson(writer, value.userId)
        writer.name("accessToken")
        nullableStringAdapter.toJson(writer, value.accessToken)
        writer.name("expireAt")
        nullableLongAdapter.toJson(writer, value.expireAt)
        writer.name("userType")
        nullableIntAdapter.toJson(writer, value.userType)
        writer.name("gray")
        nullableBooleanAdapter.toJson(writer, value.gray)
        writer.name("loginType")
        nullableIntAdapter.toJson(writer, value.loginType)
        writer.name("needInfo")
        nullableBooleanAdapter.toJson(writer, value.needInfo)
        writer.endObject()
    }
}
