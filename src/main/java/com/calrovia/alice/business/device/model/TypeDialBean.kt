/*
 * Holds an optional code and status flag plus a nullable mutable DialsBean list that has no
 * default.
 */
package com.calrovia.alice.business.device.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TypeDialBean(

        var code: Int? = null,
        var status: Boolean? = null,
        var data: MutableList<DialsBean>?
)
