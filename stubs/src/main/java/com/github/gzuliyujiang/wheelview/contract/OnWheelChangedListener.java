// Stand-in for AndroidPicker 4.1.x (com.github.gzuliyujiang, JitPack only, not served by any registry): wheel callbacks.
package com.github.gzuliyujiang.wheelview.contract;

import com.github.gzuliyujiang.wheelview.widget.WheelView;

public interface OnWheelChangedListener {

    void onWheelSelected(WheelView view, int position);

    /** 0 = idle, 1 = dragging. */
    void onWheelScrollStateChanged(WheelView view, int state);
}
