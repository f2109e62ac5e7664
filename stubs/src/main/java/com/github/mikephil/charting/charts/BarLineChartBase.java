// Stand-in for MPAndroidChart v3.1.0 (JitPack only, not served by any registry): charts with x and y axes; draws plainly, tap highlights.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    protected boolean mDrawGridBackground = false;
    protected boolean mPinchZoomEnabled = false;
    protected boolean mDragEnabled = true;
    protected boolean mScaleXEnabled = true;
    protected boolean mScaleYEnabled = true;
    protected boolean mDoubleTapToZoomEnabled = true;
    protected boolean mHighlightPerDragEnabled = true;
    /** In dp, like the library. */
    protected float mMinOffset = 15f;
    private boolean mCustomViewPortEnabled = false;
    private float mVpLeft, mVpTop, mVpRight, mVpBottom;
    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        // Both y axes take the y range of all data sets in this stub, unlike the library, which
        // gives each axis only the range of the sets bound to it.
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
    }

    /**
     * Only stored in this stub: onDraw never fills a grid background, whereas the library does
     * when this is enabled.
     */
    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** Fixed offsets in pixels around the content area. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mCustomViewPortEnabled = true;
        mVpLeft = left;
        mVpTop = top;
        mVpRight = right;
        mVpBottom = bottom;
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return mDoubleTapToZoomEnabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public boolean isHighlightPerDragEnabled() {
        return mHighlightPerDragEnabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    @Override
    public float getYChartMin() {
        return Math.min(mAxisLeft.mAxisMinimum, mAxisRight.mAxisMinimum);
    }

    @Override
    public float getYChartMax() {
        return Math.max(mAxisLeft.mAxisMaximum, mAxisRight.mAxisMaximum);
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.RIGHT ? mRightAxisTransformer : mLeftAxisTransformer;
    }

    /** The entry nearest to a pixel position: nearest in x first, then in y. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) {
            return null;
        }
        prepare();
        Highlight best = null;
        float bestDx = Float.MAX_VALUE, bestDy = Float.MAX_VALUE;
        float[] pt = new float[2];
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                pt[0] = e.getX();
                pt[1] = e.getY();
                // Every set is mapped through the left-axis transformer in this stub, even sets
                // bound to the right axis; the library maps each set through the transformer of
                // its own axis.
                mLeftAxisTransformer.pointValuesToPixel(pt);
                float dx = Math.abs(pt[0] - x), dy = Math.abs(pt[1] - y);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    bestDx = dx;
                    bestDy = dy;
                    best = new Highlight(e.getX(), e.getY(), i);
                    best.setDraw(pt[0], pt[1]);
                }
            }
        }
        return best;
    }

    /** A tap highlights the nearest entry, or clears when it hits the highlighted one again; a drag follows the finger. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only highlight taps and highlight drags are handled in this stub; the drag, scale,
        // pinch-zoom and double-tap flags are stored but never read, whereas the library's touch
        // listener pans and zooms with them.
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        int action = event.getActionMasked();
        Highlight current = valuesToHighlight() ? mIndicesToHighlight[0] : null;
        if (action == MotionEvent.ACTION_MOVE && mHighlightPerDragEnabled) {
            Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
            if (h != null && !h.equalTo(current)) {
                highlightValue(h, true);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            if (mHighLightPerTapEnabled) {
                Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
                highlightValue(h == null || h.equalTo(current) ? null : h, true);
            }
            performClick();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        prepare();
        drawAxes(canvas);
        if (mRenderer != null) {
            mRenderer.drawData(canvas);
            if (valuesToHighlight()) {
                mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
            }
            mRenderer.drawValues(canvas);
        }
        drawMarkers(canvas);
    }

    private void prepare() {
        calculateOffsets();
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum - mXAxis.mAxisMinimum,
                mAxisLeft.mAxisMaximum - mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum - mXAxis.mAxisMinimum,
                mAxisRight.mAxisMaximum - mAxisRight.mAxisMinimum, mAxisRight.mAxisMinimum);
    }

    protected void calculateOffsets() {
        if (mCustomViewPortEnabled) {
            mViewPortHandler.restrainViewPort(mVpLeft, mVpTop, mVpRight, mVpBottom);
            return;
        }
        float left = Utils.convertDpToPixel(mExtraLeftOffset), top = Utils.convertDpToPixel(mExtraTopOffset);
        float right = Utils.convertDpToPixel(mExtraRightOffset), bottom = Utils.convertDpToPixel(mExtraBottomOffset);
        // Only left-axis labels add width in this stub; the right axis and the legend take no
        // room, unlike the library, which adds offsets for both.
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) {
            float width = 0f;
            setAxisPaint(mAxisLeft);
            for (float v : computeAxisValues(mAxisLeft)) {
                width = Math.max(width, mAxisPaint.measureText(mAxisLeft.getValueFormatter().getFormattedValue(v)));
            }
            left += Math.max(Utils.convertDpToPixel(mAxisLeft.getMinWidth()),
                    width + Utils.convertDpToPixel(mAxisLeft.getXOffset()) * 2f);
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            setAxisPaint(mXAxis);
            float height = mAxisPaint.getFontSpacing() + Utils.convertDpToPixel(mXAxis.getYOffset());
            XAxis.XAxisPosition pos = mXAxis.getPosition();
            if (pos == XAxis.XAxisPosition.BOTTOM || pos == XAxis.XAxisPosition.BOTH_SIDED) {
                bottom += height;
            }
            if (pos == XAxis.XAxisPosition.TOP || pos == XAxis.XAxisPosition.BOTH_SIDED) {
                top += height;
            }
        }
        float min = Utils.convertDpToPixel(mMinOffset);
        mViewPortHandler.restrainViewPort(Math.max(min, left), Math.max(min, top), Math.max(min, right),
                Math.max(min, bottom));
    }

    private void setAxisPaint(AxisBase axis) {
        mAxisPaint.setTextSize(Utils.convertDpToPixel(axis.getTextSize()));
        mAxisPaint.setColor(axis.getTextColor());
        mAxisPaint.setPathEffect(null);
        mAxisPaint.setStyle(Paint.Style.FILL);
    }

    /** Label values: evenly spread when forced, else at a round interval. */
    protected float[] computeAxisValues(AxisBase axis) {
        float min = axis.mAxisMinimum, max = axis.mAxisMaximum, range = max - min;
        int count = axis.getLabelCount();
        if (!(range > 0f) || Float.isInfinite(range)) {
            return new float[0];
        }
        if (axis.isForceLabelsEnabled()) {
            float[] values = new float[count];
            for (int i = 0; i < count; i++) {
                values[i] = min + i * range / (count - 1);
            }
            return values;
        }
        double raw = range / count;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double norm = raw / magnitude;
        double interval = (norm > 5 ? 10 : norm > 2 ? 5 : norm > 1 ? 2 : 1) * magnitude;
        double first = Math.ceil(min / interval) * interval;
        int n = Math.max(0, (int) Math.floor((max - first) / interval + 1e-6) + 1);
        float[] values = new float[n];
        for (int i = 0; i < n; i++) {
            values[i] = (float) (first + i * interval);
        }
        return values;
    }

    private void drawAxes(Canvas c) {
        RectF r = mViewPortHandler.getContentRect();
        float[] pt = new float[2];
        // Only the left y axis is drawn in this stub; the library also draws the right axis, which
        // is enabled by default.
        if (mAxisLeft.isEnabled()) {
            for (float v : computeAxisValues(mAxisLeft)) {
                pt[1] = v;
                mLeftAxisTransformer.pointValuesToPixel(pt);
                if (mAxisLeft.isDrawGridLinesEnabled()) {
                    setLinePaint(mAxisLeft.getGridColor(), mAxisLeft.getGridLineWidth());
                    mAxisPaint.setPathEffect(mAxisLeft.getGridDashPathEffect());
                    c.drawLine(r.left, pt[1], r.right, pt[1], mAxisPaint);
                }
                if (mAxisLeft.isDrawLabelsEnabled()) {
                    setAxisPaint(mAxisLeft);
                    mAxisPaint.setTextAlign(Paint.Align.RIGHT);
                    c.drawText(mAxisLeft.getValueFormatter().getFormattedValue(v),
                            r.left - Utils.convertDpToPixel(mAxisLeft.getXOffset()),
                            pt[1] + Utils.convertDpToPixel(mAxisLeft.getYOffset()) + mAxisPaint.getTextSize() / 3f, mAxisPaint);
                }
            }
            if (mAxisLeft.isDrawZeroLineEnabled()) {
                pt[1] = 0f;
                mLeftAxisTransformer.pointValuesToPixel(pt);
                // The zero line is always 1 dp wide in this stub; the library uses the width set
                // on the axis for its zero line.
                setLinePaint(mAxisLeft.getZeroLineColor(), 1f);
                c.drawLine(r.left, pt[1], r.right, pt[1], mAxisPaint);
            }
            if (mAxisLeft.isDrawAxisLineEnabled()) {
                setLinePaint(mAxisLeft.getAxisLineColor(), mAxisLeft.getAxisLineWidth());
                c.drawLine(r.left, r.top, r.left, r.bottom, mAxisPaint);
            }
        }
        if (mXAxis.isEnabled()) {
            // Any position other than TOP, BOTH_SIDED included, puts x labels below the content
            // area in this stub; the library draws BOTH_SIDED labels on both edges.
            boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
            for (float v : computeAxisValues(mXAxis)) {
                pt[0] = v;
                mLeftAxisTransformer.pointValuesToPixel(pt);
                if (mXAxis.isDrawGridLinesEnabled()) {
                    setLinePaint(mXAxis.getGridColor(), mXAxis.getGridLineWidth());
                    mAxisPaint.setPathEffect(mXAxis.getGridDashPathEffect());
                    c.drawLine(pt[0], r.top, pt[0], r.bottom, mAxisPaint);
                }
                if (mXAxis.isDrawLabelsEnabled()) {
                    setAxisPaint(mXAxis);
                    mAxisPaint.setTextAlign(Paint.Align.CENTER);
                    float offset = Utils.convertDpToPixel(mXAxis.getYOffset());
                    c.drawText(mXAxis.getValueFormatter().getFormattedValue(v), pt[0],
                            top ? r.top - offset : r.bottom + offset + mAxisPaint.getTextSize(), mAxisPaint);
                }
            }
            if (mXAxis.isDrawAxisLineEnabled()) {
                setLinePaint(mXAxis.getAxisLineColor(), mXAxis.getAxisLineWidth());
                c.drawLine(r.left, top ? r.top : r.bottom, r.right, top ? r.top : r.bottom, mAxisPaint);
            }
        }
    }

    private void setLinePaint(int color, float widthDp) {
        mAxisPaint.setStyle(Paint.Style.STROKE);
        mAxisPaint.setPathEffect(null);
        mAxisPaint.setColor(color);
        mAxisPaint.setStrokeWidth(Utils.convertDpToPixel(widthDp));
    }

    /** Refreshes and draws the marker at each highlighted entry inside the content area. */
    private void drawMarkers(Canvas canvas) {
        if (mMarker == null || !valuesToHighlight()) {
            return;
        }
        float[] pt = new float[2];
        for (Highlight h : mIndicesToHighlight) {
            Entry e = mData.getEntryForHighlight(h);
            if (e == null) {
                continue;
            }
            // When a highlight has no draw position yet (both coordinates zero), this stub
            // computes one through the left-axis transformer; the library uses the stored draw
            // position as it is.
            if (h.getDrawX() == 0f && h.getDrawY() == 0f) {
                pt[0] = e.getX();
                pt[1] = e.getY();
                mLeftAxisTransformer.pointValuesToPixel(pt);
                h.setDraw(pt[0], pt[1]);
            }
            if (!mViewPortHandler.isInBounds(h.getDrawX(), h.getDrawY())) {
                continue;
            }
            mMarker.refreshContent(e, h);
            mMarker.draw(canvas, h.getDrawX(), h.getDrawY());
        }
    }
}
