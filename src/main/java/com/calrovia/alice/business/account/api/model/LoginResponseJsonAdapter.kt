/*
 * Converts LoginResponse to and from JSON with Moshi, where only exist is required and every other
 * field may be absent or null. fromJson reads names by index from the options table into locals,
 * skips unknown names, and builds the response once the object closes. toJson writes the nine
 * fields back in table order. isMobileLogin is neither read nor written, so a parsed response
 * always starts with its constructor default.
 */
package com.calrovia.alice.business.account.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LoginResponseJsonAdapter(moshi: Moshi) : JsonAdapter<LoginResponse>() {
    /**
     * Indices here drive the when branches in fromJson; isMobileLogin has no entry, so a key with
     * that name is skipped as unknown.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("accessToken", "exist",
            "expireAt", "hasEmail", "hasMobile", "needInfo", "userId", "userType", "mobileNo")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "accessToken")
    /**
     * Used only for exist, which unlike the other flags must carry a value.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "exist")
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "expireAt")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "hasEmail")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "userType")

    /**
     * Capacity 35 matches the 21 + 13 + 1 characters produced.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("LoginResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): com.calrovia.alice.business.account.api.model.LoginResponse {
        var accessToken: String? = null
        var exist: Boolean? = null
        var expireAt: Long? = null
        var hasEmail: Boolean? = null
        var hasMobile: Boolean? = null
        var needInfo: Boolean? = null
        var userId: String? = null
        var userType: Int? = null
        var mobileNo: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // Nullable fields accept both an explicit null and an absent key and end as null
                // either way; a repeated key keeps its last value.
                0 -> accessToken = nullableStringAdapter.fromJson(reader)
                1 -> {
                    exist = booleanAdapter.fromJson(reader)
                    // exist rejects null at read time, and if the key never appears it fails below
                    // with a missing-property error instead.
                    if (exist == null) {
                        throw Util.unexpectedNull("exist", "exist", reader)
                    }
                }
                2 -> expireAt = nullableLongAdapter.fromJson(reader)
                3 -> hasEmail = nullableBooleanAdapter.fromJson(reader)
                4 -> hasMobile = nullableBooleanAdapter.fromJson(reader)
                5 -> needInfo = nullableBooleanAdapter.fromJson(reader)
                6 -> userId = nullableStringAdapter.fromJson(reader)
                7 -> userType = nullableIntAdapter.fromJson(reader)
                8 -> mobileNo = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // isMobileLogin is left out, so it takes its default of false.
        return LoginResponse(
                accessToken = accessToken,
                exist = exist ?: throw Util.missingProperty("exist", "exist", reader),
                expireAt = expireAt,
                hasEmail = hasEmail,
                hasMobile = hasMobile,
                needInfo = needInfo,
                userId = userId,
                userType = userType,
                mobileNo = mobileNo
        )
    }

    override fun toJson(writer: JsonWriter, value: LoginResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null fields are passed to the writer as null values; whether their names appear in the
        // output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("accessToken")
        nullableStringAdapter.toJson(writer, value.accessToken)
        writer.name("exist")
        booleanAdapter.toJson(writer, value.exist)
        writer.name("expireAt")
        nullableLongAdapter.toJson(writer, value.expireAt)
        writer.name("hasEmail")
        nullableBooleanAdapter.toJson(writer, value.hasEmail)
        writer.name("hasMobile")
        nullableBooleanAdapter.toJson(writer, value.hasMobile)
        writer.name("needInfo")
        nullableBooleanAdapter.toJson(writer, value.needInfo)
        writer.name("userId")
        nullableStringAdapter.toJson(writer, value.userId)
        writer.name("userType")
        nullableIntAdapter.toJson(writer, value.userType)
        writer.name("mobileNo")
        nullableStringAdapter.toJson(writer, value.mobileNo)
        writer.endObject()
    }
}
