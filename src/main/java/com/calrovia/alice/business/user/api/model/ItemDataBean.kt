/*
 * Holds the version, download URL, picture URL and description for one item. Every field is
 * nullable and defaults to null, and versionStr and versionId can be reassigned.
 */
package com.calrovia.alice.business.user.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ItemDataBean(
    var versionStr: String? = null,
    val downloadUrl: String? = null,
    val picUrl: String? = null,
    val description: String? = null,
    var versionId: Double? = null,
)
