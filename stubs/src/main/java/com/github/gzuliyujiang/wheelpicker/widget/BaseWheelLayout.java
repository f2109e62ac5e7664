// Stand-in for AndroidPicker 4.1.x (com.github.gzuliyujiang, JitPack only, not served by any registry): base of the wheel layouts.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.github.gzuliyujiang.wheelview.contract.OnWheelChangedListener;
import com.github.gzuliyujiang.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Inflates {@link #provideLayoutRes()} (0 = none), then calls {@link #onInit}, {@link #onAttributeSet}
 * and listens to the wheels from {@link #provideWheelViews()}.
 */
public abstract class BaseWheelLayout extends LinearLayout implements OnWheelChangedListener {

    public BaseWheelLayout(Context context) {
        super(context);
        init(context, null);
    }

    public BaseWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BaseWheelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int layout = provideLayoutRes();
        if (layout != 0) {
            inflate(context, layout, this);
        }
        onInit(context);
        onAttributeSet(context, attrs);
        for (WheelView wheelView : provideWheelViews()) {
            wheelView.setOnWheelChangedListener(this);
        }
    }

    /**
     * The view with the given id name (an id of the app's layout), or else the fallback, added
     * to this layout.
     */
    @SuppressWarnings("unchecked")
    <V extends View> V findOrAdd(String idName, V fallback) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        View found = id == 0 ? null : findViewById(id);
        if (found != null) {
            return (V) found;
        }
        addView(fallback);
        return fallback;
    }

    static List<Integer> range(int min, int max) {
        List<Integer> list = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            list.add(i);
        }
        return list;
    }

    protected abstract int provideLayoutRes();

    protected abstract List<WheelView> provideWheelViews();

    protected void onInit(Context context) {
    }

    protected void onAttributeSet(Context context, AttributeSet attrs) {
    }

    @Override
    public void onWheelSelected(WheelView view, int position) {
    }

    @Override
    public void onWheelScrollStateChanged(WheelView view, int state) {
    }
}
