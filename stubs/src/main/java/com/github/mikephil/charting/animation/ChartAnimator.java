// Stand-in for MPAndroidChart v3.1.0 (JitPack only, not served by any registry): animation phases (no animation, always 1).
package com.github.mikephil.charting.animation;

public class ChartAnimator {
    protected float mPhaseY = 1f;
    protected float mPhaseX = 1f;

    public float getPhaseY() {
        return mPhaseY;
    }

    public float getPhaseX() {
        return mPhaseX;
    }
}
