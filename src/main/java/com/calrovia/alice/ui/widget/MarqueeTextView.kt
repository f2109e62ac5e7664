package com.calrovia.alice.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A one-line text that scrolls sideways when [isMarquee] is set and the text is wider than the view.
 */
class MarqueeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    var isMarquee: Boolean = false
        set(value) {
            field = value
            isSingleLine = value
            ellipsize = if (value) TextUtils.TruncateAt.MARQUEE else TextUtils.TruncateAt.END
            marqueeRepeatLimit = -1
            // A marquee runs only while the view is selected.
            isSelected = value
        }
}
