/*
 * Holds a user's profile as a Moshi-serializable data class whose every property is nullable and
 * defaults to null. changeWeight is a local weight override that is left out of JSON, and
 * valueWeight prefers it over the stored weight.
 */
package com.calrovia.alice.business.user.api.model

import com.calrovia.alice.business.user.api.model.enums.UserGender
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserInfoModel(
    var birthday: Long? = null,
    val created: Long? = null,
    val deleted: Boolean? = null,
    var headImg: String? = null,
    var height: Float? = null,
    val id: Long? = null,
    val calroviaId: String? = null,
    val managerId: Long? = null,
    val mobile: String? = null,
    var name: String? = null,
    val qq: Boolean? = null,
    var sex: UserGender? = null,
    val updated: Long? = null,
    val waist: Float? = null,
    val wechat: Boolean? = null,
    val wechatUnionId: String? = null,
    var weight: Float? = null,
    @Json(ignore = true)
    var changeWeight: Float? = null
) {
    fun valueWeight(): Float? {
        // Falls back field by field: changeWeight 61.5 with weight 60.0 gives 61.5, only weight
        // 60.0 gives 60.0, and both null gives null.
        return changeWeight ?: weight
    }
}
