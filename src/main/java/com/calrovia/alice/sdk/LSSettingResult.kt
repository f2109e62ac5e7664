/*
 * Carries a device setting outcome; the one-argument constructor marks success with error code 0,
 * and the three-argument one marks failure.
 */
package com.calrovia.alice.sdk

data class LSSettingResult(
    val mac: String,
    val success: Boolean,
    val errorCode: Int,
    var msg: String?,
) {

    constructor(mac: String) : this(mac, true, 0, "")

    constructor(mac: String, errorCode: Int = 0, msg: String?) : this(mac, false, errorCode, msg)

}
