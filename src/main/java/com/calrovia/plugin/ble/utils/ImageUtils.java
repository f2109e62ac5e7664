/*
 * Encodes a bitmap as PNG bytes in memory; the quality 100 is ignored because PNG is lossless.
 */
package com.calrovia.plugin.ble.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片编码
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * The bitmap as PNG bytes; null gives null.
     */
    public static byte[] toBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
