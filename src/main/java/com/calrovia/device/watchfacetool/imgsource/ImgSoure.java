/*
 * Writes one image into a watch-face resource tree under distPath, both as a PNG copy and as a
 * converted binary file. Subclasses supply the pixels through getBitMap, which operation calls
 * once for each file it writes. imgType picks the destination: 0 is the fixed background and 1 is
 * an existing thumbnail. convertType picks the binary encoder.
 */
package com.calrovia.device.watchfacetool.imgsource;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.calrovia.device.watchfacetool.Utils.BitmapUtils;
import com.calrovia.device.watchfacetool.Utils.FileTool;
import com.calrovia.device.watchfacetool.enums.ImageConvertType;

import java.io.File;

public abstract class ImgSoure {
    public String srcPath;
    public int imgType;
    public ImageConvertType convertType;

    public ImgSoure(String path, int imgType, ImageConvertType convertType) {
        this.srcPath = path;
        this.imgType = imgType;
        this.convertType = convertType;
    }


    /**
     * distPath is joined to the relative paths by plain concatenation, so it must already end with
     * a separator. For any imgType other than 0 or 1, both paths stay empty and nothing is
     * written.
     */
    public void operation(String distPath) throws Exception {
        try {

            String destBinPath = "";
            String destPngPath = "";


            if (imgType == 0) {
                destBinPath = distPath + "Resource/WatchFace/B000/background000.bin";
                destPngPath = distPath + "Resource/WatchFace_png/B000/background000.png";
            } else if (imgType == 1) {

                // Thumbnail targets are found, not fixed: the first entry listFiles returns under
                // Resource/Thumbnail is listed as a directory, and its first file becomes the
                // binary target, so that existing file is overwritten. If either level is missing
                // or empty, the path stays empty and that output is skipped.
                File JpgThumbnail = new File(distPath + "Resource/Thumbnail");
                if (JpgThumbnail.exists() && JpgThumbnail.isDirectory()) {
                    File[] files = JpgThumbnail.listFiles();
                    if (files != null && files.length > 0) {
                        File[] files2 = files[0].listFiles();
                        if (files2 != null && files2.length > 0) {
                            destBinPath = files2[0].getAbsolutePath();
                        }
                    }
                }


                // The same lookup is done independently for the PNG copy, so one thumbnail form
                // can be written while the other is skipped.
                File pngThumbnail = new File(distPath + "Resource/Thumbnail_png");
                if (pngThumbnail.exists() && pngThumbnail.isDirectory()) {
                    File[] files = pngThumbnail.listFiles();
                    if (files != null && files.length > 0) {
                        File[] files2 = files[0].listFiles();
                        if (files2 != null && files2.length > 0) {
                            destPngPath = files2[0].getAbsolutePath();
                        }
                    }
                }
            }


            // The PNG copy is written before the binary, so a conversion that fails later can
            // still leave the new PNG in place.
            if (!TextUtils.isEmpty(destPngPath))
                FileTool.saveBitmap(destPngPath, getBitMap());


            if (!TextUtils.isEmpty(destBinPath)) {
                FileTool.delParentDir(destBinPath);
                // Louis uses image2RGBBmp; every other convertType, including RGBA and null, falls
                // to image2RGB565Bmp.
                FileTool.writeFile(destBinPath, convertType == ImageConvertType.Louis ? BitmapUtils.image2RGBBmp(getBitMap()) : BitmapUtils.image2RGB565Bmp(getBitMap()));
            }


        } catch (Exception e) {
            // Any failure, including one from getBitMap or the file helpers, is printed here and
            // rethrown as a new Exception that carries only a fixed message.
            e.printStackTrace();
            throw new Exception("图片格式转换失败");
        }
    }

    public abstract Bitmap getBitMap();
}
