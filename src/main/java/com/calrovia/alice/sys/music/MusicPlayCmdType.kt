package com.calrovia.alice.sys.music

import android.content.Context

/**
 * A queued music command. Each runs through MusicController, which starts the next queued one
 * when it is done.
 */
enum class MusicPlayCmdType {
    Play {
        override fun execCmd(context: Context) = MusicController.play(context)
    },
    Pause {
        override fun execCmd(context: Context) = MusicController.pause(context)
    },
    Next {
        override fun execCmd(context: Context) = MusicController.next(context)
    },
    Previous {
        override fun execCmd(context: Context) = MusicController.previous(context)
    },
    VolumeUp {
        override fun execCmd(context: Context) = MusicController.raise(context)
    },
    VolumeDown {
        override fun execCmd(context: Context) = MusicController.lower(context)
    };

    abstract fun execCmd(context: Context)
}
