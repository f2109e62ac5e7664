/*
 * Drives a tab pager with one page per title in list. Each page's fragment comes from
 * FunctionTools.getDialsFragment for the given device and position.
 */
package com.calrovia.alice.business.device.ui.setting.dials

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.calrovia.alice.business.device.FunctionTools
import com.calrovia.alice.business.device.db.entity.DeviceEntity

class DialsPageAdapter(
    fm: FragmentManager,
    private val list: List<CharSequence>,
    private val device: DeviceEntity
) :
    FragmentPagerAdapter(fm) {
    override fun getCount(): Int {
        return list.size
    }

    /**
     * The pager position is passed through unchanged, so fragment order follows the title order.
     */
    override fun getItem(position: Int): Fragment {
        return FunctionTools.getDialsFragment(device, position)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return list[position]
    }
}
