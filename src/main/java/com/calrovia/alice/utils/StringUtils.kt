/*
 * Holds stateless string helpers for hardware addresses, versions, phone numbers, identifiers, URL
 * queries and hashes. None keeps state, and only isLegalMobile reads shared data, namely the
 * mobileRegex table of prefix patterns.
 */
package com.calrovia.alice.utils

import java.security.MessageDigest
import java.util.HashMap
import java.util.Locale
import java.util.UUID

object StringUtils {
    /**
     * Keys are the text before the hyphen in a number such as 852-51234567, and each pattern must
     * match the whole remainder.
     */
    @JvmField
    val mobileRegex = mapOf(
            "852" to "^[569][0-9]{7}\$".toRegex(),
            "853" to "^6[86][0-9]{6}\$".toRegex(),
            "886" to "^09\\d{8}\$".toRegex()
    )

    /**
     * Colons are dropped and case is folded with Locale.ROOT, so aa:bb:cc equals AABBCC.
     */
    fun isEqualMac(m1: String, m2: String) =
            m1.replace(":", "").toUpperCase(Locale.ROOT) == m2.replace(":", "").toUpperCase(Locale.ROOT)

    /**
     * Compares dotted versions part by part, numerically where both parts are numbers, so
     * "1.0.10" is after "1.0.9". A missing part counts as "0".
     */
    fun compareVersion(a: String, b: String): Int {
        val pa = a.split(".")
        val pb = b.split(".")
        for (i in 0 until maxOf(pa.size, pb.size)) {
            val x = pa.getOrNull(i) ?: "0"
            val y = pb.getOrNull(i) ?: "0"
            val nx = x.toIntOrNull()
            val ny = y.toIntOrNull()
            // If either part is not numeric, the parts are compared by character code; for
            // example, 1.0.rc against 1.0.1 compares rc with 1 and returns a positive value.
            val c = if (nx != null && ny != null) nx.compareTo(ny) else x.compareTo(y)
            if (c != 0) return c
        }
        return 0
    }

    fun isLegalMobile(mobile: String): Boolean {
        if (mobile.isBlank()) {
            return false
        }
        if (mobile.indexOf('-') < 0){
            // Without a hyphen, only 11 digits starting with 1 and then 3 to 9 pass, for example
            // 13812345678.
            return "^1[3456789][0-9]{9}\$".toRegex().matches(mobile)
        }
        val split = mobile.split("-")
        if (split.size < 2) {
            return false
        }
        // Only the first two pieces are used, so 852-5123-4567 checks just 5123 and fails; an
        // unknown prefix returns false.
        val it = mobileRegex[split[0]]
        if (it != null) {
            return it.matches(split[1])
        }
        return false

    }

    fun genUUID(): String {
        val uuid = UUID.randomUUID().toString() // 产生一个UUID对象
        return uuid.replace("-", "")
    }

    fun splitUrlParam(url: String): Map<String, String> {
        val params = HashMap<String, String>()
        // Only strings that start with http and have a ? after the first character are parsed;
        // anything else yields an empty map.
        if (url.isNotEmpty() && url.startsWith("http") && url.indexOf("?") > 0) {
            val paramsStr = url.subSequence(url.indexOf("?") + 1, url.length).split("&")
            paramsStr.forEach { it ->
                val index = it.indexOf("=")
                // Pieces with no = or with = first are skipped, values are not URL-decoded, and a
                // repeated key keeps its last value; for example, ?a=1&a=2&=3 gives a=2.
                if (index > 0) {
                    params[it.substring(0, index)] = it.substring(index + 1, it.length)
                }
            }

        }

        return params
    }


    /**
     * Regroups hex digits into colon-separated pairs and upper-cases them, so a1b2c3 becomes
     * A1:B2:C3; the input must be non-empty and of even length once colons are removed.
     */
    fun parseMac(mac: String): String {
        val uMac = mac.replace(":", "")
        val sb = StringBuilder()
        for (i in 0 until uMac.length step 2) {
            sb.append(uMac.subSequence(i, i + 2))
            sb.append(":")
        }
        sb.deleteCharAt(sb.length - 1)
        return sb.toString().toUpperCase(Locale.ROOT)
    }

    /**
     * Hashes the UTF-8 bytes and returns 32 lowercase hex characters, two per digest byte.
     */
    fun md5(input: String): String {
        val md = MessageDigest.getInstance("MD5")
        val digest = md.digest(input.toByteArray())
        val sb = StringBuilder()
        for (byte in digest) {
            sb.append(String.format("%02x", byte))
        }
        return sb.toString()
    }

}
