/*
 * Converts SetLanguage to and from a JSON object with a single code key, while keeping the
 * constructor's default code when the key is absent. fromJson tracks in a bit mask which defaulted
 * parameters were read. When every parameter was read it calls the constructor directly; otherwise
 * it calls Kotlin's synthetic defaults constructor through reflection and caches that constructor
 * for later calls.
 */
package com.calrovia.alice.sdk.setting.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SetLanguageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SetLanguage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("code")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "code")

    /**
     * This caches the reflective lookup. Threads racing on the first call may each look it up, but
     * they store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<SetLanguage>? = null

    public override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("SetLanguage").append(')') }

    public override fun fromJson(reader: JsonReader): SetLanguage {
        var code: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
                            reader)
                    // Clearing bit 0 marks code as supplied, so -1 becomes -2 (0xfffffffe).
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"code":"en"} leaves the mask at -2 and takes the direct path, while {}
        // leaves it at -1 and goes to the reflective path.
        if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return SetLanguage(
                code = code!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST", "RedundantNullableReturnType")
            var localConstructor = constructorRef
            if (localConstructor == null) {
                localConstructor = SetLanguage::class.java.getDeclaredConstructor(String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        constructorRef = it }
            }
            // With bit 0 still set in the mask, the synthetic constructor ignores the null code
            // argument and uses the default ChineseCN code. The trailing null fills the marker
            // parameter.
            return localConstructor.newInstance(
                code,
                mask0,
                null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, value_: SetLanguage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.endObject()
    }
}
