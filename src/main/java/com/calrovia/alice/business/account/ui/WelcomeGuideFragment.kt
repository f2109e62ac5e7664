/*
 * Shows one page of the welcome guide. The page index arrives in the arguments bundle from
 * newInstance and selects a title, subtitle and image, falling back to each array's first entry
 * when the index is out of range. Both the skip label and the try button end the guide by calling
 * jumpLogin on the hosting WelcomeActivity.
 */
package com.calrovia.alice.business.account.ui

import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.databinding.WelcomeGuideBinding
import com.calrovia.alice.ui.base.BaseFragment
import com.calrovia.alice.ui.widget.addClickScale
import kotlin.LazyThreadSafetyMode

class WelcomeGuideFragment : BaseFragment() {

    private val binding by lazy(LazyThreadSafetyMode.NONE) { WelcomeGuideBinding.inflate(layoutInflater) }

    /**
     * Order matters: position n in this list is the image for guide page n.
     */
    private val picArray = mutableListOf(
        R.mipmap.welcome_guide1,
        R.mipmap.welcome_guide2,
        R.mipmap.welcome_guide3
    )

    private var index = 0

    override fun viewBinding(): ViewBinding = binding

    override fun initView(view: View) {
        binding.apply {
            tvSkip.addClickScale()
            tvSkip.setOnClickListener { finishGuide() }
            btnTry.addClickScale()
            btnTry.setOnClickListener { finishGuide() }
        }

        // Missing arguments give index 0, the first page.
        index = arguments?.getInt("key_index") ?: 0
        // The try button appears only on the last page, which is index 2 for three images;
        // INVISIBLE keeps its space in the layout on the other pages.
        if (index == picArray.size - 1) {
            binding.btnTry.visibility = View.VISIBLE
        } else {
            binding.btnTry.visibility = View.INVISIBLE
        }
        val titleArray = resources.getStringArray(R.array.guide_title_array)
        val subTitleArray = resources.getStringArray(R.array.guide_subtitle_array)
        // Each array is checked separately, so an index of 5 shows entry 0 of every array.
        if (index in titleArray.indices) {
            binding.tvTitle.text = titleArray[index]
        } else {
            binding.tvTitle.text = titleArray[0]
        }
        if (index in subTitleArray.indices) {
            binding.tvSubTitle.text = subTitleArray[index]
        } else {
            binding.tvSubTitle.text = subTitleArray[0]
        }
        if (index in picArray.indices) {
            binding.ivGuide.setImageResource(picArray[index])
        } else {
            binding.ivGuide.setImageResource(picArray[0])
        }
    }

    /**
     * Hands control to the host activity, cast to WelcomeActivity, whose jumpLogin calls
     * OneKeyHelper.login.
     */
    fun finishGuide() {
        (obtainActivity() as WelcomeActivity).jumpLogin()
    }

    companion object {
        /**
         * The index travels in the arguments Bundle under "key_index", which initView reads back.
         */
        fun newInstance(index: Int) : WelcomeGuideFragment = WelcomeGuideFragment().apply {
            arguments = Bundle().apply {
                putInt("key_index", index)
            }
        }
    }
}
