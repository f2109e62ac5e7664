/*
 * Line-chart renderer that fills the area under a line with a drawable sized to the fill path's
 * own bounding box. It clips the canvas to the path so only the filled region shows.
 */
package com.calrovia.alice.business.base.chart

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.renderer.LineChartRenderer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler

class SleepLineRenderer(provider: LineDataProvider?, animator: ChartAnimator?, handler: ViewPortHandler?):
    LineChartRenderer(provider, animator, handler) {

    private val drawableBounds = RectF()

    override fun drawFilledPath(c: Canvas, filledPath: Path, drawable: Drawable) {
        if (clipPathSupported()) {

            // Saving first lets restoreToCount undo the clip, so later drawing on the same canvas
            // is not confined to this path.
            val saveCount = c.save()
            c.clipPath(filledPath)
            filledPath.computeBounds(drawableBounds, true)

            val rect = Rect()
            // roundOut rounds outward, so bounds (10.2, 5.7, 100.1, 50.0) become (10, 5, 101, 50)
            // and the drawable covers the whole path.
            drawableBounds.roundOut(rect)
            drawable.bounds = rect
            drawable.draw(c)
            c.restoreToCount(saveCount)

        } else {
            // Clipping to a path is gated on API 18 here, so older devices fail loudly instead of
            // drawing an unclipped fill.
            throw RuntimeException("Fill-drawables not (yet) supported below API level 18, " +
                "this code was run on API level ${Utils.getSDKInt()}.")
        }
    }

    fun clipPathSupported(): Boolean {
        return Utils.getSDKInt() >= 18
    }
}
