/*
 * Routes the user half a second after launch: straight to HomeActivity when the stored account
 * state shows they agreed and are logged in, otherwise through a consent dialog, a three-page
 * guide or the login flow. Consent is asked in showAgreementDialog and again in showDisagreeDialog
 * if refused. Accepting in either one initialises ThirdSDK, records agreement, then branches on
 * AccountStoreRepository.isGuide() to showGuide or jumpLogin. The guide replaces the logo views
 * with a ViewPager2 of WelcomeGuideFragment pages, and each page calls back into jumpLogin. The
 * hasCheck flag is the only state these paths share.
 */
package com.calrovia.alice.business.account.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.gyf.immersionbar.ImmersionBar
import com.calrovia.alice.R
import com.calrovia.alice.business.account.LoginUtils
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.base.HtmlJumper
import com.calrovia.alice.business.home.ui.HomeActivity
import com.calrovia.alice.business.home.ui.adapter.HomePagerAdapter
import com.calrovia.alice.business.home.ui.adapter.ViewPagerHelper
import com.calrovia.alice.databinding.WelcomeActivityBinding
import com.calrovia.alice.third.OneKeyHelper
import com.calrovia.alice.third.ThirdSDK
import com.calrovia.alice.ui.ScaleCircleNavigator
import com.calrovia.alice.ui.base.BaseActivity
import com.calrovia.alice.ui.dialog.TipsDialog
import kotlin.LazyThreadSafetyMode

@SuppressLint("CustomSplashScreen")
class WelcomeActivity : BaseActivity() {

    /**
     * Built on first access from the main thread; NONE mode skips synchronisation, and
     * viewBinding() hands the binding to the base class.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) { WelcomeActivityBinding.inflate(layoutInflater) }
    private val mFragments = mutableListOf<WelcomeGuideFragment>()
    private lateinit var pagerAdapter: HomePagerAdapter

    /**
     * Passed to the login flow: it stays false when agreement was stored in an earlier session and
     * becomes true once the user agrees in this one.
     */
    private var hasCheck = false

    override fun viewBinding(): ViewBinding = binding

    override fun styleBar() {
        ImmersionBar.with(this, false).run {
            statusBarDarkFont(true)
            statusBarColor(R.color.colorBackground)
            transparentNavigationBar()
            init()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Posting on the logo view delays routing by 500 ms; the isDestroyed check keeps a
        // finished activity from opening screens or dialogs.
        binding.ivLogo.postDelayed({
            if (isDestroyed) return@postDelayed
            // No agreement leads to the consent dialog. Agreed and logged in goes home and
            // finishes this screen so Back does not return to it. Agreed but not logged in goes to
            // the guide or to login, depending on isGuide().
            if (AccountStoreRepository.hasAgree()) {
                if (AccountStoreRepository.hasLogin()) {
                    HomeActivity.start(this)
                    finish()
                } else {
                    if (AccountStoreRepository.isGuide()) {
                        showGuide()
                    } else {
                        jumpLogin()
                    }
                }
            } else {
                showAgreementDialog()
            }
        }, 500L)
    }

    /**
     * Reached from the routing here, from both consent dialogs and from every guide page through
     * WelcomeGuideFragment.finishGuide; barHeight comes from the base class.
     */
    fun jumpLogin() {
        OneKeyHelper.login(this, barHeight, hasCheck)
    }

    fun showAgreementDialog() {
        // HtmlJumper builds the dialog body from the agreement text, so it can carry privacy
        // links.
        val content = HtmlJumper.buildPrivacyJump(this, getString(R.string.tips_agreement))
        TipsDialog.Builder(this)
            .title(getString(R.string.welcome_calrovia)).content(content)
            .leftText(getString(R.string.str_disagree)).rightText(getString(R.string.str_agree_continue))
            .leftClick {
                showDisagreeDialog()
            }
            .rightClick {
                // The SDK is initialised only after the user consents, and these steps repeat in
                // showDisagreeDialog.
                ThirdSDK.init()
                AccountStoreRepository.updateAgree()
                if (AccountStoreRepository.isGuide()) {
                    showGuide()
                } else {
                    hasCheck = true
                    jumpLogin()
                }
            }
            .create()
            .show()
    }

    fun showDisagreeDialog() {
        // Second chance to accept: true takes the same accept path as the first dialog, while
        // false closes the activity.
        LoginUtils.showAgreementDialog(this) { agree ->
            if (agree) {
                ThirdSDK.init()
                AccountStoreRepository.updateAgree()
                if (AccountStoreRepository.isGuide()) {
                    showGuide()
                } else {
                    hasCheck = true
                    jumpLogin()
                }
            } else {
                finish()
            }
        }
    }

    /**
     * Hides the splash views and shows the pager and its dot indicator in their place.
     */
    fun showGuide() {
        binding.apply {
            tvCopyright.visibility = View.GONE
            tvCalrovia.visibility = View.GONE
            ivLogo.visibility = View.GONE
            viewPager.visibility = View.VISIBLE
            indicator.visibility = View.VISIBLE
        }

        // Indices 0, 1 and 2 match the three images and text entries that each
        // WelcomeGuideFragment looks up.
        mFragments.add(WelcomeGuideFragment.newInstance(0))
        mFragments.add(WelcomeGuideFragment.newInstance(1))
        mFragments.add(WelcomeGuideFragment.newInstance(2))
        pagerAdapter = HomePagerAdapter(this, mFragments)
        binding.viewPager.apply {
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // With three pages the dots hide at position 2, where the page shows its own
                    // button, and reappear at positions 0 and 1.
                    if (position == mFragments.size - 1) {
                        binding.indicator.visibility = View.INVISIBLE
                    } else {
                        binding.indicator.visibility = View.VISIBLE
                    }
                }
            })
            adapter = pagerAdapter
        }
        // The dot count follows mFragments.size, and tapping a dot moves the pager to that index.
        // ViewPagerHelper.bind keeps the dots in step with swipes.
        val navigator = ScaleCircleNavigator(this).apply {
            circleCount = mFragments.size
            setNormalCircleColor(
                ContextCompat.getColor(
                    this@WelcomeActivity,
                    R.color.colorPrimary19
                )
            )
            setSelectedCircleColor(
                ContextCompat.getColor(
                    this@WelcomeActivity,
                    R.color.colorPrimary
                )
            )
            setCircleClickListener(object : ScaleCircleNavigator.OnCircleClickListener {
                override fun onClick(index: Int) {
                    binding.viewPager.currentItem = index
                }
            })
        }
        binding.indicator.navigator = navigator
        ViewPagerHelper.bind(binding.indicator, binding.viewPager)
    }
}
