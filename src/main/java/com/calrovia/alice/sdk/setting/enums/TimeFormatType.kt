package com.calrovia.alice.sdk.setting.enums

/**
 * Time format on the watch: follow the phone, or a fixed 12- or 24-hour clock.
 */
enum class TimeFormatType {
    System, Format12, Format24
}
