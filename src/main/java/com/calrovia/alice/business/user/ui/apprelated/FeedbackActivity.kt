/*
 * Collects a feedback report and hands it to FeedbackViewModel: a category picked from a fixed
 * list, required free text, an optional phone number, up to four screenshots and an upload-log
 * flag. initUI wires both lists and the text watcher. refreshPicture keeps the picture grid's
 * trailing add slot and count label in step. refreshRightText enables the submit button only when
 * the report is complete. uploadFeedback shows a loading state that the feedBackRes observer in
 * subscribe clears, closing the screen on success.
 */
package com.calrovia.alice.business.user.ui.apprelated

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.business.user.api.model.FeedbackType
import com.calrovia.alice.business.user.ui.adapter.FeedbackAdapter
import com.calrovia.alice.business.user.ui.adapter.FeedbackPictureAdapter
import com.calrovia.alice.business.user.viewmodel.FeedbackViewModel
import com.calrovia.alice.databinding.FeedbackActivityBinding
import com.calrovia.alice.ui.PickerHelper
import com.calrovia.alice.ui.base.BasePermissionActivity

class FeedbackActivity : BasePermissionActivity() {

    val binding by lazy(mode = LazyThreadSafetyMode.NONE) {
        FeedbackActivityBinding.inflate(layoutInflater)
    }

    val vm by viewModels<FeedbackViewModel>()
    private val questionAdapter = FeedbackAdapter()
    private val picAdapter = FeedbackPictureAdapter()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(R.string.str_feedback)
        // initUI must run before refreshPicture, because refreshPicture calls last() on the
        // picture data, which throws on an empty list until initUI has added the placeholder.
        initUI()
        refreshPicture()
        subscribe()
    }

    override fun viewBinding(): ViewBinding {
        return binding
    }

    @SuppressLint("SetTextI18n")
    fun initUI() {
        binding.lyToolbar.tvRight.text = resources.getString(R.string.user_submit)
        binding.lyToolbar.tvRight.visibility = View.VISIBLE
        binding.cbUploadLog.isChecked = true
        refreshRightText()
        binding.lyToolbar.tvRight.setOnClickListener {
            uploadFeedback()
        }

        binding.etContent.addTextChangedListener(object : TextWatcher {
            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(p0: Editable?) {
                // The counter shows the trimmed length against 200, so "  hi " reads 2/200.
                binding.tvNum.text = "${binding.etContent.text.toString().trim().length}/200"
                refreshRightText()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        binding.recyclerView.adapter = questionAdapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this)

        binding.rvPicture.layoutManager = GridLayoutManager(this, 4)
        binding.rvPicture.adapter = picAdapter
        // The null entry is the "add picture" placeholder and always sits at the end while fewer
        // than four pictures are held.
        picAdapter.addData(null)

        picAdapter.setOnItemClickListener { adapter, view, position ->
            val item = picAdapter.getItem(position)
            // Only the placeholder opens the picker; tapping an existing screenshot does nothing.
            if (item.isNullOrEmpty()) {
                PickerHelper.showPhotoPicker(this, getString(R.string.str_upload_screenshot), false) {
                    if (!it.isNullOrEmpty()) {
                        // Inserting at size - 1 keeps the placeholder last, so [a, null] becomes
                        // [a, b, null].
                        picAdapter.addData(picAdapter.data.size - 1, it)
                        refreshPicture()
                    }
                }
            }
        }

        picAdapter.setOnItemChildClickListener { adapter, view, position ->
            picAdapter.removeAt(position)
            refreshPicture()
        }

        questionAdapter.setOnItemClickListener { adapter, view, position ->
            val selectPos = questionAdapter.selectPos
            // Tapping a different row moves the selection and redraws both the old and new rows;
            // tapping the selected row clears the selection.
            if (selectPos == null ||  selectPos != position) {
                questionAdapter.selectPos = position
                questionAdapter.notifyItemChanged(position)
                if(selectPos != null) {
                    questionAdapter.notifyItemChanged(selectPos)
                }
            } else {
                questionAdapter.selectPos = null
                questionAdapter.notifyItemChanged(position)
            }
            refreshRightText()
        }

        questionAdapter.setList(mutableListOf(
            FeedbackType(resources.getString(R.string.str_hardware_question),11),
            FeedbackType(resources.getString(R.string.str_connect_question),1),
            FeedbackType(resources.getString(R.string.str_function_usage),12),
            FeedbackType(resources.getString(R.string.str_optimization_suggestions),13),
            FeedbackType(resources.getString(R.string.remind_other),6),
        ))
    }

    // A null item at the end is the "add picture" slot; the list is capped at 4 items.
    @SuppressLint("SetTextI18n")
    fun refreshPicture() {
        // Adding a fourth picture gives [a, b, c, d, null], size 5, so index 4 (the placeholder)
        // is dropped and no add slot remains. Shorter lists get a placeholder appended if their
        // last item is a picture.
        if (picAdapter.data.size > 4) {
            picAdapter.removeAt(4)
        } else {
            val last = picAdapter.data.last()
            if (!last.isNullOrEmpty()) {
                picAdapter.addData(null)
            }
        }

        // The count skips the placeholder, so [a, b, null] shows 2.
        val count = picAdapter.data.count { !it.isNullOrEmpty() }
        binding.tvPicCount.text =
            getString(R.string.str_upload_pic_count, count)
    }

    private fun subscribe() {
        vm.feedBackRes.observe(this) {
            // This ends the loading state begun in uploadFeedback. On failure the screen stays
            // open with the input intact so the user can resubmit.
            hideLoading()
            if (it.isSuccess) {
                showToast(R.string.str_upload_success)
                finish()
            } else {
                showToast(R.string.str_upload_fail)
            }
        }
    }

    fun refreshRightText() {
        // The check uses the untrimmed text, and it runs on every text change and selection
        // change.
        binding.lyToolbar.tvRight.isEnabled = binding.etContent.text.toString().isNotEmpty() && questionAdapter.selectPos != null
    }

    fun uploadFeedback() {
        showLoading()
        val pictures = mutableListOf<String>()
        // The placeholder is filtered out so only real picture paths are sent.
        picAdapter.data.forEach {
            if (!it.isNullOrEmpty()) {
                pictures.add(it)
            }
        }
        // The non-null assertion relies on submit being enabled only when a category is selected,
        // as refreshRightText ensures.
        vm.uploadFeedback(
            questionAdapter.getItem(questionAdapter.selectPos!!),
            binding.etPhone.text.toString(),
            binding.etContent.text.toString(),
            binding.cbUploadLog.isChecked,
            pictures
        )
    }

}
