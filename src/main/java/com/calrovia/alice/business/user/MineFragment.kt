/*
 * Renders the account tab of the home screen and routes its setting rows to their screens. User
 * details come from UserViewModel as LiveData: a load starts when the view is created, and again
 * after the profile screen returns, and each emission hides the loading indicator and fills the
 * header. In guest mode the header is swapped for login and logout labels, and most rows stop at
 * checkGuestMode before launching anything. The version label is rebuilt both when the view is set
 * up and on every resume.
 */
package com.calrovia.alice.business.user

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.app.AppStoreRepository
import com.calrovia.alice.business.base.HtmlJumper
import com.calrovia.alice.business.home.ui.HomeActivity
import com.calrovia.alice.business.user.api.model.UserInfoModel
import com.calrovia.alice.business.user.ui.apprelated.AccountSecurityActivity
import com.calrovia.alice.business.user.ui.apprelated.AppUpgradeActivity
import com.calrovia.alice.business.user.ui.apprelated.BackgroundRunSetActivity
import com.calrovia.alice.business.user.ui.apprelated.DataShareActivity
import com.calrovia.alice.business.user.ui.apprelated.HelpCenterActivity
import com.calrovia.alice.business.user.ui.sport.HealthGoalsActivity
import com.calrovia.alice.business.user.ui.sport.HeartRateZonesActivity
import com.calrovia.alice.business.user.ui.sport.SleepGoalsActivity
import com.calrovia.alice.business.user.ui.sport.UnitSetActivity
import com.calrovia.alice.business.user.viewmodel.UserViewModel
import com.calrovia.alice.databinding.MineFgBinding
import com.calrovia.alice.ui.base.BaseFragment
import com.calrovia.alice.ui.photo.GlideHelper
import com.calrovia.alice.ui.widget.addClickScale
import kotlin.LazyThreadSafetyMode

class MineFragment : BaseFragment() {

    /**
     * Registered as a property initializer so it exists before the fragment is created, as the
     * result API requires. The result code and data are ignored, so any return from the launched
     * screen, including a cancel, shows loading and reloads user info for the observer to render.
     */
    val mLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { _: ActivityResult ->
            showLoading()
            vm.loadUserInfo()
        }

    /**
     * Inflated once on first access without locking, and handed to the base class through
     * viewBinding. The same binding is then reused for the fragment's lifetime.
     */
    val binding: MineFgBinding by lazy(LazyThreadSafetyMode.NONE) {
        MineFgBinding.inflate(layoutInflater)
    }

    override fun viewBinding(): ViewBinding = binding

    private val vm: UserViewModel by viewModels()

    /**
     * The cast assumes the host is HomeActivity and throws ClassCastException otherwise. It first
     * runs when the header is tapped.
     */
    private val homeActivity: HomeActivity by lazy {
        obtainActivity() as HomeActivity
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is attached before the load starts, so the reply is rendered. Guests never
        // load, so refreshUI does not run for them.
        subscribe()
        if (!isGuestModel()){
            vm.loadUserInfo()
        }
    }

    override fun onResume() {
        super.onResume()
        // 更新app版本显示
        refreshVersion()
    }

    private fun subscribe() {
        // Bound to viewLifecycleOwner so updates stop when the view is destroyed. This pairs with
        // the showLoading call in mLauncher.
        vm.userInfo.observe(viewLifecycleOwner) { bean ->
            hideLoading()
            refreshUI(bean)
        }
    }

    override fun initView(view: View) {
        // INVISIBLE rather than GONE keeps the header layout the same size in both modes.
        if (isGuestModel()) {//游客模式
            binding.ivAvatar.setImageResource(com.calrovia.alice.R.mipmap.ic_avatar_logout)
            binding.tvId.setVisibility(View.INVISIBLE)
            binding.tvName.setVisibility(View.INVISIBLE)
            binding.ivArrow.setVisibility(View.INVISIBLE)
            binding.tvLogout.setVisibility(View.VISIBLE)
            binding.tvLogin.setVisibility(View.VISIBLE)
        } else {
            binding.tvId.setVisibility(View.VISIBLE)
            binding.tvName.setVisibility(View.VISIBLE)
            binding.ivArrow.setVisibility(View.VISIBLE)
            binding.tvLogout.setVisibility(View.INVISIBLE)
            binding.tvLogin.setVisibility(View.INVISIBLE)
        }

        binding.tvLogin.apply {
            addClickScale()
            setOnClickListener {
                obtainActivity()?.goLogin()
            }
        }

        binding.vHead.setOnClickListener {
            // When checkGuestMode reports a guest, the click is dropped and nothing is launched.
            if (checkGuestMode()) return@setOnClickListener
            val intent = Intent(homeActivity, MineInfoActivity::class.java)
            // Only the first device is passed, and only when the list is non-empty, so the profile
            // screen must accept a missing extra.
            if (homeActivity.deviceList.isNotEmpty()) {
                intent.putExtra("bean", homeActivity.deviceList[0]);
            }
            // Launched for a result so that edits made there trigger the reload in mLauncher.
            mLauncher.launch(intent)
        }

        //健康目标
        binding.xtvHealthGoals.setOnClickListener {
            if (checkGuestMode()) return@setOnClickListener
            startActivity(Intent(requireContext(), HealthGoalsActivity::class.java))
        }
        //睡眠时间目标设置
        binding.xtvSleepGoals.setOnClickListener {
            if (checkGuestMode()) return@setOnClickListener
            startActivity(Intent(requireContext(), SleepGoalsActivity::class.java))
        }
        //运动心率区间设置
        binding.xtvExerciseHeartRateIntervalSet.setOnClickListener {
            if (checkGuestMode()) return@setOnClickListener
            startActivity(Intent(requireContext(), HeartRateZonesActivity::class.java))
        }
        //单位设置
        binding.xtvUnitSet.setOnClickListener {
            if (checkGuestMode()) return@setOnClickListener
            startActivity(Intent(requireContext(), UnitSetActivity::class.java))
        }
        //账号安全
        binding.xtvAccountSecurity.setOnClickListener {
            if (checkGuestMode()) return@setOnClickListener
            startActivity(Intent(requireContext(), AccountSecurityActivity::class.java))
        }
        //数据共享
        binding.xtvDataSharing.setOnClickListener {
            if (checkGuestMode()) return@setOnClickListener
            startActivity(Intent(requireContext(), DataShareActivity::class.java))
        }
        //帮助中心
        binding.xtvHelpCenter.setOnClickListener {
            // This row and the ones below have no guest check, so guests can open help, upgrade,
            // background settings and the documents.
            startActivity(Intent(requireContext(), HelpCenterActivity::class.java))
        }

        // app版本
        refreshVersion()
        binding.xtvAppVersion.setOnClickListener {
            AppUpgradeActivity.start(requireContext(), false)
        }
        //app 后台运行设置
        binding.xtvBgRunSet.setOnClickListener {
            startActivity(Intent(requireContext(), BackgroundRunSetActivity::class.java))
        }
        //用户协议
        binding.xtvUserAgreement.setOnClickListener {
            HtmlJumper.jumpAgreement(requireContext())
        }
        //隐私政策
        binding.xtvUserPrivacyPolicy.setOnClickListener {
            HtmlJumper.jumpPrivacy(requireContext())
        }
        //第三方sdk
        binding.xtvUserThirdPartySdk.setOnClickListener {
            HtmlJumper.jumpUrl(requireContext(),"https://cdn-beta.app.example/helpcenter_test/#/pages/thirdSDK/index")
        }
        binding.xtvUserAgreementDescription.setOnClickListener {
            HtmlJumper.jumpUrl(requireContext(),"https://cdn-beta.app.example/helpcenter_test/#/pages/historySync/index")
        }

    }

    /**
     * Fields are only written when a value is present. A blank name or avatar therefore leaves
     * whatever the view already shows, such as the default avatar.
     */
    fun refreshUI(bean: UserInfoModel) {
        if (!bean.headImg.isNullOrBlank()) {
            GlideHelper.loadAvatar(requireContext(), bean.headImg!!, binding.ivAvatar)
        }
        if (!bean.name.isNullOrBlank()) {
            binding!!.tvName.text = bean.name
        }
        if (bean.id != null) {
            binding!!.tvId.text = "ID:${bean.calroviaId}"
        }
    }

    /**
     * Returns true when the user is a guest, which makes the callers abort. The guest-tip text is
     * passed along to isGuestModel.
     */
    private fun checkGuestMode(): Boolean {
        return isGuestModel(
            getString(
                com.calrovia.alice.R.string.guest_tips_more_setting
            )
        )

    }

    /**
     * The label is the fixed version string plus an arrow when the stored closeAppUpgrade flag is
     * true. For example, with the flag true the label reads 2.2.8⬆.
     */
    fun refreshVersion() {
        val version = buildString {
            append("2.2.8")
            val versionGit = ""
            if (versionGit.isNotBlank()) {
                append("($versionGit)")
            }
            val modifyApkVersion: Boolean =
                AppStoreRepository.getData("closeAppUpgrade", false) as Boolean
            if (modifyApkVersion) {
                append("⬆")
            }
        }
        binding?.xtvAppVersion?.text = version
    }


}
