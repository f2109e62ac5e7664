// Stand-in for MPAndroidChart v3.1.0 (JitPack only, not served by any registry): draws bars as plain rectangles.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.model.GradientColor;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChartRenderer extends DataRenderer {
    protected BarDataProvider mChart;
    protected RectF mBarRect = new RectF();

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mHighlightPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {
        BarData data = mChart.getBarData();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            drawDataSet(c, data.getDataSetByIndex(i), i);
        }
    }

    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
        // Always the left axis, unlike the library, which takes each set's own axis dependency.
        Transformer trans = mChart.getTransformer(YAxis.AxisDependency.LEFT);
        float half = mChart.getBarData().getBarWidth() / 2f;
        float phaseY = mAnimator.getPhaseY();
        GradientColor gradient = dataSet.getGradientColor();
        // Draws every entry with no viewport culling and ignores the animator's x phase, unlike
        // the library.
        for (int j = 0; j < dataSet.getEntryCount(); j++) {
            BarEntry e = dataSet.getEntryForIndex(j);
            float[] vals = e.getYVals();
            if (vals == null) {
                drawBar(c, trans, e.getX() - half, e.getX() + half, 0f, e.getY() * phaseY, dataSet.getColor(j), gradient);
                continue;
            }
            float pos = 0f, neg = 0f;
            for (int k = 0; k < vals.length; k++) {
                float from = vals[k] >= 0f ? pos : neg;
                float to = from + vals[k];
                if (vals[k] >= 0f) {
                    pos = to;
                } else {
                    neg = to;
                }
                drawBar(c, trans, e.getX() - half, e.getX() + half, from * phaseY, to * phaseY, dataSet.getColor(k), gradient);
            }
        }
    }

    private void drawBar(Canvas c, Transformer trans, float left, float right, float from, float to, int color,
                         GradientColor gradient) {
        mBarRect.set(left, Math.max(from, to), right, Math.min(from, to));
        trans.rectValueToPixel(mBarRect);
        mRenderPaint.setColor(color);
        mRenderPaint.setShader(gradient == null ? null : new LinearGradient(mBarRect.left, mBarRect.bottom,
                mBarRect.left, mBarRect.top, gradient.getStartColor(), gradient.getEndColor(), Shader.TileMode.MIRROR));
        c.drawRect(mBarRect, mRenderPaint);
    }

    /** Draws the entries' icons above their bars, moved by the set's icon offset (dp). */
    @Override
    public void drawValues(Canvas c) {
        BarData data = mChart.getBarData();
        Transformer trans = mChart.getTransformer(YAxis.AxisDependency.LEFT);
        float[] pt = new float[2];
        // Draws icons only and never value text, ignoring isDrawValuesEnabled, unlike the library,
        // which also writes each value's label.
        for (IBarDataSet set : data.getDataSets()) {
            if (!set.isDrawIconsEnabled()) {
                continue;
            }
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                Drawable icon = e.getIcon();
                if (icon == null) {
                    continue;
                }
                pt[0] = e.getX();
                pt[1] = e.getY() * mAnimator.getPhaseY();
                trans.pointValuesToPixel(pt);
                int x = (int) (pt[0] + Utils.convertDpToPixel(set.getIconsOffset().x));
                int y = (int) (pt[1] + Utils.convertDpToPixel(set.getIconsOffset().y));
                int w = icon.getIntrinsicWidth(), h = icon.getIntrinsicHeight();
                icon.setBounds(x - w / 2, y - h / 2, x + w / 2, y + h / 2);
                icon.draw(c);
            }
        }
    }

    @Override
    public void drawExtras(Canvas c) {
    }

    /** Covers each highlighted bar in the set's highlight colour and alpha. */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        BarData data = mChart.getBarData();
        Transformer trans = mChart.getTransformer(YAxis.AxisDependency.LEFT);
        float half = data.getBarWidth() / 2f;
        for (Highlight high : indices) {
            IBarDataSet set = data.getDataSetByIndex(high.getDataSetIndex());
            Entry e = data.getEntryForHighlight(high);
            if (set == null || e == null || !set.isHighlightEnabled()) {
                continue;
            }
            BarEntry bar = (BarEntry) e;
            // Always covers the whole stack without checking isHighlightFullBarEnabled, while the
            // library highlights only the touched segment unless that option is on.
            float top = bar.isStacked() ? bar.getPositiveSum() : Math.max(bar.getY(), 0f);
            float bottom = bar.isStacked() ? -bar.getNegativeSum() : Math.min(bar.getY(), 0f);
            mBarRect.set(e.getX() - half, top, e.getX() + half, bottom);
            // Not scaled by the animator's y phase, unlike the library's highlight rectangle.
            trans.rectValueToPixel(mBarRect);
            mHighlightPaint.setColor(set.getHighLightColor());
            mHighlightPaint.setAlpha(set.getHighLightAlpha());
            high.setDraw(mBarRect.centerX(), mBarRect.top);
            c.drawRect(mBarRect, mHighlightPaint);
        }
    }
}
