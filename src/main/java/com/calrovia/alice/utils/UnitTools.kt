/*
 * Converts Celsius to Fahrenheit rounded to one decimal place, so 36.6 gives 97.9.
 */
package com.calrovia.alice.utils

import kotlin.math.roundToInt

object UnitTools {

    /** Celsius(C) convert to fahrenheit(F)*/
    fun celsius2Fahrenheit(cVal: Float): Float = (10 * (32 + cVal * 1.8)).roundToInt()/ 10f
}
