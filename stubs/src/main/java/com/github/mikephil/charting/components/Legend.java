// Stand-in for MPAndroidChart v3.1.0 (JitPack only, not served by any registry): the legend (never drawn here).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
