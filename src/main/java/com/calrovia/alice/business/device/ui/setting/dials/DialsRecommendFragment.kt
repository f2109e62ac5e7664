/*
 * Shows recommended cloud watch-face dials as a vertical list, with one category tab per list
 * entry, and is driven by LiveData on the host DialsTabActivity. When isRefreshCloudDial turns
 * true, the dials for the device model are read from DialCacheHandler, the tabs are rebuilt and
 * the adapter is given the current and installed face ids. isRefreshIndex refreshes only those
 * ids. Selecting a tab scrolls the list to the same position, and list scrolling moves the tab
 * indicator back, so tab positions and list positions must match one to one.
 */
package com.calrovia.alice.business.device.ui.setting.dials

import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.tabs.TabLayout
import com.calrovia.alice.business.device.model.DialsListBean
import com.calrovia.alice.business.device.ui.adapter.RecommendAdapter
import com.calrovia.alice.business.device.viewmodel.DialManageViewModel
import com.calrovia.alice.databinding.FragmentDialsRecommendBinding
import com.calrovia.alice.ui.base.BasePermissionFragment

class DialsRecommendFragment : BasePermissionFragment() {

    val binding by lazy(LazyThreadSafetyMode.NONE) { FragmentDialsRecommendBinding.inflate(layoutInflater) }
    /**
     * The cast throws if the fragment is hosted by any other activity.
     */
    private val dialsActivity: DialsTabActivity by lazy { obtainActivity() as DialsTabActivity }
    private val vm by viewModels<DialManageViewModel>()

    lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Replaced wholesale by the cached dial list in subscribe; its indices double as tab
     * positions.
     */
    var mData: MutableList<DialsListBean> = ArrayList()
    var tabTitles: MutableList<String> = ArrayList()

    var dialAdapter: RecommendAdapter? = null
    /**
     * Records the last selected tab position and is written only in onTabSelected.
     */
    var tabTitlesPos = 0

    override fun viewBinding(): ViewBinding {
        return binding
    }

    override fun initView(view: View) {
        subscribe()
        initAdapter()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    private fun initAdapter() {
        linearLayoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.layoutManager = linearLayoutManager

        dialAdapter = RecommendAdapter(dialsActivity)
        binding.recyclerView.adapter = dialAdapter
        binding.recyclerView.addOnScrollListener(scrollListener)

        // Starts the adapter with an empty list until cloud dials arrive.
        mData.clear()
        dialAdapter?.setList(mData)

        binding.layoutDialsFail.btnOk.setOnClickListener {
            dialsActivity.reload.postValue(true)
        }
    }

    // The adapter's data setter is internal to the adapter library
    @Suppress("INVISIBLE_SETTER")
    private fun subscribe() {
        dialsActivity.isRefreshCloudDial.observe(viewLifecycleOwner) {
            if (it) {
                hideLoading()
                // Both a null and an empty result fall through to the failure layout with its
                // retry button.
                var dials = DialCacheHandler.getInstance().getCloudDials(dialsActivity.device.model)
                if (dials != null && dials.isNotEmpty()) {
                    isShowEmpty(false)
                    // mData and the adapter now share this same list instance, so index writes
                    // made on tab selection show up in the adapter's items.
                    mData = dials
                    initTabLayout()

                    // The firmware id fields are set before the data, so the single notify redraws
                    // with both.
                    dialAdapter?.current = dialsActivity.currentFirmwareWatchFaceIds
                    dialAdapter?.list = dialsActivity.firmwareWatchFaceIds
                    dialAdapter?.data = dials
                    dialAdapter?.notifyDataSetChanged()

                } else {
                    isShowEmpty(true)
                }
            }
        }
        // Only the device-side ids change here; the dial list and tabs are kept.
        dialsActivity.isRefreshIndex.observe(viewLifecycleOwner) {
            if (it) {
                hideLoading()
                dialAdapter?.current = dialsActivity.currentFirmwareWatchFaceIds
                dialAdapter?.list = dialsActivity.firmwareWatchFaceIds
                dialAdapter?.notifyDataSetChanged()
            }
        }

    }

    private fun initTabLayout() {
        tabTitles.clear()
        if (binding.tabLayout.tabCount > 0) {
            binding.tabLayout.removeAllTabs()
        }
        for (item in mData) {
            // A null type becomes an empty title instead of being skipped, keeping exactly one tab
            // per list entry.
            tabTitles.add(item.type ?: "")
        }
        for (s in tabTitles) {
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText((s)))
        }
        binding.tabLayout.addOnTabSelectedListener(tabListener)
    }

    private val tabListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.let {
                val data = mData[it.position]
                // Copy the device-side index onto each dial of the selected category
                data.dials?.let { dials ->
                    for (dial in dials) {
                        for (item in dialsActivity.aTDialInfoEventList) {
                            // Ids are compared as strings, and when several entries match, the
                            // last one's index wins.
                            if (item.id == dial.firmwareWatchFaceId.toString()) {
                                dial.index = item.index
                            }
                        }
                    }
                }
                // For example, selecting the third tab (position 2) puts list item 2 at the top.
                linearLayoutManager.scrollToPositionWithOffset(tab.position, 0)
                tabTitlesPos = tab.position
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {

        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
            // Reselecting only scrolls and does not copy indexes again.
            linearLayoutManager.scrollToPositionWithOffset(tab!!.position, 0)
        }

    }

    private fun isShowEmpty(show: Boolean) {
        // true hides both divider views, the tabs and the list and shows the failure layout, while
        // false does the reverse.
        binding.view.visibility = if (show) View.GONE else View.VISIBLE
        binding.view2.visibility = if (show) View.GONE else View.VISIBLE
        binding.tabLayout.visibility = if (show) View.GONE else View.VISIBLE
        binding.recyclerView.visibility = if (show) View.GONE else View.VISIBLE
        binding.layoutDialsFail.dialsFail.visibility = if (show) View.VISIBLE else View.GONE
    }


    // Keeps the selected tab in step with the first visible list item
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Runs on every scroll state change, so the tab indicator follows the first visible
            // item; the final true also updates the selected tab's text state.
            binding.tabLayout.setScrollPosition(
                linearLayoutManager.findFirstVisibleItemPosition(),
                0f,
                true
            )
        }
    }

}
