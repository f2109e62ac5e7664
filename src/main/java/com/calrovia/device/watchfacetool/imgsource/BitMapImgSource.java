/*
 * Wraps an in-memory Bitmap as an image source. It passes a null source path up to ImgSoure and
 * returns the stored bitmap whenever operation asks for the pixels.
 */
package com.calrovia.device.watchfacetool.imgsource;

import android.graphics.Bitmap;

import com.calrovia.device.watchfacetool.enums.ImageConvertType;

import okhttp3.OkHttpClient;

public class BitMapImgSource extends ImgSoure {
    public static OkHttpClient client = new OkHttpClient();

    public Bitmap bitmap;

    public BitMapImgSource(Bitmap bitmap, int type, ImageConvertType imageConvertType) {
        super(null, type, imageConvertType);
        this.bitmap = bitmap;
    }

    @Override
    public Bitmap getBitMap() {
        return this.bitmap;
    }
}
