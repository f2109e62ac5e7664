/*
 * Uploads the file at filePath, built into a body by buildRequestBody, alongside a fixed
 * plain-text part, and returns the upload result.
 */
package com.calrovia.alice.business.device.api

import com.calrovia.alice.business.user.api.model.UploadFileResult
import com.calrovia.alice.net.model.NetResultData

import java.io.File

import okhttp3.MediaType
import okhttp3.RequestBody

suspend fun DeviceApiRepository.uploadImgToServer(filePath: String): NetResultData<UploadFileResult> {
    return apiCall(shareProvider().uploadImgToServer(buildRequestBody(File(filePath)),
        RequestBody.create(MediaType.parse("text/plain"), "表盘文件")))
}
