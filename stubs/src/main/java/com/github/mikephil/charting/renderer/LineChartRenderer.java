// Stand-in for MPAndroidChart v3.1.0 (JitPack only, not served by any registry): draws lines, fills and circles plainly.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws each data set as a plain path with an optional fill and circles, but no value labels:
 * drawValues and drawExtras are empty here, unlike MPAndroidChart, which draws labels and uses
 * drawExtras for the circles. Every set is mapped through the left-axis transformer whatever its
 * axis dependency, only phase Y animates, and both bezier modes use one midpoint curve regardless
 * of cubic intensity. Highlights always get both cross-hair lines with the 1 dp highlight paint,
 * ignoring the set's highlight line width and indicator switches.
 */
public class LineChartRenderer extends DataRenderer {
    protected LineDataProvider mChart;

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {
        for (ILineDataSet set : mChart.getLineData().getDataSets()) {
            drawDataSet(c, set);
        }
    }

    protected void drawDataSet(Canvas c, ILineDataSet dataSet) {
        int count = dataSet.getEntryCount();
        if (count < 1) {
            return;
        }
        Transformer trans = mChart.getTransformer(YAxis.AxisDependency.LEFT);
        float[] pts = new float[count * 2];
        for (int j = 0; j < count; j++) {
            Entry e = dataSet.getEntryForIndex(j);
            pts[2 * j] = e.getX();
            pts[2 * j + 1] = e.getY() * mAnimator.getPhaseY();
        }
        trans.pointValuesToPixel(pts);
        Path line = new Path();
        line.moveTo(pts[0], pts[1]);
        boolean bezier = dataSet.getMode() == LineDataSet.Mode.CUBIC_BEZIER
                || dataSet.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER;
        for (int j = 1; j < count; j++) {
            float px = pts[2 * j - 2], py = pts[2 * j - 1], x = pts[2 * j], y = pts[2 * j + 1];
            if (bezier) {
                float mid = (px + x) / 2f;
                line.cubicTo(mid, py, mid, y, x, y);
            } else if (dataSet.getMode() == LineDataSet.Mode.STEPPED) {
                line.lineTo(x, py);
                line.lineTo(x, y);
            } else {
                line.lineTo(x, y);
            }
        }
        if (dataSet.isDrawFilledEnabled()) {
            float[] base = {0f, dataSet.getFillFormatter().getFillLinePosition(dataSet, mChart)};
            trans.pointValuesToPixel(base);
            Path filled = new Path(line);
            filled.lineTo(pts[2 * count - 2], base[1]);
            filled.lineTo(pts[0], base[1]);
            filled.close();
            Drawable drawable = dataSet.getFillDrawable();
            if (drawable != null) {
                drawFilledPath(c, filled, drawable);
            } else {
                drawFilledPath(c, filled, dataSet.getFillColor(), dataSet.getFillAlpha());
            }
        }
        if (count > 1 && dataSet.getLineWidth() > 0f) {
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(dataSet.getLineWidth()));
            mRenderPaint.setColor(dataSet.getColor());
            c.drawPath(line, mRenderPaint);
        }
        if (dataSet.isDrawCirclesEnabled()) {
            mRenderPaint.setStyle(Paint.Style.FILL);
            float radius = Utils.convertDpToPixel(dataSet.getCircleRadius());
            float hole = Utils.convertDpToPixel(dataSet.getCircleHoleRadius());
            for (int j = 0; j < count; j++) {
                mRenderPaint.setColor(dataSet.getCircleColor(j));
                c.drawCircle(pts[2 * j], pts[2 * j + 1], radius, mRenderPaint);
                if (dataSet.isDrawCircleHoleEnabled() && hole < radius) {
                    mRenderPaint.setColor(dataSet.getCircleHoleColor());
                    c.drawCircle(pts[2 * j], pts[2 * j + 1], hole, mRenderPaint);
                }
            }
        }
    }

    /** Fills the path with the drawable, stretched over the content area. */
    protected void drawFilledPath(Canvas c, Path filledPath, Drawable drawable) {
        int save = c.save();
        c.clipPath(filledPath);
        RectF r = mViewPortHandler.getContentRect();
        drawable.setBounds((int) r.left, (int) r.top, (int) r.right, (int) r.bottom);
        drawable.draw(c);
        c.restoreToCount(save);
    }

    protected void drawFilledPath(Canvas c, Path filledPath, int fillColor, int fillAlpha) {
        int save = c.save();
        c.clipPath(filledPath);
        c.drawColor((fillAlpha << 24) | (fillColor & 0xffffff));
        c.restoreToCount(save);
    }

    @Override
    public void drawValues(Canvas c) {
    }

    @Override
    public void drawExtras(Canvas c) {
    }

    /** Draws cross-hair lines through each highlighted value in the set's highlight colour. */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        LineData data = mChart.getLineData();
        RectF r = mViewPortHandler.getContentRect();
        float[] pt = new float[2];
        for (Highlight high : indices) {
            ILineDataSet set = data.getDataSetByIndex(high.getDataSetIndex());
            Entry e = data.getEntryForHighlight(high);
            if (set == null || e == null || !set.isHighlightEnabled()) {
                continue;
            }
            pt[0] = e.getX();
            pt[1] = e.getY() * mAnimator.getPhaseY();
            mChart.getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(pt);
            high.setDraw(pt[0], pt[1]);
            mHighlightPaint.setColor(set.getHighLightColor());
            c.drawLine(pt[0], r.top, pt[0], r.bottom, mHighlightPaint);
            c.drawLine(r.left, pt[1], r.right, pt[1], mHighlightPaint);
        }
    }
}
