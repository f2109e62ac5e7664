package com.calrovia.alice.business.user.api.model.enums

import com.calrovia.alice.R

/**
 * Temperature unit; code is the value the server stores.
 */
enum class TempUnit(val code: Int, val nameRes: Int) {
    Celsius(1, R.string.unit_centigrade),
    Fahrenheit(2, R.string.unit_fahrenheit),
}
