/*
 * Holds track details, play state and volume levels, and convert copies them field by field into
 * an ATMusicInfoSetting for device sync.
 */
package com.calrovia.alice.sdk.setting.model

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting
import com.calrovia.plugin.ble.data.tracker.setting.ATMusicInfoSetting

data class SetMusicInfo(
    var author: String = "",
    var songName: String = "",
    var playState: Int = 1,
    var maxVolume: Int = 0,
    var currentVolume: Int = 0,
    val playTime: Int = 0,
    val songTime: Int = 0,
) {
    fun convert(): LSDeviceSyncSetting {
        return ATMusicInfoSetting().apply {
            this.author = this@SetMusicInfo.author
            this.songName = this@SetMusicInfo.songName
            this.playState = this@SetMusicInfo.playState
            this.maxVolume = this@SetMusicInfo.maxVolume
            // currentVolume is sent under the name volumeLevel, because the two classes name this
            // field differently.
            this.volumeLevel = this@SetMusicInfo.currentVolume
            this.playTime = this@SetMusicInfo.playTime
            this.songTime = this@SetMusicInfo.songTime
            // songNameType is fixed at 0 for every conversion, whatever the song name holds.
            this.songNameType = 0
        }
    }
}
