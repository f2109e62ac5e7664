/*
 * Shows the user's profile (avatar, nickname, gender, height, weight, birthday) and lets each row
 * be edited. A tap opens a picker or the nickname screen. The chosen value is written into the
 * local userInfo copy, and the whole model is sent through the view model's updateUser. Results
 * come back through the two LiveData observers, which replace userInfo and redraw the rows.
 * onCreate subscribes before calling loadUserInfo, and each request shows the loading indicator
 * that those observers hide.
 */
package com.calrovia.alice.business.user

import android.app.Activity
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.business.user.api.model.UserInfoModel
import com.calrovia.alice.business.user.api.model.enums.UserGender
import com.calrovia.alice.business.user.viewmodel.UserViewModel
import com.calrovia.alice.databinding.ActivityMineInfoBinding
import com.calrovia.alice.ui.PickerHelper
import com.calrovia.alice.ui.base.BasePermissionActivity
import com.calrovia.alice.ui.photo.GlideHelper
import org.joda.time.DateTime
import kotlin.LazyThreadSafetyMode
import kotlin.math.roundToInt

class MineInfoActivity : BasePermissionActivity() {

    val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityMineInfoBinding.inflate(layoutInflater)
    }
    override fun viewBinding(): ViewBinding = binding



    private val vm by viewModels<UserViewModel>()

    /**
     * Working copy that every edit changes in place before submitting; the observers replace it
     * with the model the view model returns.
     */
    private var userInfo = UserInfoModel()

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity is started. A cancelled or blank result changes nothing and submits
     * nothing.
     */
    private val nicknameLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data ?: return@registerForActivityResult
                val nickname = data.getStringExtra("key_nickname")
                if (!nickname.isNullOrBlank()) {
                    userInfo.name = nickname
                    submitInfo()
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(R.string.str_perfect_info)
        initUI()
        subscribe()
        showLoading()
        vm.loadUserInfo()
        // Draws the empty default model until loadUserInfo answers; refreshUI skips every null or
        // blank field, so those rows keep their layout text.
        refreshUI()
    }

    private fun initUI() {
        binding.text.setOnClickListener { showPhotoPicker() }
        binding.flNext.setOnClickListener { showPhotoPicker() }
        binding.ivAvatar.setOnClickListener { showPhotoPicker() }
        binding.xtvUserNickNam.setOnClickListener {
            nicknameLauncher.launch(
                NicknameActivity.obtainIntent(
                    this@MineInfoActivity,
                    binding.xtvUserNickNam.text.toString()
                )
            )
        }
        binding.xtvUserGender.setOnClickListener {
            // Picker index 1 means Female, and any other index means Male, so an unset sex opens
            // the picker at Male.
            val idx = if (userInfo.sex == UserGender.Female) 1 else 0
            PickerHelper.showGenderPicker(this@MineInfoActivity, idx) {
                userInfo.sex = when (it) {
                    1 -> UserGender.Female
                    else -> UserGender.Male
                }
                submitInfo()
            }
        }
        binding.xtvUserHeight.setOnClickListener {
            // The picker takes whole centimetres: 172.6 starts it at 172, and an unset height
            // starts it at 175.
            val height = userInfo.height?.toInt() ?: 175
            PickerHelper.showHeightPicker(this@MineInfoActivity, height) {
                userInfo.height = it.toFloat()
                submitInfo()
            }
        }
        binding.xtvUserWeight.setOnClickListener {
            val weight = userInfo.valueWeight() ?: 60f
            PickerHelper.showWeightPicker(this@MineInfoActivity, weight) {
                userInfo.changeWeight = it
                submitInfo()
            }
        }
        binding.xtvUserBirth.setOnClickListener {
            // An unset birthday opens the picker twenty years before now, in epoch milliseconds.
            val time = userInfo.birthday ?: DateTime().plusYears(-20).millis
            PickerHelper.showBirthPicker(this@MineInfoActivity, null, time) {
                userInfo.birthday = it
                submitInfo()
            }
        }
    }

    fun showPhotoPicker() {
        PickerHelper.showPhotoPicker(this@MineInfoActivity) {
            if (!it.isNullOrBlank()) {
                userInfo.headImg = it
                submitInfo()
            }
        }
    }

    private fun subscribe() {
        vm.userInfo.observe(this, {
            hideLoading()
            userInfo = it
            refreshUI()
        })

        // On failure refreshUI is not called, so the rows show the last saved values while
        // userInfo still holds the rejected edit, and the next submit resends it.
        vm.userUpdateResult.observe(this) {
            hideLoading()
            if (it.isSuccess()) {
                userInfo = it.data!!
                refreshUI()
            } else {
                if (!it.msg.isNullOrBlank()) {
                    showToast(it.msg!!)
                } else {
                    showToast(R.string.tips_update_info_error)
                }
            }
        }
    }

    /**
     * Sends the full model, not just the changed field.
     */
    fun submitInfo() {
        showLoading()
        vm.updateUser(userInfo)
    }

    private fun refreshUI() {
        if (!userInfo.headImg.isNullOrBlank()) {
            GlideHelper.loadAvatar(this, userInfo.headImg!!, binding.ivAvatar)
        }
        if (!userInfo.name.isNullOrBlank()) {
            binding.xtvUserNickNam.text = userInfo.name
        }
        if (userInfo.sex != null) {
            binding.xtvUserGender
                .setText(if (userInfo.sex == UserGender.Male) R.string.user_male else R.string.user_female)
        }
        if (userInfo.height != null) {
            // Rounds to the nearest centimetre, e.g. 172.6 shows as "173cm".
            binding.xtvUserHeight.text = "${userInfo.height!!.roundToInt()}cm"
        }
        if (userInfo.valueWeight() != null) {
            val weight = userInfo.valueWeight()!!
            // One decimal place, without a trailing ".0"
            val str = ((weight * 10).roundToInt() / 10f).toString().replace(".0", "")
            binding.xtvUserWeight.text = "${str}kg"
        }
        if (userInfo.birthday != null) {
            val dateTime = DateTime(userInfo.birthday!!)
            // DateTime(long) reads the millis in the default time zone, so the shown date follows
            // the device zone.
            binding.xtvUserBirth.text = dateTime.toString("yyyy/MM/dd")
        }
    }
}
