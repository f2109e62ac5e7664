/*
 * Sends media transport commands (play, pause, previous, next) to the active player as a key press
 * through AudioManager, and steps the music stream volume one notch up or down with the system
 * volume UI and a feedback sound. Each public method ends by calling
 * MusicPlayCmdTypeFactory.execCmd, so every action also hands control to the next queued music
 * command.
 */
package com.calrovia.alice.sys.music

import android.content.Context
import android.media.AudioManager
import android.view.KeyEvent

object MusicController {

    fun play(context: Context) {
        dispatchMediaKeyEvent(context,  KeyEvent.KEYCODE_MEDIA_PLAY)
    }

    fun pause(context: Context) {
        dispatchMediaKeyEvent(context,  KeyEvent.KEYCODE_MEDIA_PAUSE)
    }


    fun previous(context: Context) {
        dispatchMediaKeyEvent(context,  KeyEvent.KEYCODE_MEDIA_PREVIOUS)
    }

    fun next(context: Context) {
        dispatchMediaKeyEvent(context,  KeyEvent.KEYCODE_MEDIA_NEXT)
    }


    fun raise(context: Context) {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // At the stream maximum the adjustment is skipped, but the queue below still advances.
        if (volume < maxVolume) {
            audioManager.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI or AudioManager.FLAG_PLAY_SOUND)
        }
        MusicPlayCmdTypeFactory.execCmd(context)
    }

    fun lower(context: Context) {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        // Lowering is skipped at zero, and the queue still advances.
        if (volume > 0) {
            audioManager.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI or AudioManager.FLAG_PLAY_SOUND)
        }
        MusicPlayCmdTypeFactory.execCmd(context)
    }

    private fun dispatchMediaKeyEvent(context: Context, keyCode: Int) {
        try {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // A down event followed by an up event makes one complete press of the key.
            audioManager.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
            audioManager.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))

        }catch (e: Exception){
            e.printStackTrace()
        }finally {
            // This runs in finally so the queue advances even when the dispatch throws.
            MusicPlayCmdTypeFactory.execCmd(context)
        }
    }
}
