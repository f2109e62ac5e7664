/*
 * Holds one feedback submission; device model and OS version default to the running device's Build
 * values, and systemType defaults to 1.
 */
package com.calrovia.alice.business.user.api.model

import android.os.Build
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeedbackReq(
    val mobileModel: String = Build.MODEL,
    val mobileSystemVersion: String = Build.VERSION.RELEASE,
    val systemType: Int = 1,
    val feedbackType: Int,
    val userContact: String,
    val content: String,
    val pics: List<String>,
    val logUrl: String?,


    )
