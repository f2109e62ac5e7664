/*
 * Builds one icon-and-label tab view for each TabContain, for a MagicIndicator common navigator.
 * The navigator's selection callbacks swap each tab's icon and text color. Taps only report the
 * tab index to an optional listener, which must switch the page itself. The adapter supplies no
 * indicator.
 */
package com.calrovia.alice.business.home.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.calrovia.alice.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

class MainNavigatorAdapter(private val tabContains: List<TabContain>) :
  CommonNavigatorAdapter() {

  private var pageChangeListener: OnPageChangeListener? = null


  override fun getCount(): Int = tabContains.size

  override fun getTitleView(context: Context, index: Int): IPagerTitleView {
    val commonPagerTitleView = CommonPagerTitleView(context)
    val contentView =
      LayoutInflater.from(context).inflate(R.layout.pager_title_layout, null)
    val imageTab = contentView.findViewById(R.id.title_img) as ImageView
    val titleTab = contentView.findViewById(R.id.title_text) as TextView
    // Destructuring is positional: fragment is skipped and the other values bind in TabContain's
    // declared order, so reordering those properties would silently swap the icons and title.
    val (_, selectDrawableId, unSelectDrawableId, title) = tabContains[index]
    // Every tab starts with its selected icon and the default text color until the navigator calls
    // onSelected or onDeselected.
    imageTab.setImageResource(selectDrawableId)
    titleTab.text = title
    commonPagerTitleView.contentView = contentView
    commonPagerTitleView.onPagerTitleChangeListener =
      object : CommonPagerTitleView.OnPagerTitleChangeListener {
        override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {

        }

        override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {

        }

        override fun onSelected(index: Int, totalCount: Int) {
          imageTab.setImageResource(selectDrawableId)
          titleTab.setTextColor(ContextCompat.getColor(context, R.color.colorTabCheck))

        }

        override fun onDeselected(index: Int, totalCount: Int) {
          imageTab.setImageResource(unSelectDrawableId)
          titleTab.setTextColor(ContextCompat.getColor(context, R.color.colorTabUncheck))
        }

      }
    // A tap does not move the pager here, and it has no effect when no listener is set.
    commonPagerTitleView.setOnClickListener {
      pageChangeListener?.onChanged(index)
    }
    return commonPagerTitleView
  }

  /**
   * Returning null leaves the navigator without an indicator line.
   */
  override fun getIndicator(context: Context?): IPagerIndicator? {
    return null
  }

  fun setPageChangeListener(pageChangeListener: OnPageChangeListener?) {
    this.pageChangeListener = pageChangeListener
  }


  interface OnPageChangeListener {
    fun onChanged(index: Int)
  }
}
