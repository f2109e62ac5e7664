// Stand-in for AndroidPicker 4.1.x (com.github.gzuliyujiang, JitPack only, not served by any registry): hour / minute / second wheels (24 h).
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.contract.TimeFormatter;
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity;
import com.github.gzuliyujiang.wheelview.widget.WheelView;

import java.util.Arrays;
import java.util.List;

/**
 * Hours 0..23, minutes and seconds 0..59, not linked to each other (there is no time range), so
 * there is nothing for setResetWhenLinkage to reset. Time modes 1 and 3 show the second wheel, 0
 * and 2 hide it.
 */
public class TimeWheelLayout extends BaseWheelLayout {
    private WheelView hourWheelView, minuteWheelView, secondWheelView;
    private TextView hourLabelView, minuteLabelView, secondLabelView;

    public TimeWheelLayout(Context context) {
        super(context);
        hourWheelView.setData(range(0, 23));
        minuteWheelView.setData(range(0, 59));
        secondWheelView.setData(range(0, 59));
        setTimeMode(0);
    }

    @Override
    protected int provideLayoutRes() {
        return 0;
    }

    @Override
    protected void onInit(Context context) {
        hourWheelView = findOrAdd("wheel_picker_time_hour_wheel", new WheelView(context));
        hourLabelView = findOrAdd("wheel_picker_time_hour_label", new TextView(context));
        minuteWheelView = findOrAdd("wheel_picker_time_minute_wheel", new WheelView(context));
        minuteLabelView = findOrAdd("wheel_picker_time_minute_label", new TextView(context));
        secondWheelView = findOrAdd("wheel_picker_time_second_wheel", new WheelView(context));
        secondLabelView = findOrAdd("wheel_picker_time_second_label", new TextView(context));
    }

    @Override
    protected List<WheelView> provideWheelViews() {
        return Arrays.asList(hourWheelView, minuteWheelView, secondWheelView);
    }

    public void setDefaultValue(TimeEntity time) {
        hourWheelView.setDefaultValue(time.getHour());
        minuteWheelView.setDefaultValue(time.getMinute());
        secondWheelView.setDefaultValue(time.getSecond());
    }

    /**
     * Modes 2 and 3 differ from 0 and 1 here only by the second wheel: the hour wheel stays 0..23
     * and there is no AM/PM wheel, unlike the library, where 2 and 3 are its 12-hour modes.
     */
    public void setTimeMode(int timeMode) {
        int visibility = timeMode == 1 || timeMode == 3 ? View.VISIBLE : View.GONE;
        secondWheelView.setVisibility(visibility);
        secondLabelView.setVisibility(visibility);
    }

    public void setTimeLabel(CharSequence hour, CharSequence minute, CharSequence second) {
        hourLabelView.setText(hour);
        minuteLabelView.setText(minute);
        secondLabelView.setText(second);
    }

    public void setTimeFormatter(TimeFormatter formatter) {
        hourWheelView.setFormatter(item -> formatter.formatHour((Integer) item));
        minuteWheelView.setFormatter(item -> formatter.formatMinute((Integer) item));
        secondWheelView.setFormatter(item -> formatter.formatSecond((Integer) item));
    }

    public void setResetWhenLinkage(boolean resetWhenLinkage) {
    }

    public final WheelView getHourWheelView() {
        return hourWheelView;
    }

    public final WheelView getMinuteWheelView() {
        return minuteWheelView;
    }

    public final WheelView getSecondWheelView() {
        return secondWheelView;
    }

    public final int getSelectedHour() {
        return (Integer) hourWheelView.getCurrentItem();
    }

    public final int getSelectedMinute() {
        return (Integer) minuteWheelView.getCurrentItem();
    }

    public final int getSelectedSecond() {
        return (Integer) secondWheelView.getCurrentItem();
    }
}
