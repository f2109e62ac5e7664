/*
 * Shows the dials stored on the device held by the hosting DialsTabActivity in a three-column
 * grid, next to a preview of the current dial. initView sizes the bracelet image and dial preview
 * for the product model, wires the edit and retry buttons, builds the adapter and calls subscribe,
 * which observes two LiveData flags on the activity. When the local-dial flag turns true, cached
 * dials from DialCacheHandler pass through reloadData, which dedupes them by index, orders them by
 * the activity's dialStyles, fills the adapter and refreshes the count and preview. Item clicks
 * open DialsOperateActivity only after reloadData has run at least once.
 */
package com.calrovia.alice.business.device.ui.setting.dials

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.bus.event.ATDialInfoEvent
import com.calrovia.alice.business.device.api.model.DialTimeFormatBean
import com.calrovia.alice.business.device.enums.ProductModel
import com.calrovia.alice.business.device.model.DialsBean
import com.calrovia.alice.business.device.ui.adapter.DialAdapter
import com.calrovia.alice.business.device.viewmodel.DialManageViewModel
import com.calrovia.alice.databinding.FragmentDialMyBinding
import com.calrovia.alice.ui.base.BasePermissionFragment
import com.calrovia.alice.ui.photo.GlideHelper
import com.calrovia.alice.utils.ScreenUtils
import kotlin.math.roundToInt

class DialsMyFragment : BasePermissionFragment() {

    val binding by lazy(LazyThreadSafetyMode.NONE) { FragmentDialMyBinding.inflate(layoutInflater) }

    override fun viewBinding(): ViewBinding = binding

    /**
     * The cast fails with ClassCastException on first access if the fragment is hosted by any
     * other activity type.
     */
    private val tabActivity: DialsTabActivity by lazy {
        (obtainActivity()) as DialsTabActivity
    }

    var dialAdapter: DialAdapter? = null

    /**
     * Stays false until reloadData finishes, so item clicks before then do nothing rather than
     * index into an unfilled mData.
     */
    private var isNotifySuccess = false

    val vm by viewModels<DialManageViewModel>()

    /**
     * Denominator of the count label; 5 unless initView switches it to 6 for Band6s, which happens
     * before any refreshUI call.
     */
    var dialNum: Int = 5

    /**
     * mData holds the deduped dials in dialStyles order and is the list handed to the adapter and
     * to the edit screen.
     */
    var mData = mutableListOf<DialsBean>()
    var mTemporaryData = mutableListOf<DialsBean>()

    @SuppressLint("SetTextI18n")
    override fun initView(view: View) {
        subscribe()

        // Both params objects are changed in the model branches and assigned back below; models
        // matching no branch keep the sizes from the layout.
        val params1 = binding.layoutDefault.icBracelet.layoutParams as ViewGroup.MarginLayoutParams
        val params2 = binding.layoutDefault.ivDial.layoutParams as ViewGroup.MarginLayoutParams
        if (tabActivity.device.model == ProductModel.BandC1.mode || tabActivity.device.model == ProductModel.MamboWatch2.mode) {
            binding.layoutDefault.icBracelet.setImageResource(R.mipmap.ic_bracelet)
            binding.layoutDefault.ivDial.setMRoundPercent(0.3f)
            params1.width = ScreenUtils.dp2px(147f).roundToInt()
            params1.height = ScreenUtils.dp2px(253f).roundToInt()

            params2.width = ScreenUtils.dp2px(115F).roundToInt()
            params2.height = ScreenUtils.dp2px(138.5F).roundToInt()
            params2.setMargins(
                ScreenUtils.dp2px(16F).roundToInt(),
                ScreenUtils.dp2px(57F).roundToInt(),
                ScreenUtils.dp2px(16F).roundToInt(),
                ScreenUtils.dp2px(57F).roundToInt(),
            )
        } else if (tabActivity.device.model == ProductModel.Band8.mode || tabActivity.device.model == ProductModel.Band7.mode) {
            // Band8 and Band7 hide the edit entry and its icon, so the edit screen is reachable
            // only on the other models.
            binding.layoutDefault.icBracelet.setImageResource(R.mipmap.ic_bracelet_8)
            binding.layoutDefault.textView.text = resources.getString(R.string.str_my_dials)
            binding.layoutDefault.tvEditDial.visibility = View.GONE
            binding.layoutDefault.imageView3.visibility = View.GONE
            binding.layoutDefault.ivDial.setMRoundPercent(0.1F)

            params1.width = ScreenUtils.dp2px(85F).roundToInt()
            params1.height = ScreenUtils.dp2px(271F).roundToInt()

            params2.width = ScreenUtils.dp2px(53.5F).roundToInt()
            params2.height = ScreenUtils.dp2px(125F).roundToInt()
            params2.setMargins(
                ScreenUtils.dp2px(16F).roundToInt(),
                ScreenUtils.dp2px(65F).roundToInt(),
                ScreenUtils.dp2px(16F).roundToInt (),
                ScreenUtils.dp2px(81F).roundToInt()
            )
        } else if (tabActivity.device.model == ProductModel.Band6s.mode) {
            // Set here so refreshUI later shows a count such as "4/6".
            dialNum = 6
            binding.layoutDefault.icBracelet.setImageResource(R.mipmap.ic_bracelet_6s)
            binding.layoutDefault.textView.text = resources.getString(R.string.str_my_dials)
            binding.layoutDefault.tvEditDial.visibility = View.GONE
            binding.layoutDefault.imageView3.visibility = View.GONE
            binding.layoutDefault.ivDial.setMRoundPercent(0.1F)

            params1.width = ScreenUtils.dp2px(94F).roundToInt()
            params1.height = ScreenUtils.dp2px(263f).roundToInt()

            params2.width = ScreenUtils.dp2px(71F).roundToInt()
            params2.height = ScreenUtils.dp2px(142F).roundToInt()
            params2.setMargins(
                ScreenUtils.dp2px(11.5F).roundToInt(),
                ScreenUtils.dp2px(52F).roundToInt(),
                ScreenUtils.dp2px(11.5F).roundToInt(),
                ScreenUtils.dp2px(69F).roundToInt()
            )
        }

        // Assigning the params back makes the views use the changed sizes and margins.
        binding.layoutDefault.ivDial.layoutParams = params2
        binding.layoutDefault.icBracelet.layoutParams = params1

        binding.layoutDefault.tvEditDial.setOnClickListener {

            // Opens the editor only for a connected device; currentFirmwareWatchFaceIds is
            // expected to parse as an Int here.
            if (tabActivity.checkConnected(tabActivity.device)) {
                EditDialsActivity.start(
                    requireContext(),
                    tabActivity.device.mac,
                    mData as ArrayList<DialsBean>,
                    tabActivity.atDialStyleEvent,
                    tabActivity.currentFirmwareWatchFaceIds.toIntOrNull()!!)
            }
        }

        binding.layoutEmpty.btnOk.setOnClickListener {
            // Retry calls onResume directly, which runs subscribe again.
            onResume()
        }
        initAdapter()
    }

    override fun onResume() {
        super.onResume()
        subscribe()

    }

    override fun onPause() {
        super.onPause()
    }

    private fun subscribe() {
        // Only a true value reloads; a null cache result leaves the current list on screen.
        tabActivity.isRefreshLocalDial.observe(viewLifecycleOwner) {
            if (it) {
                val localDials = DialCacheHandler.getInstance().getLocalDials(tabActivity.device.model)

                if (localDials != null) {
                    reloadData(localDials)
                }
            }
        }

        // Refreshes only the adapter's current and firmware id fields, without rebuilding mData.
        tabActivity.isRefreshIndex.observe(viewLifecycleOwner) {
            if (it) {

                dialAdapter?.currentDialsId = tabActivity.currentFirmwareWatchFaceIds
                dialAdapter?.dialsIdList = tabActivity.firmwareWatchFaceIds
                dialAdapter?.notifyDataSetChanged()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun refreshUI() {
        // For example, three dialStyles on a Band6s gives "3/6"; null dialStyles prints "null".
        binding.layoutDefault.tvNum.text = "${tabActivity.atDialStyleEvent.dialStyles?.size}/$dialNum"

        mData.forEach { dialsBean ->

            if (tabActivity.device.model == ProductModel.BandC1.mode || tabActivity.device.model == ProductModel.MamboWatch2.mode) {
                // For BandC1 and MamboWatch2 the time-format overlay is hidden for the current
                // dial, then shown only if its firmwareWatchFaceId exceeds 666: id 700 shows it,
                // id 12 does not.
                val current = tabActivity.currentFirmwareWatchFaceIds.toIntOrNull()
                if (dialsBean.firmwareWatchFaceId == current) {
                    binding.layoutDefault.ivTimeFormat.isVisible = false
                    if (dialsBean.firmwareWatchFaceId!! > 666) {
                        binding.layoutDefault.ivTimeFormat.isVisible = true
                        binding.layoutDefault.ivTimeFormat.setImageResource(DialTimeFormatBean.parseModel(dialsBean.datePosition)?.timeFormat!!)
                    }
                }
            }

            // The preview loads from the dial whose index matches the event's index; after dedupe
            // at most one bean per index reaches this point.
            val index = dialsBean.index
            if (index != null) {
                if (index == tabActivity.atDialStyleEvent.index) {
                    dialsBean.uiImageUrl?.also {
                        GlideHelper.loadDevice(requireContext(), it, binding.layoutDefault.ivDial)
                    }
                }
            }
        }

    }

    private fun initAdapter() {
        dialAdapter = DialAdapter( 2)
        binding.layoutDefault.recyclerView.adapter = dialAdapter
        // Three columns per row.
        binding.layoutDefault.recyclerView.layoutManager =
            GridLayoutManager(requireContext(),3)
        dialAdapter?.setOnItemClickListener { adapter, view, position ->

            if (isNotifySuccess && tabActivity.checkConnected(tabActivity.device) && tabActivity.isParameterCompleteStatus()) {

                DialsOperateActivity.start(
                    tabActivity,
                    tabActivity.device.mac,
                    mData[position], tabActivity.atDialStyleEvent,
                    tabActivity.device.deviceId,
                    tabActivity.currentFirmwareWatchFaceIds,
                    tabActivity.firmwareWatchFaceIds as ArrayList<String>,
                    tabActivity.aTDialInfoEventList as ArrayList<ATDialInfoEvent>
                )
            }
        }
    }


    fun reloadData(dials: List<DialsBean>?) {

        // Called first so the loading state clears on the empty path too.
        hideLoading()

        // Both lists are rebuilt from scratch, so null or empty input shows the failure layout and
        // leaves the adapter with an empty list.
        mData.clear()
        mTemporaryData.clear()

        if (dials.isNullOrEmpty()) {
            binding.layoutDefault.myDials.visibility = View.GONE
            binding.layoutEmpty.dialsFail.visibility = View.VISIBLE
        } else {
            binding.layoutDefault.myDials.visibility = View.VISIBLE
            binding.layoutEmpty.dialsFail.visibility = View.GONE

            // Keep only the first dial for each index
            val dialsBeanArrayList = ArrayList<DialsBean>()
            // add returns false for an index already seen, so the first bean wins; null counts as
            // one index. Indexes [1, 2, 1, null, null] keep [1, 2, null].
            val seenIds = HashSet<Int?>()
            for (dialsBean in dials) {
                if (seenIds.add(dialsBean.index)) {
                    dialsBeanArrayList.add(dialsBean)
                }
            }

            mTemporaryData = dialsBeanArrayList

            // Orders mData by dialStyles: styles [3, 1] over indexes [1, 2, 3] give [3, 1],
            // dropping 2. Beans with a null index are never added, and a style id listed twice
            // adds its bean twice.
            tabActivity.atDialStyleEvent.dialStyles?.forEach { dialId ->
                mTemporaryData.forEach { dialsBean ->
                    val index = dialsBean.index
                    if (index != null) {
                        if (dialId == index) {
                            mData.add(dialsBean)
                        }
                    }
                }
            }

        }
        // Runs after mData is built because it reads mData for the preview and overlay.
        refreshUI()
        dialAdapter?.currentDialsId = tabActivity.currentFirmwareWatchFaceIds
        dialAdapter?.dialsIdList = tabActivity.firmwareWatchFaceIds
        dialAdapter?.setList(mData)
        // Set last, once the adapter holds the new list, so clicks map positions onto current
        // data.
        isNotifySuccess = true
    }

}
