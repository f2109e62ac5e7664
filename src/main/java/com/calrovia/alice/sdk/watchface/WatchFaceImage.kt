/*
 * Holds an image file's name label, its path, the file and its decoded drawable together.
 */
package com.calrovia.alice.sdk.watchface

import android.graphics.drawable.Drawable

import java.io.File

data class WatchFaceImage(
    val loadLabel: String,
    val filePath: String,
    val file: File,
    val drawable: Drawable,
)
