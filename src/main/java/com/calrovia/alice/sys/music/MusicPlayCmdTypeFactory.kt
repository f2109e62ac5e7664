/*
 * Runs music commands one at a time from a FIFO queue: addCmd2Queue starts a command at once only
 * when the queue is empty, otherwise the command waits until a later execCmd polls it.
 */
package com.calrovia.alice.sys.music

import android.content.Context

import java.util.LinkedList
import java.util.Queue

object MusicPlayCmdTypeFactory {
    private val cmdQueue: Queue<MusicPlayCmdType> = LinkedList()

    fun execCmd(context: Context) {
        if (cmdQueue.isNotEmpty()) {
            val cmd = cmdQueue.poll()!!
            cmd.execCmd(context)
        }
    }

    fun addCmd2Queue(musicPlayCmdType: MusicPlayCmdType, context: Context) {
        if (cmdQueue.isEmpty()) {
            cmdQueue.add(musicPlayCmdType)
            execCmd(context)
        } else {
            cmdQueue.add(musicPlayCmdType)
        }
    }

}
