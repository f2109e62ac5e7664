package com.calrovia.alice.ui.widget.divider

import android.content.Context

/**
 * Lines between the items of a vertical list.
 */
class HorizontalDividerItemDecoration private constructor(builder: Builder) :
    BaseDividerItemDecoration(builder, true) {

    class Builder(context: Context) : BaseDividerItemDecoration.Builder<Builder>(context) {
        fun build() = HorizontalDividerItemDecoration(this)
    }
}
