/*
 * Builds a text listing of every live thread from a Thread.getAllStackTraces snapshot, with one id
 * and name line per thread in the map's iteration order.
 */
package com.calrovia.alice.utils

object ThreadUtils {

    fun logThread(): String {
        val threadSet = Thread.getAllStackTraces()
        val builder = StringBuilder()
        builder.append("All Threads:\n")
        threadSet.entries.forEach {
            builder.append("id:" + it.key.id + " - name:" + it.key.name + "\n")
        }
        return builder.toString()
    }
}
