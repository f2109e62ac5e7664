/*
 * A pull-to-refresh header for the SmartRefreshLayout library, built as a horizontal row holding a
 * 26dp animated loading image and a small grey caption. The refresh layout drives it through
 * onStateChanged, which swaps the GIF and shows or hides the caption. refreshHeadText stores the
 * caption that the Refreshing state shows in refreshMsg. loadGif records the resource in
 * currentGif so repeated state changes do not reload the same animation, and onFinish asks the
 * layout to wait 1200 ms before springing back.
 */
package com.calrovia.alice.business.base

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calrovia.alice.R
import com.calrovia.alice.ui.photo.GlideHelper
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import com.scwang.smart.refresh.layout.util.SmartUtil

class CalroviaRefreshHeader : LinearLayout, RefreshHeader {

    /**
     * Caption for the Refreshing state; only non-empty text from refreshHeadText replaces it, so
     * an empty call hides the caption but keeps the earlier message for the next refresh.
     */
    var refreshMsg = "正在刷新"

    lateinit var mLoading: ImageView
    lateinit var mHeaderText: TextView

    /**
     * Resource id of the GIF now in mLoading; null until the first loadGif call.
     */
    var currentGif: Int? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    fun initView(context: Context) {
        gravity = Gravity.CENTER
        mHeaderText = TextView(context)
        mHeaderText.textSize = 12f
        mHeaderText.setTextColor(Color.parseColor("#9D9D9D"))
        mLoading = ImageView(context)
        addView(
            mLoading,
            SmartUtil.dp2px(26.0f),
            SmartUtil.dp2px(26.0f)
        )
        addView(mHeaderText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        minimumHeight = SmartUtil.dp2px(40.0f)
        // The params are read after addView, which created them from the 26dp size, so the 5dp
        // side margins land on the image's own params.
        val pallParams = mLoading.layoutParams as LayoutParams
        pallParams.marginEnd = SmartUtil.dp2px(5f)
        pallParams.marginStart = SmartUtil.dp2px(5f)
        loadGif(R.mipmap.loading_white)

        // Animates the caption appearing and disappearing as its visibility is toggled.
        layoutTransition = LayoutTransition()
    }

    fun refreshHeadText(text: String?) {
        if (text == null || text.isEmpty()) {
            mHeaderText.visibility = GONE

        } else {
            refreshMsg = text
            mHeaderText.visibility = VISIBLE
            mHeaderText.setText(text)
        }
    }

    override fun getView(): View {
        return this //真实的视图就是自己，不能返回null
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate //指定为平移，不能null
    }

    @SuppressLint("RestrictedApi")
    override fun setPrimaryColors(vararg colors: Int) {
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {

    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onStartAnimator(layout: RefreshLayout, headHeight: Int, maxDragHeight: Int) {
    }

    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        return 1200//延迟1200毫秒之后再弹回
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
    }

    override fun autoOpen(duration: Int, dragRate: Float, animationOnly: Boolean): Boolean {
        return false
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
        when (newState) {
            RefreshState.None -> {
                mHeaderText.visibility = GONE
                loadGif(R.mipmap.loading_white)
            }

            RefreshState.PullDownToRefresh -> {
                mHeaderText.visibility = GONE
                loadGif(R.mipmap.loading_white)
            }

            RefreshState.Refreshing -> {
                mHeaderText.setText(refreshMsg)
                loadGif(R.mipmap.loading_white)
                // The caption is made visible only when refreshMsg is non-empty; otherwise it
                // stays hidden from the earlier pull states.
                if (refreshMsg.length > 0) {
                    mHeaderText.visibility = VISIBLE
                }
            }

            RefreshState.RefreshFinish -> {
                // The caption is left as it was during Refreshing while this image plays through
                // the onFinish delay.
                loadGif(R.mipmap.loadmore)
            }

            RefreshState.ReleaseToRefresh -> {
                mHeaderText.visibility = GONE
                loadGif(R.mipmap.loading_white)
            }

            else -> {
            }
        }
    }

    fun loadGif(imageRes: Int) {
        // Skips reloading when the same resource is asked for again; for example,
        // PullDownToRefresh followed by ReleaseToRefresh both request loading_white, which is
        // loaded only once.
        if (currentGif == null || currentGif != imageRes) {
            currentGif = imageRes
            GlideHelper.loadGif(context, currentGif!!, mLoading)
        }
    }
}
