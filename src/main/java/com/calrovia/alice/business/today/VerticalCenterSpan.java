/*
 * Draws its characters at a separate text size and centres them vertically in the line, measuring
 * and painting with a resized copy of the host paint.
 */
package com.calrovia.alice.business.today;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

/**
 * 垂直居中
 */
public class VerticalCenterSpan extends ReplacementSpan {

    public float fontSizePx;

    public VerticalCenterSpan(float fontSizePx) {
        this.fontSizePx = fontSizePx;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        // This reports width only and leaves the font metrics untouched, so the surrounding text
        // sets the line height.
        CharSequence subText = text.subSequence(start, end);
        TextPaint textPaint = getCustomTextPaint(paint);
        return (int) textPaint.measureText(subText.toString());
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        CharSequence subText = text.subSequence(start, end);
        TextPaint textPaint = getCustomTextPaint(paint);
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // The baseline moves so the glyph middle, y plus (ascent+descent)/2, meets the line middle
        // (top+bottom)/2. For example, top 0, bottom 60, y 45, ascent -30 and descent 8 give
        // 45-(34-30)=41.
        int yPos = y - ((fontMetricsInt.descent + y + y + fontMetricsInt.ascent) / 2 - (bottom + top) / 2);
        canvas.drawText(subText.toString(), x, yPos, textPaint);
    }

    public final TextPaint getCustomTextPaint(Paint srcPaint) {
        // Resizing a copy leaves the caller's paint unchanged.
        TextPaint textPaint = new TextPaint(srcPaint);
        textPaint.setTextSize(fontSizePx);
        return textPaint;
    }
}
