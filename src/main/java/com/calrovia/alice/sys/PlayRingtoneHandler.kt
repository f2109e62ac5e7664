package com.calrovia.alice.sys

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import com.calrovia.alice.R
import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.utils.FileLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object PlayRingtoneHandler {

    private var mediaPlayer: MediaPlayer? = null

    private var volume: Int = 0

    fun playRingtone(){
        try {
            // A repeat request while the sound is still playing is ignored.
            if(mediaPlayer?.isPlaying == true){
                return
            }
            // create returns null if the player cannot be built; the !! below then throws into the
            // catch.
            mediaPlayer = MediaPlayer.create(AppHolder.context, R.raw.find_phone)
            val audioManager = AppHolder.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)//保存当前音量
            // Volume is forced to the stream maximum, with the system volume UI shown.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_SHOW_UI)//最大音量

            mediaPlayer!!.start()
            // Polls once a second until playback ends, then restores the saved volume and drops
            // the player so the next call creates a new one.
            AppHolder.appScope.launch(Dispatchers.IO) {
                while (mediaPlayer?.isPlaying == true){
                    delay(1000)
                }
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)
                mediaPlayer?.release()
                mediaPlayer = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FileLog.writeCrash(e)
        }
    }
}
