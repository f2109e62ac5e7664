/*
 * Carries one mutable temperature unit, Celsius unless set, plus an empty companion object.
 */
package com.calrovia.alice.business.user.api.model

import com.calrovia.alice.business.user.api.model.enums.TempUnit
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SetUserUnit(
    var temperature: TempUnit = TempUnit.Celsius
){
  companion object
}
