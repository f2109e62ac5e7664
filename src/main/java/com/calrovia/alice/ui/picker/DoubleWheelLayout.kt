/*
 * Two independent side-by-side wheels with labels, built on BaseWheelLayout and reusing the
 * library's linkage-layout attributes with its own view ids. setData copies both lists and
 * reapplies the stored default values. setDefaultValue turns values into positions by equality and
 * then pushes the data and positions to the wheels. While one wheel scrolls the other is locked.
 * Each selection updates the stored index and, when a listener is set, posts the current pair of
 * items to it.
 */
package com.calrovia.alice.ui.picker

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.github.gzuliyujiang.wheelpicker.widget.BaseWheelLayout
import com.github.gzuliyujiang.wheelview.widget.WheelView
import com.calrovia.alice.R
import com.github.gzuliyujiang.wheelpicker.R as WheelPickerR

class DoubleWheelLayout : BaseWheelLayout {
    /**
     * Owned copies: later changes to the caller's lists do not reach the wheels until setData is
     * called again.
     */
    private val firstArray = ArrayList<Any?>()
    private val secondArray = ArrayList<Any?>()
    /**
     * Remembered so that setData can map them to positions in the new lists.
     */
    private var firstValue: Any? = null
    private var secondValue: Any? = null

    /**
     * Positions given to the wheels as defaultPosition; they start at 0.
     */
    private var firstIndex = 0
    private var secondIndex = 0
    lateinit var firstWheelView: WheelView
    lateinit var secondWheelView: WheelView
    lateinit var firstLabelView: TextView
    lateinit var secondLabelView: TextView

    /**
     * Separate from DoublePicker's listener and not set by it.
     */
    var onSelectedListener: ((Any, Any) -> Unit)? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun provideWheelViews(): List<WheelView> {
        return mutableListOf(firstWheelView, secondWheelView).toList()
    }

    override fun provideLayoutRes(): Int {
        return R.layout.picker_double_wheel
    }

    /**
     * The lateinit view fields are assigned here from the picker_double_wheel layout.
     */
    override fun onInit(context: Context) {
        firstWheelView = findViewById(R.id.wheel_picker_linkage_first_wheel)
        secondWheelView = findViewById(R.id.wheel_picker_linkage_second_wheel)
        firstLabelView = findViewById(R.id.wheel_picker_linkage_first_label)
        secondLabelView = findViewById(R.id.wheel_picker_linkage_second_label)
    }

    override fun onAttributeSet(context: Context, attrs: AttributeSet?) {
        // firstVisible defaults to true; labels are read before recycle and applied after it.
        val array = context.obtainStyledAttributes(attrs, WheelPickerR.styleable.LinkageWheelLayout)
        this.setFirstVisible(array.getBoolean(WheelPickerR.styleable.LinkageWheelLayout_wheel_firstVisible, true))
        val firstLabel = array.getString(WheelPickerR.styleable.LinkageWheelLayout_wheel_firstLabel)
        val secondLabel = array.getString(WheelPickerR.styleable.LinkageWheelLayout_wheel_secondLabel)
        array.recycle()
        this.setLabel(firstLabel, secondLabel)
    }

    override fun onWheelSelected(view: WheelView, position: Int) {
        when (view.id) {
            R.id.wheel_picker_linkage_first_wheel -> {
                // Only the stored index changes here; the listener reads items from the wheels
                // themselves.
                firstIndex = position
                selectedCallback()
            }
            R.id.wheel_picker_linkage_second_wheel -> {
                secondIndex = position
                selectedCallback()
            }
        }
    }

    // While one wheel is scrolling, the other is disabled until it is idle again
    override fun onWheelScrollStateChanged(view: WheelView, state: Int) {
        when (view.id) {
            R.id.wheel_picker_linkage_first_wheel -> secondWheelView.isEnabled =
                (state == 0)
            R.id.wheel_picker_linkage_second_wheel -> firstWheelView.isEnabled =
                (state == 0)
        }
    }

    fun setData(first: MutableList<*>, second: MutableList<*>) {
        // Forces the first wheel visible even if the XML attribute hid it.
        setFirstVisible(true)
        firstArray.clear()
        firstArray.addAll(first)
        secondArray.clear()
        secondArray.addAll(second)
        // Reapplies earlier defaults: setDefaultValue("b", 5) on empty lists keeps indices at 0,
        // but a later setData with ["a","b"] puts the first wheel at 1.
        setDefaultValue(firstValue, secondValue)
    }

    fun setDefaultValue(first: Any?, second: Any?) {
        firstValue = first
        secondValue = second
        // A null value, or one not in the list, leaves the previous index unchanged; with
        // ["a","b","a"], the value "a" gives 0, since the first match wins.
        if (firstValue != null) {
            for (i in firstArray.indices) {
                if (firstValue == firstArray[i]) {
                    firstIndex = i
                    break
                }
            }
        }
        if (secondValue != null) {
            for (i in secondArray.indices) {
                if (secondValue == secondArray[i]) {
                    secondIndex = i
                    break
                }
            }
        }
        // Each wheel gets its data before its default position.
        changeFirstData()
        changeSecondData()
    }

    fun setLabel(first: CharSequence?, second: CharSequence?) {
        firstLabelView.text = first
        secondLabelView.text = second
    }

    private fun setFirstVisible(visible: Boolean) {
        if (visible) {
            firstWheelView.visibility = VISIBLE
            firstLabelView.visibility = VISIBLE
        } else {
            firstWheelView.visibility = GONE
            firstLabelView.visibility = GONE
        }
    }

    private fun selectedCallback() {
        // Skips posting when no listener is set.
        if (onSelectedListener == null) {
            return;
        }
        // Posting defers reading both items to a later message on the UI thread.
        secondWheelView.post {
            onSelectedListener?.invoke(firstWheelView.currentItem!!, secondWheelView.currentItem!!)
        }
    }

    private fun changeFirstData() {
        // The first wheel uses setData and the second assigns data; both take the owned list.
        firstWheelView.setData(firstArray as List<*>)
        firstWheelView.defaultPosition = firstIndex
    }

    private fun changeSecondData() {
        secondWheelView.data = secondArray as List<*>
        secondWheelView.defaultPosition = secondIndex
    }
}
