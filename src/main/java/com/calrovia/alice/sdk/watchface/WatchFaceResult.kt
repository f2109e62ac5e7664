/*
 * State 1 carries the packed file; state 0 carries only a message.
 */
package com.calrovia.alice.sdk.watchface

import java.io.File

data class WatchFaceResult(
    /**
     * 状态，0：失败，1：成功
     */
    val state: Int,
    val filePath: File? = null,
    val msg: String? = null)
