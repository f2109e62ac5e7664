package com.calrovia.alice.business.account.model

/**
 * Calling code areas offered at login. Numbers outside the mainland are sent as "code-number".
 */
enum class MobileArea(val code: String, private val label: String) {
    Mainland("86", "Chinese Mainland"),
    HongKong("852", "Hong Kong"),
    Macao("853", "Macao"),
    Taiwan("886", "Taiwan"),
    ;

    /**
     * The picker label.
     */
    override fun toString() = "$label +$code"
}
