/*
 * Builds a photo watch face package from a custom album entry. handleEvent copies the entry's
 * paths, device model and configs into the handler's properties, then calls createPhotoWatchFace,
 * which reads those properties, so they must be set first. createPhotoWatchFace decodes the
 * background and preview images through getDraw, scales them, picks the image and face types from
 * the device model and passes everything to WatchFaceTool. The listener receives a
 * WatchFaceResult: state 1 with the packed file, or state 0 with a message sent through onFail.
 */
package com.calrovia.alice.sdk.watchface

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import com.calrovia.alice.business.device.model.CustomAlbumBean
import com.calrovia.device.watchfacetool.WatchFaceCallback
import com.calrovia.device.watchfacetool.WatchFaceTool
import com.calrovia.device.watchfacetool.enums.ImageConvertType
import com.calrovia.device.watchfacetool.enums.LSWatchFaceType
import com.calrovia.device.watchfacetool.imgsource.BitMapImgSource
import com.calrovia.device.watchfacetool.model.LSWatchFaceParam
import com.calrovia.device.watchfacetool.xml.bean.AllVariableFace

import java.io.File

class WatchFacePickHandler {

    var previewImagePath:String = ""
    var bgImagePath:String = ""
    var resPath:String = ""
    var deviceModel:String = ""

    /**
     * Both are read from the album configs. value is stored already shifted to 0-based and is used
     * only when type is 1.
     */
    var type:Int? = null
    var value:Int? = null

    fun handleEvent(
        customAlbumBean: CustomAlbumBean,
        callback: WatchFacePickListener,
    ) {

        previewImagePath = customAlbumBean.previewImagePath
        bgImagePath = customAlbumBean.bgImagePath
        resPath = customAlbumBean.resPath
        deviceModel = customAlbumBean.deviceModel
        val configs = customAlbumBean.configs
        type = configs["type"] as Int
        // A missing key or a value that is not an Int makes these casts throw. For example, a
        // config value of 3 is stored as 2 after the shift below.
        value = configs["value"] as Int
        // Config values are 1-based, the watch face position style is 0-based
        value = value!! -1
        createPhotoWatchFace(callback)
    }

    fun createPhotoWatchFace(
        callback: WatchFacePickListener,
    ) {
        val bgDraw = getDraw(bgImagePath, callback)
        // If the drawable is null or is not a BitmapDrawable, the method returns here. The
        // listener hears of it only if getDraw found the file missing.
        val bgBitmap = (bgDraw as? BitmapDrawable)?.bitmap ?: return
        // Both images are scaled to fixed sizes with filtering: the background to 320x385 and the
        // preview to 222x267.
        val bg = Bitmap.createScaledBitmap(
            bgBitmap,
            320,
            385,
            true
        )
        val topDraw = getDraw(previewImagePath, callback)
        val topBitmap = (topDraw as? BitmapDrawable)?.bitmap ?: return
        val top = Bitmap.createScaledBitmap(
            topBitmap,
            222,
            267,
            true
        )
        val imgSources : MutableList<BitMapImgSource> = ArrayList()
        // This local type is the image convert type and hides the config type property. RGBA and
        // Uranus stay in place for models that match neither substring.
        var type = ImageConvertType.RGBA;
        val param = LSWatchFaceParam()
        param.faceType = LSWatchFaceType.Uranus

        if(deviceModel != null) {
            // "453" is checked first, so a model string containing both substrings gets Louis.
            if(deviceModel.contains("453")){
                type = ImageConvertType.Louis
                param.faceType = LSWatchFaceType.Louis
            } else if(deviceModel.contains("460")) {
                param.faceType = LSWatchFaceType.SW1
            }
        }

        // The layer index follows the order: 0 for the background, then 1 for the preview. Both
        // layers use the same convert type.
        imgSources.add(BitMapImgSource(bg, 0, type))
        imgSources.add(BitMapImgSource(top, 1, type));

        param.resPath = resPath
        param.imgSources = imgSources

        val variable = AllVariableFace();
        variable.setAirCore(true)
        variable.setBgColor(0)
        variable.setColorHand(0)

        // this.type is the config type. The position style is set only when it equals 1; otherwise
        // the face keeps its default style.
        if (this.type != null) {
            if (this.type == 1) {
                variable.setPositionStyle(value!!)
            }
        }
        variable.setShape(2, false)
        variable.setTextColor(0x000000)
        param.variable = variable;

        // The result arrives through the callback object rather than a return value. Success needs
        // a non-null path that exists on disk before state 1 is reported.
        WatchFaceTool.getInstance().productWatchFaceByzip(
            param,
            object : WatchFaceCallback {
                override fun onWatchFaceProductSuccess(pathIn: String?) {
                    if (pathIn == null) {
                        onFail("表盘资源打包失败!", callback)
                        return
                    }
                    val file: File = File(pathIn)
                    if (!file.exists()) {
                        onFail("表盘资源打包失败,文件不存在!", callback)
                        return
                    }
                    callback.onCallBackListener(WatchFaceResult(1, file.getAbsoluteFile(), "打包成功"))
                }

                // Every branch here reports state 0. The null check and the exists check only pick
                // which message is sent.
                override fun onWatchFaceProductFail(pathIn: String?) {
                    if (pathIn == null) {
                        onFail("表盘资源打包失败!", callback)
                        return
                    }
                    val file: File = File(pathIn)
                    if (!file.exists()) {
                        onFail("表盘资源打包失败,文件不存在!", callback)
                        return
                    }
                    onFail("表盘资源打包失败!", callback)
                }
            })
    }

    /**
     * Builds a WatchFaceImage but returns only its drawable, or null if decoding fails. A missing
     * file is reported through onFail, and decoding is still attempted.
     */
    fun getDraw(path: String, listener: WatchFacePickListener): Drawable? {
        val pictureFile = File(path)
        if (!pictureFile.exists()) {
            onFail("图片文件不存在!", listener)
        }
        var d = Drawable.createFromPath(pictureFile.absolutePath)
        val watchFaceImage : WatchFaceImage?
        if (d != null) {
            val label = pictureFile.getName()
            watchFaceImage = WatchFaceImage(label, path, pictureFile, d)
        }else{
            watchFaceImage = null;
        }
        return watchFaceImage?.drawable
    }

    /**
     * Each failure sends state 0 with no file.
     */
    fun onFail(msg: String, listener: WatchFacePickListener) {
        listener.onCallBackListener(WatchFaceResult(0, null, msg))
    }
}
