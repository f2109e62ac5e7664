/*
 * A chart bar entry that carries a second drawable, mIcon2, beside the base icon.
 */
package com.calrovia.alice.business.base.chart

import android.graphics.drawable.Drawable
import com.github.mikephil.charting.data.BarEntry

class BarIconEntry(x: Float, y: Float, icon: Drawable?) : BarEntry(x, y, icon) {

    var mIcon2: Drawable? = null

}
