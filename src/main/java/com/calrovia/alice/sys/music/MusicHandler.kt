package com.calrovia.alice.sys.music

import android.content.Context
import android.media.AudioManager
import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.sdk.LSSettingWriter
import com.calrovia.alice.sdk.setting.model.SetMusicInfo
import kotlin.math.abs

/**
 * Music keys from the watch go to the phone's player through the command queue; the play state
 * and music volume go back to the watch.
 */
object MusicHandler {

    private val audioManager: AudioManager
        get() = AppHolder.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * Sends the play state (1 playing, 0 not) and the music stream volume to the watch.
     */
    fun refreshMusic() {
        val manager = audioManager
        LSSettingWriter.pushMusicInfo(
            SetMusicInfo(
                playState = if (manager.isMusicActive) 1 else 0,
                maxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                currentVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC),
            )
        )
    }

    fun startPlay() = addCmd(MusicPlayCmdType.Play)

    fun pausePlay() = addCmd(MusicPlayCmdType.Pause)

    fun playNext() = addCmd(MusicPlayCmdType.Next)

    fun playPre() = addCmd(MusicPlayCmdType.Previous)

    /**
     * volume is the level the watch asks for, on the scale sent by refreshMusic; the music stream
     * is stepped towards it one step per command.
     */
    fun changeVolumeUp(volume: Int) {
        val current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        val cmd = if (volume > current) MusicPlayCmdType.VolumeUp else MusicPlayCmdType.VolumeDown
        repeat(abs(volume - current)) { addCmd(cmd) }
    }

    private fun addCmd(cmd: MusicPlayCmdType) {
        MusicPlayCmdTypeFactory.addCmd2Queue(cmd, AppHolder.context)
    }
}
