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
     * matches. Later assignments to code, as in error(code, msg), do not update it.
     */
    val codeEnum: NetResultCode? = NetResultCode.values().firstOrNull { it.code == code }

    /**
     * Success depends only on code; status is not consulted.
     */
    fun isSuccess() = code == NetResultCode.Success.code

    override fun toString(): String {
        return "NetResultData(code=$code, status=$status, msg=$msg, data=$data, codeEnum=$codeEnum)"
    }

    companion object {
        fun success(data: Any?): NetResultData<Any> {
            return NetResultData(NetResultCode.Success.code, true, null, data)
        }

        /**
         * code stays at the AppError default and status stays false.
         */
        fun error(msg: String?): NetResultData<Any> {
            return NetResultData<Any>().apply {
                this.msg = msg
            }
        }

        /**
         * Copies code and msg only; data is dropped and status is forced to false.
         */
        fun error(resp: NetResultData<*>): NetResultData<Any> {
            return NetResultData<Any>(resp.code, false, msg = resp.msg)
        }

        fun error(code: NetResultCode, msg: String?): NetResultData<Any> {
            return NetResultData<Any>().apply {
                this.msg = msg
                this.code = code.code
            }
        }
    }
}
