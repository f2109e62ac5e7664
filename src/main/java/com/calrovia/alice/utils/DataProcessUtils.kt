package com.calrovia.alice.utils

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object DataProcessUtils {

    /**
     * MD5 of the app's signing certificate: 32 hex digits.
     */
    @Suppress("DEPRECATION")
    fun getPackageSign(context: Context): String {
        val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
        val cert = info.signatures?.firstOrNull()?.toByteArray() ?: ByteArray(0)
        return HexUtils.byte2Hex(MessageDigest.getInstance("MD5").digest(cert))
    }

    /**
     * AES/CBC/PKCS5 with UTF-8 key and iv (16 characters each for AES-128), Base64 without line
     * breaks.
     */
    fun aesEncrypt(text: String, key: String, iv: String): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(
            Cipher.ENCRYPT_MODE,
            SecretKeySpec(key.toByteArray(), "AES"),
            IvParameterSpec(iv.toByteArray())
        )
        return Base64.encodeToString(cipher.doFinal(text.toByteArray()), Base64.NO_WRAP)
    }

    /**
     * HmacSHA256 with secret over the keys in ascending order, each followed by its value, as hex.
     */
    fun getSign(params: Map<String, String>, secret: String): String {
        val content = params.toSortedMap().entries.joinToString("") { it.key + it.value }
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(secret.toByteArray(), "HmacSHA256"))
        return HexUtils.byte2Hex(mac.doFinal(content.toByteArray()))
    }
}
