package com.calrovia.alice.net.download

/**
 * Progress is a percentage of the reported content length.
 */
interface DownloadListener {

    /**
     * 在下载开始时回调
     */
    fun onStart()

    /**
     * 在服务进度产生变化时回调，并传入百分比
     *
     * @param progress 按百分比传入
     */
    fun onProgress(progress: Int)

    /**
     * 在成功下载时回调
     *
     * @param path 通知服务文件保存路径
     */
    fun onFinish(path: String)

    /**
     * 在下载失败时回调
     *
     * @param message 失败原因（String类型）
     */
    fun onFail(message: String)
}
