/*
 * Adds two View extensions: one shrinks the view while it is pressed and restores it on release or
 * cancel, the other delays clicks so that only the last click in a burst reaches the listener.
 */
package com.calrovia.alice.ui.widget

import android.view.MotionEvent
import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun View.addClickScale(
    scale: Float = 0.85f,
    duration: Long = 100
) {
    setOnTouchListener { _, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                animate()
                    .scaleX(scale)
                    .scaleY(scale)
                    .setDuration(duration)
                    .start()
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(duration)
                    .start()
            }
        }
        // Forwarding to onTouchEvent and returning its result keeps normal click handling working.
        onTouchEvent(event)
    }
}

fun View.clickDelay(duration: Long = 1000, listener: View.OnClickListener) {
    // This job is shared by every click on the view, which lets each click cancel the pending one.
    var job: Job? = null

    setOnClickListener {
        // 取消上一次未触发的点击，只保留最后一次
        job?.cancel()
        job = CoroutineScope(Dispatchers.Main).launch {
            delay(duration)
            listener.onClick(it)
        }
    }
}
