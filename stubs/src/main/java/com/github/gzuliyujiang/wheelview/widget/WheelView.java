// Stand-in for AndroidPicker 4.1.x (com.github.gzuliyujiang, JitPack only, not served by any registry): a plain scroll wheel holding data and a selection.
package com.github.gzuliyujiang.wheelview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.gzuliyujiang.wheelview.contract.OnWheelChangedListener;
import com.github.gzuliyujiang.wheelview.contract.WheelFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the selected item in the middle with two neighbours on each side; dragging moves the
 * selection one item per item height, and lifting the finger reports the selection.
 * {@link #setStyle(int)} and layout attributes read the app's wheel_itemTextSize,
 * wheel_itemTextColor and wheel_itemTextColorSelected attributes, if the app declares them.
 */
public class WheelView extends View {
    private static final String[] STYLE_ATTRS = {"wheel_itemTextSize", "wheel_itemTextColor", "wheel_itemTextColorSelected"};
    private static final int VISIBLE_ITEMS = 5;
    private List<?> data = new ArrayList<>();
    private int currentPosition;
    private int defaultPosition;
    private WheelFormatter formatter;
    private OnWheelChangedListener onWheelChangedListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float textSize;
    private int textColor = 0xFF888888;
    private int selectedTextColor = 0xFF000000;
    private float lastY;
    private float dragOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
        applyStyle(attrs, 0);
    }

    public void setStyle(int style) {
        applyStyle(null, style);
        requestLayout();
        invalidate();
    }

    private void applyStyle(AttributeSet attrs, int style) {
        for (int i = 0; i < STYLE_ATTRS.length; i++) {
            int id = getResources().getIdentifier(STYLE_ATTRS[i], "attr", getContext().getPackageName());
            if (id == 0) {
                continue;
            }
            TypedArray a = getContext().obtainStyledAttributes(attrs, new int[]{id}, 0, style);
            if (a.hasValue(0)) {
                if (i == 0) {
                    textSize = a.getDimension(0, textSize);
                } else if (i == 1) {
                    textColor = a.getColor(0, textColor);
                } else {
                    selectedTextColor = a.getColor(0, selectedTextColor);
                }
            }
            a.recycle();
        }
    }

    public void setData(List<?> newData) {
        data = newData == null ? new ArrayList<>() : new ArrayList<>(newData);
        currentPosition = clamp(currentPosition);
        requestLayout();
        invalidate();
    }

    public List<?> getData() {
        return data;
    }

    public int getItemCount() {
        return data.size();
    }

    @SuppressWarnings("unchecked")
    public <T> T getItem(int position) {
        return position >= 0 && position < data.size() ? (T) data.get(position) : null;
    }

    public Object getCurrentItem() {
        return getItem(currentPosition);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setDefaultPosition(int position) {
        defaultPosition = position;
        currentPosition = clamp(position);
        invalidate();
    }

    public int getDefaultPosition() {
        return defaultPosition;
    }

    /** Selects the item equal to the value, or with the same text; the first item if none. */
    public void setDefaultValue(Object value) {
        int found = 0;
        for (int i = 0; i < data.size(); i++) {
            Object item = data.get(i);
            if (item != null && (item.equals(value) || formatItem(item).equals(formatItem(value)))) {
                found = i;
                break;
            }
        }
        setDefaultPosition(found);
    }

    public void setFormatter(WheelFormatter formatter) {
        this.formatter = formatter;
        invalidate();
    }

    public String formatItem(Object item) {
        return formatter != null && item != null ? formatter.formatItem(item) : String.valueOf(item);
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        onWheelChangedListener = listener;
    }

    private int clamp(int position) {
        return Math.max(0, Math.min(position, data.size() - 1));
    }

    private float itemHeight() {
        return textSize * 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(textSize);
        float width = 0f;
        for (Object item : data) {
            width = Math.max(width, paint.measureText(formatItem(item)));
        }
        int desiredWidth = (int) (width + textSize * 2) + getPaddingLeft() + getPaddingRight();
        int desiredHeight = (int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setTextSize(textSize);
        float centerY = getHeight() / 2f + dragOffset;
        float baseline = -(paint.descent() + paint.ascent()) / 2f;
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int position = currentPosition + i;
            if (position < 0 || position >= data.size()) {
                continue;
            }
            paint.setColor(i == 0 ? selectedTextColor : textColor);
            canvas.drawText(formatItem(data.get(position)), getWidth() / 2f, centerY + i * itemHeight() + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragOffset = 0f;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (onWheelChangedListener != null) {
                    onWheelChangedListener.onWheelScrollStateChanged(this, 1);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                int steps = (int) (dragOffset / itemHeight());
                if (steps != 0) {
                    dragOffset -= steps * itemHeight();
                    currentPosition = clamp(currentPosition - steps);
                }
                invalidate();
                return true;
            // No fling follows the lift in this stub, so the listener hears the idle state and the
            // selection at once; the library wheel keeps scrolling with the finger's velocity and
            // reports the selection once it settles.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0f;
                invalidate();
                if (onWheelChangedListener != null) {
                    onWheelChangedListener.onWheelScrollStateChanged(this, 0);
                    onWheelChangedListener.onWheelSelected(this, currentPosition);
                }
                return true;
            default:
                return true;
        }
    }
}
