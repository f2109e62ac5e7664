/*
 * Converts template images into a 16-bit 5-6-5 colour layout, and wraps the per-image conversion
 * pass as an RxJava source. tranBitmapRgb565 runs operation on each ImgSoure against the template
 * root and emits that root, or an empty string on failure, so later stages test for emptiness
 * instead of receiving onError. image2RGB565Bmp and image2RGBBmp read every pixel with getPixel,
 * pack it into two bytes and prefix a four-byte header that carries width and height. formatPixel
 * rounds a channel onto the grid that the 565 layout can hold.
 */
package com.calrovia.device.watchfacetool.Utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.calrovia.device.watchfacetool.imgsource.ImgSoure;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

public abstract class BitmapUtils {
    public final static String TAG = BitmapUtils.class.getSimpleName();

    /**
     * Every path ends in onNext with either the root path or an empty string, and onComplete and
     * onError are never called, so the empty string is the only failure signal.
     */
    public static ObservableSource tranBitmapRgb565(final String rootPathofTemplate, final List<ImgSoure> bitMapConfigs) {
         return new ObservableSource() {
            @Override
            public void subscribe(Observer observer) {
                try {
                    // A null or empty root skips all image work.
                    if(TextUtils.isEmpty(rootPathofTemplate)){
                        LogUtils.i(TAG,"表盘资源跟路径为null");
                        observer.onNext("");
                        return;
                    }
                    //遍历图片源集合
                    for (ImgSoure imgSoure: bitMapConfigs){
                        // Operations run in list order. The first exception stops the remaining
                        // ones, and the result becomes an empty string.
                        imgSoure.operation(rootPathofTemplate);
                    }
                    observer.onNext(rootPathofTemplate);

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i(TAG,"图片格式转换异常==" + e.getMessage());
                    observer.onNext("");
                }
            }
        };
    }

    /**
     * Divides by offset = 2^(8 - precision), rounds half-down to an integer and multiplies back.
     * With precision 5 the offset is 8: 12 gives 1.5, which rounds to 1, so the result is 8, while
     * 255 gives 31.875, which rounds to 32, so the result is 256. With precision 6 the offset is
     * 4: 254 gives 63.5, which rounds to 63, so the result is 252.
     */
    public static int formatPixel(int color, int precision) {
        int offset = 1 << (8 - precision);
        BigDecimal bigDecimal = new BigDecimal((float) color / (float) offset).setScale(0, BigDecimal.ROUND_HALF_DOWN);
        int p = bigDecimal.intValue();
        return p * offset;
    }

    public static byte[] image2RGB565Bmp(Bitmap bm) {
        byte[] retArray;
        try {
            int imageHeight = bm.getHeight();
            int imageWigth = bm.getWidth();
            LogUtils.i(TAG, "image2RGB565Bmp |imageWigth=" + imageWigth + "; imageHeight=" + imageHeight + "; isSupportAlpha=");

            ByteBuffer imageData_argb565 = ByteBuffer.allocate(imageHeight * imageWigth * 2);
            // Single-byte puts ignore this order. Each pixel's bytes are written high byte first
            // by hand below.
            imageData_argb565.order(ByteOrder.LITTLE_ENDIAN);
            int marks = 120;
            for (int i = 0; i < bm.getHeight(); i++) {
                for (int j = 0; j < bm.getWidth(); j++) {
                    int pix = bm.getPixel(j, i);
                    int r = (pix & 0x00FF0000) >> 16;
                    r = formatPixel(r,5);
                    int g = (pix & 0x0000FF00) >> 8;
                    g = formatPixel(g,6);
                    int b = (pix & 0x000000FF);
                    b = formatPixel(b,5);

                    // Rounding can yield 256 (for example 255 at precision 5), which would
                    // overflow the packed field, so each channel is clamped to its largest
                    // representable multiple.
                    if(r  > 248 ){
                        r  = 248;
                    }

                    if(g  > 252 ){
                        g  = 252;
                    }

                    if(b  > 248 ){
                        b  = 248;
                    }
                    // r is a multiple of 8, so r<<8 fills bits 15-11, g is a multiple of 4, so
                    // g<<3 fills bits 10-5, and b>>3 fills bits 4-0. For example, 248, 252 and 248
                    // give 0xF800 | 0x07E0 | 0x1F = 0xFFFF.
                    short sum = (short) ((r<<8) | (g<<3) | (b>>3));
                    if( marks  > 0) {
                        marks--;
                    }
                    imageData_argb565.put((byte) ((sum >> 8) & 0xFF));
                    imageData_argb565.put((byte) ((sum & 0xFF)));

                }

            }

            // After filling, the position equals the capacity, so this copies the whole pixel
            // array.
            retArray = Arrays.copyOf(imageData_argb565.array(), imageData_argb565.position());

            /**
             * 帧头：bit 0~9 为格式（4），bit 10~20 为图片宽度，bit 21~31 为图片高度
             */
            ByteBuffer result = ByteBuffer.allocate(retArray.length + 4);
            result.order(ByteOrder.LITTLE_ENDIAN);
            // With format 4, width at bit 10 and height at bit 21, a 240x240 image gives 4 +
            // 245760 + 503316480 = 503562244, written low byte first. Width and height must each
            // fit in 11 bits (0-2047), or they run into the neighbouring fields.
            int imageFlag = (imageWigth << 10) + 4 + (imageHeight << 21);
            result.putInt(imageFlag);
            result.put(retArray, 0, retArray.length);
            retArray = Arrays.copyOf(result.array(), result.position());

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception yields null, so callers must check for it.
            retArray = null;
        }
        return retArray;
    }

    /**
     * Truncates each channel to its top 5/6/5 bits, with no rounding, and writes a header with
     * bits 0-9 left at zero. The header is emitted byte by byte, low byte first. The pixels are
     * then copied four bytes at a time: reading each group as a little-endian int and writing it
     * as big-endian reverses the group. Pixel bytes [A_hi, A_lo, B_hi, B_lo] therefore come out as
     * [B_lo, B_hi, A_lo, A_hi].
     */
    public static byte[] image2RGBBmp(Bitmap bm)
    {
        byte[] retArray;
        try
        {
            int size = bm.getWidth() * 2 * bm.getHeight();
            ByteBuffer result = ByteBuffer.allocate(size + 4).order(ByteOrder.BIG_ENDIAN);
            ByteBuffer imageData_argb565 = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
            // The four-byte copy loop needs a total size that is a multiple of four, and an even
            // width guarantees this, so an odd width returns null.
            if (bm.getWidth() % 2 != 0)
            {
                return null;
            }
            int imageFlag = (bm.getWidth() << 10) + (bm.getHeight() << 21);

            result.put((byte)(imageFlag & 0xFF));
            result.put((byte)(imageFlag >> 8 & 0xFF));
            result.put((byte)(imageFlag >> 16 & 0xFF));
            result.put((byte)(imageFlag >> 24 & 0xFF));

            for (int i = 0; i < bm.getHeight(); i++)
            {
                for (int j = 0; j < bm.getWidth(); j++)
                {
                    int pix = bm.getPixel(j, i);
                    int r = (pix & 0x00FF0000) >> 16;
                    int g = (pix & 0x0000FF00) >> 8;
                    int b = (pix & 0x000000FF);
                    short d = (short)(((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3));
                    imageData_argb565.put((byte)( (d >> 8) & 0xFF));
                    imageData_argb565.put((byte)(d & 0xFF));
                }
            }
            // Rewinds the buffer so the loop reads back what was just written.
            imageData_argb565.position(0);

            while (imageData_argb565.position() < imageData_argb565.capacity()) {
                result.putInt(imageData_argb565.getInt());
            }
            retArray = Arrays.copyOf(result.array(), result.position());
        }
        catch (Exception e)
        {
            // Any exception gives null, without logging.
            retArray = null;
        }
        return retArray;
    }
}
