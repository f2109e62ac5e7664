/*
 * crop is the only public entry: it calls decode, which reads the bounds alone to choose a sample
 * size, decodes at that size and rotates the result upright, then draws that bitmap into a new
 * ARGB bitmap of the target size and writes it to target, which it returns. Nothing is kept
 * between calls except the three constructor values, so one engine can crop any number of files.
 */
package com.calrovia.alice.ui.photo

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.media.ExifInterface
import java.io.File
import kotlin.math.max

/**
 * Crops a picture to width x height pixels: scaled to cover the size, centred, upright by its
 * EXIF orientation. A circle crop keeps only the inscribed oval and is saved as PNG, others as
 * JPEG.
 */
class ResizeCropEngine(val width: Int, val height: Int, val circle: Boolean = false) {

    fun crop(source: File, target: File): File {
        val bitmap = decode(source)
        val out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        // The oval is drawn first to act as the destination, and only then is SRC_IN set, so the
        // picture keeps its pixels only where the oval is opaque and stays transparent elsewhere;
        // JPEG has no alpha channel, which is why circle crops are saved as PNG.
        if (circle) {
            canvas.drawOval(0f, 0f, width.toFloat(), height.toFloat(), paint)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        }
        // For a 4000x3000 photo cropped to 200x200, decode samples by 8 to 500x375; the scale is
        // max(0.4, 0.533) = 0.533, giving 266.7x200, so the rectangle starts at x = -33.3 and
        // about 33 pixels are cut from each side.
        val scale = max(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        val w = bitmap.width * scale
        val h = bitmap.height * scale
        canvas.drawBitmap(bitmap, null, RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2), paint)
        target.outputStream().use {
            out.compress(if (circle) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 90, it)
        }
        return target
    }

    /**
     * Decoded at the smallest power-of-two reduction that still covers the crop size.
     */
    private fun decode(source: File): Bitmap {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(source.path, options)
        var sample = 1
        // With the same numbers, sample grows 1, 2, 4, 8 and stops because 3000 / 16 = 187 is
        // below 200.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2
        }
        // An unreadable file gives null here and so this exception; finish in
        // PictureSelectorHelper catches it and reports null.
        val bitmap = BitmapFactory.decodeFile(source.path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: throw IllegalArgumentException("not a picture: $source")
        // A missing tag, or any orientation other than the three rotations (flips included),
        // returns the bitmap as decoded.
        val degrees = when (ExifInterface(source.path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> return bitmap
        }
        val matrix = Matrix().apply { postRotate(degrees) }
        // For 90 and 270 degrees the result has its width and height swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
