package com.calrovia.alice.business.device.viewmodel

import com.calrovia.alice.net.download.DownloadHelper
import com.calrovia.alice.net.download.DownloadListener

/**
 * Downloads the dial file to the given path
 */
fun DialManageViewModel.downloadDialTask(downLoadUrl: String, path: String, listener: DownloadListener) {
    // The outcome is delivered to listener; nothing is returned.
    DownloadHelper.download(downLoadUrl, path, listener)
}
