/*
 * Base for repositories that call a Retrofit service of type T and turn every outcome into a
 * NetResultData instead of throwing. shareProvider supplies the service and the body helpers build
 * JSON and file-upload bodies. Results pass through catchError, which maps exceptions to error
 * codes and logs out on an expired login, or through apiCall, which runs success or error
 * callbacks and turns any failure into an error carrying errorMsg. Coroutine cancellation is
 * always rethrown so cancelled callers stop instead of getting an error result.
 */
package com.calrovia.alice.net.core

import com.google.gson.Gson
import com.calrovia.alice.business.account.AccountManager
import com.calrovia.alice.net.model.NetResultCode
import com.calrovia.alice.net.model.NetResultData
import com.calrovia.alice.utils.FileLog

import java.io.File
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.apache.http.conn.ConnectTimeoutException
import org.json.JSONException

import retrofit2.HttpException

abstract class AbstractNetRepository<T>(
    private val pClass: Class<T>
) {

    /**
     * Built by RetrofitHelper from pClass.
     */
    fun shareProvider(): T {
        // pClass.cast checks the object at run time and throws ClassCastException if it is not a
        // T.
        return pClass.cast(RetrofitHelper.create(pClass))
    }

    fun requestBody(t: Any): RequestBody {
        // A new Gson serializes t on each call, sent with a JSON content type in UTF-8.
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), Gson().toJson(t))
    }

    fun buildRequestBody(file: File): MultipartBody.Part {
        val fileBody = RequestBody.create(MultipartBody.FORM, file)
        // The form field name is fixed as file, and the upload name is taken from file.name.
        val part = MultipartBody.Part.createFormData("file", file.name, fileBody)
        return part
    }

    /**
     * JvmName is needed because this extension and buildRequestBody(file) would both compile to a
     * JVM method taking one File and clash.
     */
    @JvmName("buildFileRequestBody")
    fun File.buildRequestBody(): MultipartBody.Part = buildRequestBody(this)

    suspend fun <R> catchError(block: suspend () -> NetResultData<R>): NetResultData<R> {
        try {
            val response = block()
            // On LoginExpired the account is logged out, but the response is still returned so the
            // caller sees the same code.
            if (response.codeEnum == NetResultCode.LoginExpired) {
                AccountManager.logout()
            }
            return response
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            // Other exceptions become an error result whose code and message handleException picks
            // from the exception type.
            return handleException(e)
        }
    }

    /**
     * A null result fails inside safeApiCall and so becomes an error carrying errorMsg.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun <R> apiCall(
        result: NetResultData<out R>?,
        successBlock: (suspend CoroutineScope.() -> Unit)? = null,
        errorBlock: (suspend CoroutineScope.() -> Unit)? = null,
        errorMsg: String = "网络请求失败"
    ): NetResultData<R> {
        return safeApiCall(
            block = { executeResponse(result as NetResultData<R>, successBlock, errorBlock) },
            errorMsg
        )
    }

    suspend fun <R> NetResultData<out R>?.apiCall(): NetResultData<R> = apiCall(this)


    /**
     * Safely calls the api.
     *
     * 网络请求统一使用的接口请求加载
     *
     * @param block a suspending lambda representing the API call.
     * @param errorMsg the error message returned when the call fails.
     * @return the API response.
     */
    suspend fun <R> safeApiCall(block: suspend () -> NetResultData<R>, errorMsg: String): NetResultData<R> {
        return try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            FileLog.writeNetError(e)
            NetResultData.error(errorMsg)
        }
    }

    /**
     * Runs the success or error block depending on the response.
     *
     * 处理返回值 过滤返回结果
     *
     * @param execute the NetResultData to check.
     * @param successBlock a suspending lambda to execute on data success.
     * @param errorBlock a suspending lambda to execute on data error.
     * @return the NetResultData.
     */
    suspend fun <R> executeResponse(
        execute: NetResultData<R>,
        successBlock: (suspend CoroutineScope.() -> Unit)?,
        errorBlock: (suspend CoroutineScope.() -> Unit)?
    ): NetResultData<R> {
        // coroutineScope gives the callbacks a CoroutineScope receiver and does not return until
        // coroutines they launch have finished.
        return coroutineScope {
            try {
                if (execute.isSuccess()) {
                    successBlock?.let { it() }
                } else {
                    errorBlock?.let { it() }
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                FileLog.writeNetError(e)
            }
            execute
        }
    }

    companion object {
        fun <R> handleException(e: Exception): NetResultData<R> {
            FileLog.writeNetError(e)
            // Order matters: UnknownHostException and SocketTimeoutException are both
            // IOExceptions, so they must be tested before the IOException branch; a
            // SocketTimeoutException thus gets the timeout message, not the generic one with the
            // exception text.
            return when {
                e is HttpException -> {
                    NetResultData.error(NetResultCode.NetError, "网络异常: ${e.message}")
                }

                e is UnknownHostException -> {
                    NetResultData.error(NetResultCode.NetError, "网络连接失败，请检查后再试")
                }

                e is ConnectTimeoutException || e is SocketTimeoutException -> {
                    NetResultData.error(NetResultCode.NetError, "请求超时，请稍后再试")
                }

                e is IOException -> {
                    NetResultData.error(NetResultCode.NetError, "网络异常: ${e.message}")
                }

                e is JSONException -> {
                    NetResultData.error(NetResultCode.AppError, "数据解析错误，请稍后再试")
                }

                else -> {
                    NetResultData.error(NetResultCode.AppError, "网络请求失败")
                }
            }
        }
    }
}
