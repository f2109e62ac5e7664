/*
 * Relays every ViewPager2 scroll, selection and scroll-state event to a MagicIndicator so the tab
 * strip tracks the pager.
 */
package com.calrovia.alice.business.home.ui.adapter

import androidx.viewpager2.widget.ViewPager2
import net.lucode.hackware.magicindicator.MagicIndicator

object ViewPagerHelper {
  fun bind(magicIndicator: MagicIndicator, viewPager: ViewPager2) {
    // Each bind call adds another callback that is never unregistered, so binding the same pair
    // twice forwards each event twice.
    viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
      override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
      ) {
        magicIndicator.onPageScrolled(
          position,
          positionOffset,
          positionOffsetPixels
        )
      }

      override fun onPageSelected(position: Int) {
        magicIndicator.onPageSelected(position)
      }

      override fun onPageScrollStateChanged(state: Int) {
        magicIndicator.onPageScrollStateChanged(state)
      }
    })
  }
}
