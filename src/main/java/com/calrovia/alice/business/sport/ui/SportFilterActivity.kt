/*
 * Shows a three-column grid of exercise types and returns the tapped one to the calling screen.
 * onCreate builds a flat list of SportFilterData: one leading entry, then for each group in
 * ExerciseTools.exerciseGroup a null-type entry followed by that group's types. It hands the list
 * to SportFilterAdapter, and a click on any non-header entry goes to selectResult, which sets
 * RESULT_OK and finishes.
 */
package com.calrovia.alice.business.sport.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewbinding.ViewBinding
import com.gyf.immersionbar.ImmersionBar
import com.calrovia.alice.R
import com.calrovia.alice.business.base.ExerciseTools
import com.calrovia.alice.business.sport.model.SportFilterData
import com.calrovia.alice.business.sport.ui.adapter.SportFilterAdapter
import com.calrovia.alice.databinding.SportFilterActivityBinding
import com.calrovia.alice.ui.base.BaseActivity
import com.calrovia.alice.upload.enums.ExerciseType

class SportFilterActivity : BaseActivity() {
    val binding by lazy(LazyThreadSafetyMode.NONE) { SportFilterActivityBinding.inflate(layoutInflater) }
    override fun viewBinding(): ViewBinding = binding

    override fun styleBar() {
        ImmersionBar.with(this, false)
            .statusBarDarkFont(true)
            .statusBarColorInt(Color.WHITE)
            .navigationBarColor(R.color.colorBackground)
            .init()
    }

    private val adapter = SportFilterAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(R.string.str_filter)
        findViewById<View>(R.id.tl_custom)?.setBackgroundColor(Color.WHITE)

        binding.rvList.layoutManager = GridLayoutManager(this, 3)
        binding.rvList.adapter = adapter
        // Header entries ignore clicks; any other entry passes its type, which may be null,
        // straight to selectResult.
        adapter.setOnItemClickListener { _, _, position ->
            if (!adapter.data[position].isHeader) {
                val exerciseType = adapter.data[position].type
                selectResult(exerciseType)
            }
        }
        val data = arrayListOf<SportFilterData>()
        data.add(SportFilterData(null, true, false))
        val exerciseGroup = ExerciseTools.exerciseGroup
        // exerciseGroup is read by integer keys 1 through its size, and the !! makes a missing key
        // throw.
        for (index in 1..exerciseGroup.size) {
            data.add(SportFilterData(null, false, true))
            val keyExerciseTypes = exerciseGroup[index]!!
            // lastIndex is the zero-based index of the group's final row of three, so the second
            // flag is true only for that row: 7 types give lastIndex 2 and flag item 6, while 6
            // types give lastIndex 1 and flag items 3 to 5.
            val lastIndex = if (keyExerciseTypes.size % 3 == 0) {
                keyExerciseTypes.size / 3 - 1
            } else {
                keyExerciseTypes.size / 3
            }
            for ((i, type) in keyExerciseTypes.withIndex()) {
                data.add(SportFilterData(type, i >= lastIndex * 3, false))
            }
        }
        adapter.setList(data)


    }

    /**
     * A null type still returns RESULT_OK, only without the key_sport_type extra.
     */
    fun selectResult(type: ExerciseType?) {

        val intent = Intent()
        if (type != null) {
            intent.putExtra("key_sport_type", type)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    companion object
}
