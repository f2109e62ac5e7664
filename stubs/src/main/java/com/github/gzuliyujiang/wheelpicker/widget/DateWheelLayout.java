// Stand-in for AndroidPicker 4.1.x (com.github.gzuliyujiang, JitPack only, not served by any registry): linked year / month / day wheels.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.contract.DateFormatter;
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import com.github.gzuliyujiang.wheelview.widget.WheelView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Years run from the range start to its end; months and days are cut to the range in its first
 * and last year / month. Changing a wheel rebuilds the wheels after it, keeping the chosen month
 * and day where they still fit (or going back to the first one with resetWhenLinkage).
 * Date modes: 0 year-month-day, 1 year-month, 2 month-day, -1 none.
 */
public class DateWheelLayout extends BaseWheelLayout {
    private WheelView yearWheelView, monthWheelView, dayWheelView;
    private TextView yearLabelView, monthLabelView, dayLabelView;
    private DateEntity startValue, endValue;
    private Integer selectedYear, selectedMonth, selectedDay;
    private boolean resetWhenLinkage = true;

    public DateWheelLayout(Context context) {
        super(context);
    }

    @Override
    protected int provideLayoutRes() {
        return 0;
    }

    @Override
    protected void onInit(Context context) {
        yearWheelView = findOrAdd("wheel_picker_date_year_wheel", new WheelView(context));
        yearLabelView = findOrAdd("wheel_picker_date_year_label", new TextView(context));
        monthWheelView = findOrAdd("wheel_picker_date_month_wheel", new WheelView(context));
        monthLabelView = findOrAdd("wheel_picker_date_month_label", new TextView(context));
        dayWheelView = findOrAdd("wheel_picker_date_day_wheel", new WheelView(context));
        dayLabelView = findOrAdd("wheel_picker_date_day_label", new TextView(context));
    }

    @Override
    protected List<WheelView> provideWheelViews() {
        return Arrays.asList(yearWheelView, monthWheelView, dayWheelView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (startValue == null && endValue == null) {
            setRange(null, null, today());
        }
    }

    private static DateEntity today() {
        Calendar c = Calendar.getInstance();
        return DateEntity.target(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /** A null start is today, a null end 30 years on; a null default selects the start. */
    public void setRange(DateEntity startValue, DateEntity endValue, DateEntity defaultValue) {
        if (startValue == null) {
            startValue = today();
        }
        if (endValue == null) {
            endValue = DateEntity.target(startValue.getYear() + 30, startValue.getMonth(), startValue.getDay());
        }
        this.startValue = startValue;
        this.endValue = endValue;
        selectedYear = defaultValue == null ? null : defaultValue.getYear();
        selectedMonth = defaultValue == null ? null : defaultValue.getMonth();
        selectedDay = defaultValue == null ? null : defaultValue.getDay();
        changeYear();
    }

    public void setDefaultValue(DateEntity date) {
        setRange(startValue, endValue, date);
    }

    private static int fit(Integer value, int min, int max) {
        return value == null ? min : Math.max(min, Math.min(max, value));
    }

    private void changeYear() {
        int min = Math.min(startValue.getYear(), endValue.getYear());
        int max = Math.max(startValue.getYear(), endValue.getYear());
        selectedYear = fit(selectedYear, min, max);
        yearWheelView.setData(range(min, max));
        yearWheelView.setDefaultPosition(selectedYear - min);
        changeMonth(selectedYear);
    }

    private void changeMonth(int year) {
        int min = year == startValue.getYear() ? startValue.getMonth() : 1;
        int max = year == endValue.getYear() ? endValue.getMonth() : 12;
        selectedMonth = fit(selectedMonth, min, max);
        monthWheelView.setData(range(min, max));
        monthWheelView.setDefaultPosition(selectedMonth - min);
        changeDay(year, selectedMonth);
    }

    private void changeDay(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        boolean first = year == startValue.getYear() && month == startValue.getMonth();
        boolean last = year == endValue.getYear() && month == endValue.getMonth();
        int min = first ? startValue.getDay() : 1;
        int max = last ? endValue.getDay() : c.getActualMaximum(Calendar.DAY_OF_MONTH);
        selectedDay = fit(selectedDay, min, max);
        dayWheelView.setData(range(min, max));
        dayWheelView.setDefaultPosition(selectedDay - min);
    }

    @Override
    public void onWheelSelected(WheelView view, int position) {
        if (view == yearWheelView) {
            selectedYear = yearWheelView.getItem(position);
            if (resetWhenLinkage) {
                selectedMonth = null;
                selectedDay = null;
            }
            changeMonth(selectedYear);
        } else if (view == monthWheelView) {
            selectedMonth = monthWheelView.getItem(position);
            if (resetWhenLinkage) {
                selectedDay = null;
            }
            changeDay(selectedYear, selectedMonth);
        } else if (view == dayWheelView) {
            selectedDay = dayWheelView.getItem(position);
        }
    }

    public void setDateMode(int dateMode) {
        setVisible(yearWheelView, yearLabelView, dateMode == 0 || dateMode == 1);
        setVisible(monthWheelView, monthLabelView, dateMode != -1);
        setVisible(dayWheelView, dayLabelView, dateMode == 0 || dateMode == 2);
    }

    private static void setVisible(View wheel, View label, boolean visible) {
        wheel.setVisibility(visible ? View.VISIBLE : View.GONE);
        label.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setDateLabel(CharSequence year, CharSequence month, CharSequence day) {
        yearLabelView.setText(year);
        monthLabelView.setText(month);
        dayLabelView.setText(day);
    }

    public void setDateFormatter(DateFormatter formatter) {
        yearWheelView.setFormatter(item -> formatter.formatYear((Integer) item));
        monthWheelView.setFormatter(item -> formatter.formatMonth((Integer) item));
        dayWheelView.setFormatter(item -> formatter.formatDay((Integer) item));
    }

    public void setResetWhenLinkage(boolean resetWhenLinkage) {
        this.resetWhenLinkage = resetWhenLinkage;
    }

    public final WheelView getYearWheelView() {
        return yearWheelView;
    }

    public final WheelView getMonthWheelView() {
        return monthWheelView;
    }

    public final WheelView getDayWheelView() {
        return dayWheelView;
    }

    public final int getSelectedYear() {
        return (Integer) yearWheelView.getCurrentItem();
    }

    public final int getSelectedMonth() {
        return (Integer) monthWheelView.getCurrentItem();
    }

    public final int getSelectedDay() {
        return (Integer) dayWheelView.getCurrentItem();
    }
}
