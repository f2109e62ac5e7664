/*
 * Wraps a server reply as a numeric code, a status flag, an optional message and an optional
 * payload of type T, and isSuccess compares the code with NetResultCode.Success. The companion's
 * success builder sets status true. Each error builder leaves status false and takes its code from
 * the NetResultCode.AppError default, from another result, or from a given NetResultCode.
 */
package com.calrovia.alice.net.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class NetResultData<T>(
    var code: Int = NetResultCode.AppError.code,
    var status: Boolean = false,
    var msg: String? = null,
    var data: T? = null,
) {

    /**
     * Evaluated once at construction from the constructor's code, and null when no NetResultCode
     * matches. Later assignments to code do not update it.
     */
    val codeEnum: NetResultCode? = NetResultCode.values().firstOrNull { it.code == code }

    fun isSuccess() = code == NetResultCode.Success.code

    /**
     * JvmName renames this getter so its JVM signature does not clash with the isSuccess()
     * function, since both would otherwise be named isSuccess.
     */
    @get:JvmName("isSuccessValue")
    val isSuccess: Boolean get() = isSuccess()

    override fun toString(): String {
        return "NetResultData(code=$code, status=$status, msg=$msg, data=$data, codeEnum=$codeEnum)"
    }

    companion object {
        fun <T> success(data: T?): NetResultData<T> {
            return NetResultData(NetResultCode.Success.code, true, null, data)
        }

        fun <T> error(msg: String?): NetResultData<T> {
            return NetResultData<T>().apply {
                this.msg = msg
            }
        }

        /**
         * Only code and msg are copied, and data is dropped, because resp may carry a payload of a
         * different type than T.
         */
        fun <T> error(resp: NetResultData<*>): NetResultData<T> {
            return NetResultData<T>(resp.code, false, msg = resp.msg)
        }

        fun <T> error(code: NetResultCode, msg: String?): NetResultData<T> {
            return NetResultData<T>(code.code, msg = msg)
        }
    }
}
