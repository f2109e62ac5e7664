/*
 * Serves as the base for fragments hosted in a BaseActivity. The view comes from the subclass's
 * viewBinding, the common toolbar views are looked up once the view exists, and initView runs
 * last. Toast, loading and guest checks are forwarded to the host activity, so they do nothing
 * while the fragment is detached.
 */
package com.calrovia.alice.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import com.calrovia.alice.R

abstract class BaseFragment : Fragment() {
    private var ivBack: ImageView? = null
    private var tvTitle: TextView? = null
    private var tvRight: TextView? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // A null binding returns a null view, so the fragment has no UI and onViewCreated is not
        // called.
        var viewBinding = viewBinding()
        var view: View? = null
        if (viewBinding != null) {
            view = viewBinding.root
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivBack = view.findViewById(R.id.iv_back)
        tvTitle = view.findViewById(R.id.tv_toolbar_title)
        tvRight = view.findViewById(R.id.tv_right)

        tvTitle?.text
        // The back icon is always made visible when present; unlike BaseActivity, no
        // enableHomeButton check applies here.
        ivBack?.visibility = View.VISIBLE
        initView(view)
    }

    abstract fun viewBinding(): ViewBinding?
    abstract fun initView(view: View)

    fun isGuestModel(msg: String? = null): Boolean {
        // A detached fragment counts as a guest (true) and shows no dialog.
        return obtainActivity()?.isGuestModel(msg) ?: true
    }

    fun setToolbarTitle(resId: Int) {
        tvTitle?.setText(resId)
    }

    fun showToast(msg: String) {
        obtainActivity()?.showToast(msg)
    }

    fun showToast(resIds: Int) {
        obtainActivity()?.showToast(resIds)
    }


    fun showLoading() {
        obtainActivity()?.showLoading()
    }

    fun hideLoading() {
        obtainActivity()?.hideLoading()
    }

    fun obtainActivity(): BaseActivity? {
        // The host must be a BaseActivity, because any other activity type makes this cast throw;
        // no activity yields null.
        return activity as BaseActivity?
    }

    open fun onBackPressed(): Boolean {
        return false
    }


}
