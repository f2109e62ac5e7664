/*
 * Lets the user choose which exercise types the device offers, and sends that choice back through
 * DeviceSettingViewModel. onStart asks for the ExerciseChoose setting. Each SetExerciseMode that
 * arrives replaces exerciseConfig, and refreshUI loads its items into the horizontal top list and
 * into the selection set of the grouped list. Tapping a grouped item toggles its type, and
 * enableConfirm rebuilds the top list from the set. Confirm, or Save in the back dialog, copies
 * the top list into exerciseConfig and pushes it; only a successful result leaves the screen.
 */
package com.calrovia.alice.business.device.ui.setting.more

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.business.base.ExerciseTools
import com.calrovia.alice.business.device.ui.adapter.ExerciseModeAdapter
import com.calrovia.alice.business.device.ui.adapter.ExerciseModeItem
import com.calrovia.alice.business.device.ui.adapter.ExerciseSelectAdapter
import com.calrovia.alice.business.device.viewmodel.DeviceSettingViewModel
import com.calrovia.alice.databinding.SettingExerciseModeBinding
import com.calrovia.alice.sdk.setting.SettingClass
import com.calrovia.alice.sdk.setting.model.SetExerciseMode
import com.calrovia.alice.ui.dialog.TipsDialog
import com.calrovia.alice.upload.enums.ExerciseType

class ExerciseSettingFragment : BaseSettingFragment() {
    val binding: SettingExerciseModeBinding by lazy(
        LazyThreadSafetyMode.NONE
    ) {
        SettingExerciseModeBinding.inflate(layoutInflater)
    }

    private val vmSetting: DeviceSettingViewModel by viewModels()

    /**
     * Default selection used until the device's own setting arrives; pushSetting and refreshUI
     * change its items list in place.
     */
    private var exerciseConfig = SetExerciseMode(
        mutableListOf(
            ExerciseType.RunOutSide,
            ExerciseType.RunInside,
            ExerciseType.WalkOutSide,
            ExerciseType.WalkInside,
            ExerciseType.CycleOutSide,
            ExerciseType.CycleInside,
            ExerciseType.BodyBuilding,
            ExerciseType.Yoga,
            ExerciseType.Aerobics,
            ExerciseType.FreeMovement
        )
    )

    override fun viewBinding(): ViewBinding {
        return binding
    }

    private lateinit var tvConfirm: TextView

    override fun initView(view: View) {
        super.initView(view)

        setToolbarTitle(R.string.setting_exercise_mode)

        tvConfirm = view.findViewById(R.id.tv_right)
        tvConfirm.visibility = View.VISIBLE
        tvConfirm.setText(R.string.str_confirm)
        tvConfirm.setOnClickListener {
            pushSetting()
        }

        // RecyclerView
        binding.rvSport.adapter = listAdapter
        binding.rvSport.layoutManager = LinearLayoutManager(requireContext())
        // Toggles the tapped type in the shared selection set; Confirm stays enabled only while at
        // least one type is selected.
        listAdapter.setOnItemClickListener { _, _, position ->
            val item = listAdapter.getItem(position) as ExerciseModeItem
            if (listAdapter.selectSet.contains(item.type)) {
                listAdapter.selectSet.remove(item.type)
            } else {
                listAdapter.selectSet.add(item.type)
            }
            enableConfirm(listAdapter.selectSet.isNotEmpty())
            listAdapter.notifyItemChanged(position)
        }

        binding.rvSelect.adapter = topAdapter
        binding.rvSelect.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        settingActivity.runBackground {
            val groupList = ExerciseTools.exerciseGroup
            val itemList = ArrayList<ExerciseModeItem>()
            // Reads group keys 1 through size, so the keys must run consecutively from 1: with
            // three groups it reads keys 1, 2 and 3, and `!!` throws if any of them is missing.
            for (i in 1..groupList.size) {
                val subItemList = groupList[i]!!.map { ExerciseModeItem(it) }.toMutableList()
                // Mark the first and last item of each group
                subItemList.first().itemType = 1
                // A group with one item gets itemType 2, because the same object is both first and
                // last and this line runs second; first() throws on an empty group.
                subItemList.last().itemType = 2
                itemList.addAll(subItemList)
            }

            // The list is built on a background thread but handed to the adapter on the UI thread.
            settingActivity.runOnUiThread {
                listAdapter.setList(itemList)
            }
        }
    }

    fun enableConfirm(enable: Boolean) {
        tvConfirm.isEnabled = enable
        // While nothing is selected, the top row shows five Football entries, and isEmpty flags
        // them as placeholders.
        topAdapter.isEmpty = !enable
        if (!enable) {
            // Placeholder items while nothing is selected
            topAdapter.setList(mutableListOf(
                ExerciseType.Football,
                ExerciseType.Football,
                ExerciseType.Football,
                ExerciseType.Football,
                ExerciseType.Football
            ))
        } else {
            // Orders the selected types by their exerciseSort rank; a type missing from that map
            // gets a null key, which sortedBy places first.
            topAdapter.setList(
                listAdapter.selectSet.toMutableList().sortedBy {
                    ExerciseTools.exerciseSort[it]
                }
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscribe()
    }

    override fun onStart() {
        super.onStart()
        vmSetting.readSetting(SettingClass.ExerciseChoose)
    }


    override fun onBackPressed(): Boolean {
        // Returning false lets the back press go ahead only when the top list equals the stored
        // items element by element; otherwise the press is consumed and the save prompt is shown.
        if (exerciseConfig.items == topAdapter.data) return false

        showSaveConfirmDialog()
        return true
    }

    private val topAdapter = ExerciseSelectAdapter()
    private val listAdapter = ExerciseModeAdapter()
    private fun subscribe() {
        vmSetting.settingNotify.observe(viewLifecycleOwner) {
            for (config in it) {
                // Other setting types in the same notification are ignored; if several
                // SetExerciseMode entries come, the last one wins.
                if (config is SetExerciseMode) {
                    exerciseConfig = config
                    refreshUI()
                }
            }
        }

        vmSetting.settingResult.observe(viewLifecycleOwner) { result ->
            hideLoading()
            if (!result.success) {
                showToast(R.string.str_set_fail)
            } else {
                settingActivity.backSetting()
            }
        }
    }

    private fun pushSetting() {
        // Guards both lists; when either is empty, nothing is pushed and no loading is shown.
        if (topAdapter.data.isEmpty() || listAdapter.selectSet.isEmpty()) {
            showToast(R.string.tips_choose_one_exercise)
            return
        }
        showLoading()
        exerciseConfig.items.clear()
        exerciseConfig.items.addAll(topAdapter.data)
        vmSetting.pushSetting(exerciseConfig)
    }

    private fun refreshUI() {
        val sortMap = ExerciseTools.exerciseSort
        val items = exerciseConfig.items
        // Sorts exerciseConfig.items itself in place, so the stored config takes the display
        // order.
        items.sortBy { sortMap[it] }
        topAdapter.setList(items)
        // A separate set is built, so later toggles do not change exerciseConfig.items until
        // pushSetting copies them back.
        listAdapter.selectSet = items.toMutableSet()
        // The grouped list redraws its check states only 300 ms after the selection set is
        // replaced.
        binding.rvSport.postDelayed({
            listAdapter.notifyDataSetChanged()
        }, 300)
    }

    fun showSaveConfirmDialog() {
        TipsDialog.Builder(requireContext())
            .title(getString(R.string.str_prompt_title))
            .content(getString(R.string.str_exercise_mode_save_tip))
            .leftText(getString(R.string.str_not_save))
            .rightText(getString(R.string.str_save))
            .rightClick {
                pushSetting()
            }
            .leftClick {
                // Not Save leaves without pushing; Save leaves only once settingResult reports
                // success.
                settingActivity.backSetting()
            }
            .create()
            .show()
    }
}
