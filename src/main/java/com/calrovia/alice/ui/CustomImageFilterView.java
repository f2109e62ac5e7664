/*
 * Adds a getMRoundPercent/setMRoundPercent pair that forwards straight to ImageFilterView's
 * roundPercent and keeps no state of its own. The three constructors only pass their arguments to
 * the parent's constructors, for creation from code and from XML.
 */
package com.calrovia.alice.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.utils.widget.ImageFilterView;

/**
 * ImageFilterView whose corner rounding (a fraction of the shorter side) is also reachable as
 * mRoundPercent.
 */
public class CustomImageFilterView extends ImageFilterView {

    public CustomImageFilterView(Context context) {
        super(context);
    }

    public CustomImageFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getMRoundPercent() {
        return getRoundPercent();
    }

    public void setMRoundPercent(float roundPercent) {
        setRoundPercent(roundPercent);
    }
}
