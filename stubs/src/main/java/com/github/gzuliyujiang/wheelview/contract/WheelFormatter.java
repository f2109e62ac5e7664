// Stand-in for AndroidPicker 4.1.x (com.github.gzuliyujiang, JitPack only, not served by any registry): item text of a wheel.
package com.github.gzuliyujiang.wheelview.contract;

public interface WheelFormatter {

    String formatItem(Object item);
}
