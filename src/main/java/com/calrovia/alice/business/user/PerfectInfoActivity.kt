/*
 * Collects a user's profile (avatar, nickname, gender, height, weight and birthday) on one screen
 * and submits it through the view model. Every picker and the nickname screen write into the
 * shared userInfo object, then call refreshUI to redraw the fields that have values. A load from
 * the view model replaces userInfo with the loaded object. Submitting checks the required fields,
 * shows loading until userUpdateResult arrives, then opens home on success or shows a toast on
 * failure.
 */
package com.calrovia.alice.business.user

import android.app.Activity
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.business.home.ui.HomeActivity
import com.calrovia.alice.business.user.api.model.UserInfoModel
import com.calrovia.alice.business.user.api.model.enums.UserGender
import com.calrovia.alice.business.user.viewmodel.UserViewModel
import com.calrovia.alice.databinding.UserPerfectActivityBinding
import com.calrovia.alice.ui.PickerHelper
import com.calrovia.alice.ui.base.BasePermissionActivity
import com.calrovia.alice.ui.photo.GlideHelper
import com.calrovia.alice.ui.widget.addClickScale
import org.joda.time.DateTime
import kotlin.math.roundToInt

class PerfectInfoActivity : BasePermissionActivity() {

    val binding: UserPerfectActivityBinding by lazy(LazyThreadSafetyMode.NONE) {UserPerfectActivityBinding.inflate(layoutInflater)}
    /**
     * Mutable working copy that every edit changes in place and that submitInfo sends.
     */
    var userInfo:UserInfoModel = UserInfoModel()

    private val vm: UserViewModel by viewModels()

    override fun viewBinding(): ViewBinding? = binding

    /**
     * The toolbar back button gets the same treatment as the system back press.
     */
    override fun onBackClick() = onBackPressed()

    // Send the task to the background instead of leaving this screen
    override fun onBackPressed() {
        // With false, this only takes effect when this activity is the root of its task.
        moveTaskToBack(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(R.string.user_perfect_info)
        initUI()
        subscribe()
        vm.loadUserInfo()
        // Draws the current model right away, since the loaded data arrives later through the
        // observer.
        refreshUI()
    }

    private fun subscribe() {
        vm.userInfo.observe(this) {
            // Replaces the whole model, so the loaded object becomes the one that later edits
            // change.
            userInfo = it!!
            refreshUI()
        }
        vm.userUpdateResult.observe(this){
            // Pairs with the showLoading call in submitInfo.
            hideLoading()
            if (it.isSuccess){
                HomeActivity.start(this)
                finish()
            }else{
                // A message from the result is preferred, and a generic error string is the
                // fallback.
                if (!it.msg.isNullOrBlank()){
                    showToast(it.msg!!)
                }else{
                    showToast(R.string.tips_update_info_error)
                }
            }
        }
    }

    private fun initUI(){
        binding.ivAvatar.apply {
            addClickScale()
            setOnClickListener {
                PickerHelper.showPhotoPicker(this@PerfectInfoActivity){
                    // A blank picker result is ignored, so the current avatar stays.
                    if (! it.isNullOrBlank()){
                        userInfo.headImg = it
                        refreshUI()
                    }
                }
            }
        }

        binding.lyNick.setOnClickListener {
            // The reply comes back through nicknameLauncher.
            nicknameLauncher.launch(NicknameActivity.obtainIntent(this, binding.tvName.text.toString()))
        }

        binding.lyGender.setOnClickListener {
            // Index 1 means female; any other sex, including unset, starts the picker at 0.
            PickerHelper.showGenderPicker(this, if (userInfo.sex == UserGender.Female) 1 else 0){
                this.userInfo.sex = if (it == 1) UserGender.Female else UserGender.Male
                refreshUI()
            }
        }

        binding.lyHeight.setOnClickListener {
            // Starts at 175 when unset; toInt truncates, so 175.8 opens at 175.
            PickerHelper.showHeightPicker(this, userInfo.height?.toInt() ?: 175){
                userInfo.height = it.toFloat()
                refreshUI()
            }
        }

        binding.lyWeight.setOnClickListener{
            // Weight is read through valueWeight but stored in changeWeight, starting at 60 when
            // there is no value.
            PickerHelper.showWeightPicker(this, userInfo.valueWeight() ?: 60f){
                userInfo.changeWeight = it
                refreshUI()
            }
        }

        binding.lyBirth.setOnClickListener {
            // Defaults to twenty years before now, in epoch milliseconds.
            PickerHelper.showBirthPicker(this, birth = userInfo.birthday ?: DateTime().plusYears(-20).millis){
                userInfo.birthday = it
                refreshUI()
            }
        }

        binding.btnSubmit.apply {
            addClickScale()
            setOnClickListener {
                submitInfo()
            }
        }

    }

    /**
     * The first missing field in this order gets a toast; avatar and weight are not required.
     */
    private fun submitInfo(){
        if (userInfo.name.isNullOrBlank()){
            showToast(R.string.tips_inpu_nickname)
        }else if (userInfo.sex == null){
            showToast(R.string.tips_input_gender)
        }else if (userInfo.height == null){
            showToast(R.string.tips_input_height)
        }else if (userInfo.birthday == null){
            showToast(R.string.tips_input_birth)
        }else{
            showLoading()
            vm.updateUser(userInfo)
        }

    }

    /**
     * Registered as a field initializer so it exists before the activity starts, as the Activity
     * Result API requires.
     */
    private val nicknameLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
        if (it.resultCode == Activity.RESULT_OK){
            val new = it.data?.getStringExtra("key_nickname")
            if (!new.isNullOrBlank()){
                userInfo.name = new
                refreshUI()
            }
        }
    }

    /**
     * Only fields that have values are written, and empty ones keep their current text.
     */
    internal fun refreshUI(){
        if (!userInfo.headImg.isNullOrBlank()){
            binding.ivAvatar.run {
                GlideHelper.loadAvatar(this@PerfectInfoActivity, userInfo.headImg!!, this)
            }
        }
        if (!userInfo.name.isNullOrBlank()){
            binding.tvName.text = userInfo.name
        }
        if (userInfo.sex != null){
            binding.tvGender.setText(if (userInfo.sex == UserGender.Female) R.string.user_female else R.string.user_male)
        }
        if (userInfo.height != null){
            binding.tvHeight.text = "${userInfo.height!!.roundToInt()}cm"
        }
        if (userInfo.valueWeight() != null){
            // Rounds to one decimal: 62.46 becomes 624.6, then 625, then 62.5kg.
            binding.tvWeight.text = "${userInfo.valueWeight()!!.times(10).roundToInt().div(10f)}kg"
        }
        if (userInfo.birthday != null){
            binding.tvBirth.text = DateTime(userInfo.birthday!!).toString("yyyy/MM/dd")
        }

    }


}
