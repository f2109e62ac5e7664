package com.calrovia.alice.net.interceptor

import com.calrovia.alice.utils.FileLog
import com.calrovia.alice.utils.LogUtils
import java.io.EOFException
import java.net.UnknownHostException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.nio.charset.UnsupportedCharsetException
import java.util.concurrent.TimeUnit
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.internal.http.HttpHeaders
import okio.Buffer
import org.joda.time.DateTime

/**
 * Logs each request and its response to LogUtils and FileLog, masking credential headers and
 * leaving out encoded, binary or oversized bodies.
 */
class SimpleHttpLogInterceptor : Interceptor {
    @JvmField
    val UTF8: Charset = StandardCharsets.UTF_8
    @JvmField
    val MAX_LOG_LENGTH = 10240L

    /**
     * Samples at most the first 64 bytes and checks at most 16 code points. Any ISO control
     * character other than whitespace marks the body as binary.
     */
    fun isPlaintext(buffer: Buffer): Boolean {
        try {
            val prefix = Buffer()
            // For example, a 10-byte buffer copies 10 bytes and a 5000-byte buffer copies 64.
            val byteCount = if (buffer.size < 64) buffer.size else 64
            // Copying into a separate buffer leaves the bytes in the source buffer unread.
            buffer.copyTo(prefix, 0, byteCount)
            for (i in 0..15) {
                if (prefix.exhausted()) {
                    break
                }
                val codePoint: Int = prefix.readUtf8CodePoint()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
            return true
        } catch (e: EOFException) {
            return false
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            val sb = StringBuilder()

            //request
            val request = chain.request()
            val requestBody = request.body()
            var requestStartMessage = "--> " + request.method() + ' ' + request.url()

            if (requestBody != null) {
                requestStartMessage += " (" + requestBody.contentLength() + "-byte body)"
            }

            sb.append("\n" + requestStartMessage + " (")
            sb.append(DateTime().toString("HH:mm:ss:SSS"))
            sb.append(")\n")
            val headers = request.headers()

            val headersSize = headers.size()
            if (headersSize > 0) {
                sb.append("--------Headers\n")
                for (i in 0 until headersSize) {
                    val name = headers.name(i)
                    // Authorization, Proxy-Authorization and Cookie values are written as "****".
                    val value = if (isCredentialHeader(name)) "****" else headers.value(i)
                    sb.append(name + ": " + value + "\n")
                }
            }

            if (requestBody == null) {
                sb.append("--> END " + request.method() + "\n")
            } else if (bodyEncoded(request.headers())) {
                sb.append("--> END " + request.method() + "(encoded body omitted)\n")
            } else {
                val buffer = Buffer()
                requestBody.writeTo(buffer)
                var charset = requestBody?.contentType()?.charset(UTF8)

                charset = charset ?: UTF8

                val plaintext = isPlaintext(buffer)
                if (plaintext) {
                    // An unknown length of -1 also passes this check, so a body of unknown length
                    // is printed in full.
                    if (requestBody.contentLength() < MAX_LOG_LENGTH) {
                        sb.append(
                            "--------Body" + "\n" + buffer.readString(
                                charset
                            ) + "\n"
                        )
                    }
                    sb.append(
                        "--> END " + request.method()
                                + " (" + requestBody.contentLength() + "-byte body)\n"
                    )
                } else {
                    sb.append(
                        "--> END " + request.method() + " (binary "
                                + requestBody.contentLength() + "-byte body omitted)\n"
                    )
                }
            }

            //response
            val startNs = System.nanoTime()
            // The timer covers only this call, so the request logging above is not counted in
            // tookMs.
            val response = chain.proceed(request)
            val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)
            val responseBody = response.body()
            if (responseBody != null) {

                val contentLength = responseBody.contentLength()
                sb.append(
                    "<-- " + response.code() + ' '+ response.message() + ' ' + response.request().url()
                )
                sb.append(" ($tookMs" + "ms)")
                sb.append("(")
                sb.append(DateTime().toString("HH:mm:ss:SSS"))
                sb.append(")\n")
                if (!HttpHeaders.hasBody(response)) {
                    sb.append("<-- END HTTP\n")
                } else if (bodyEncoded(response.headers())) {
                    sb.append("<-- END HTTP (encoded body omitted)\n")
                } else {
                    sb.append("Content-Length: $contentLength\n")
                    // Returns before reading the body, so a response declared larger than 10240
                    // bytes stays unbuffered. A length of -1 does not return here.
                    if (contentLength > MAX_LOG_LENGTH) {
                        printLog(sb)
                        return response
                    }
                    val source = responseBody.source()
                    // Buffers the whole body in the source, which the caller still reads
                    // afterwards.
                    source.request(Long.MAX_VALUE) // Buffer the entire body.
                    val buffer = source.buffer
                    var charset = UTF8
                    val contentType = responseBody.contentType()
                    if (contentType != null) {
                        try {
                            // The UTF8 fallback covers a Content-Type with no charset, so the !!
                            // only guards against a null result.
                            charset = contentType.charset(UTF8)!!
                        } catch (e: UnsupportedCharsetException) {
                            sb.append("Couldn't decode the response body; charset is likely malformed.\n")
                            sb.append("<-- END HTTP\n")
                            printLog(sb)
                            return response
                        }
                    }
                    if (!isPlaintext(buffer)) {
                        sb.append("<-- END HTTP (binary ${buffer.size}-byte body omitted)\n")
                        printLog(sb)
                        return response
                    }
                    // A zero length skips the body text. A length of -1 still reaches the size
                    // check below.
                    if (contentLength != 0L) {
                        // Checks the bytes actually buffered, since the declared length may have
                        // been -1.
                        if (buffer.size < MAX_LOG_LENGTH) {
                            // Reading from the clone leaves the buffered body unconsumed for the
                            // caller.
                            val bodyString = buffer.clone()
                            sb.append(bodyString.readString(charset))
                            sb.append("\n")
                        }
                    }

                    sb.append("<-- END HTTP (${buffer.size}-byte body)\n")
                }
            }

            printLog(sb)
            return response
        } catch (e: UnknownHostException) {
            FileLog.writeNetError(e)
            return Response.Builder()
                .request(chain.request())
                .protocol(Protocol.HTTP_1_1)
                .code(504)
                .message("Unknown host")
                .body(ResponseBody.create(null, byteArrayOf()))
                .build()
        } catch (e: Exception) {
            e.printStackTrace()
            FileLog.writeNetError(e)
            // Any other failure calls proceed again with the same request, and anything that call
            // throws propagates.
            return chain.proceed(chain.request())
        }
    }

    private fun isCredentialHeader(name: String): Boolean {
        return name.equals("Authorization", ignoreCase = true) ||
                name.equals("Proxy-Authorization", ignoreCase = true) ||
                name.equals("Cookie", ignoreCase = true)
    }

    fun bodyEncoded(headers: Headers): Boolean {
        val contentEncoding = headers["Content-Encoding"]
        // A missing header or "identity" counts as unencoded. Any other value, such as gzip, is
        // treated as encoded.
        return contentEncoding != null && !contentEncoding.equals("identity", ignoreCase = true)
    }

    fun printLog(sb: StringBuilder) {
        sb.append("\n\n")
        val log: String = sb.substring(0, sb.toString().length)
        LogUtils.d(log)
        FileLog.writeNetLog(sb.toString())
    }
}
