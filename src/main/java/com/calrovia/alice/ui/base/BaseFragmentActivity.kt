/*
 * Swaps BaseFragment screens into fragment_container with slide animations and remembers the shown
 * one in currentFragment. back and replace differ only in animation order. Both skip the swap when
 * the new fragment has the same class as the current one.
 */
package com.calrovia.alice.ui.base

import com.calrovia.alice.R

abstract class BaseFragmentActivity : BaseActivity() {
    var currentFragment: BaseFragment? = null
        private set


    open fun back(fm: BaseFragment) {
        // Only classes are compared, so a new instance of the same screen is ignored even when its
        // arguments differ.
        if (currentFragment?.javaClass == fm.javaClass) {
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.slide_in_right, R.anim.slide_out_right,
            R.anim.slide_in_left, R.anim.slide_out_left
        )
        transaction.replace(
            R.id.fragment_container, fm
        )
        transaction.commit()
        // commit runs asynchronously, so currentFragment can point to a fragment whose transaction
        // has not executed yet.
        currentFragment = fm
    }

    open fun replace(fm: BaseFragment) {
        if (currentFragment?.javaClass == fm.javaClass) {
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        // The enter and exit pair here is slide_in_left and slide_out_left, the reverse of the
        // pair used in back.
        transaction.setCustomAnimations(
            R.anim.slide_in_left, R.anim.slide_out_left,
            R.anim.slide_in_right, R.anim.slide_out_right
        )
        transaction.replace(
            R.id.fragment_container, fm
        )
        transaction.commit()
        currentFragment = fm
    }
}
