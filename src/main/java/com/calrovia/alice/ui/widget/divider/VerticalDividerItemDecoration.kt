package com.calrovia.alice.ui.widget.divider

import android.content.Context

/**
 * Lines between the items of a horizontal list.
 */
class VerticalDividerItemDecoration private constructor(builder: Builder) :
    BaseDividerItemDecoration(builder, false) {

    class Builder(context: Context) : BaseDividerItemDecoration.Builder<Builder>(context) {
        fun build() = VerticalDividerItemDecoration(this)
    }
}
