/*
 * Binds the activity_dial_details layout: a ConstraintLayout root with a confirm text, two plain
 * images, a CustomImageFilterView, an ImageFilterView, a progress bar, and a toolbar include
 * stored under the name include. Both inflate overloads end in bind, the one place where views are
 * resolved. Lookups run in field order, and the first absent id aborts with a NullPointerException
 * naming it. A partly filled binding is never returned.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;
import com.calrovia.alice.ui.CustomImageFilterView;

public final class ActivityDialDetailsBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView btnOk;

    @NonNull
    public final ImageView icBracelet;

    /**
     * The toolbar include is wrapped in LyToolbarBinding, and the field name follows the include's
     * id.
     */
    @NonNull
    public final LyToolbarBinding include;

    @NonNull
    public final ImageView ivDel;

    /**
     * This field is typed as CustomImageFilterView, so the layout view with this id must be of
     * that class or the assignment in bind fails.
     */
    @NonNull
    public final CustomImageFilterView ivDial;

    @NonNull
    public final ImageFilterView ivTimeFormat;

    @NonNull
    public final ProgressBar pbBar;

    /**
     * The constructor only assigns fields, and its argument order must match the call at the end
     * of bind.
     */
    public ActivityDialDetailsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnOk,
            @NonNull ImageView icBracelet, @NonNull LyToolbarBinding include,
            @NonNull ImageView ivDel, @NonNull CustomImageFilterView ivDial,
            @NonNull ImageFilterView ivTimeFormat, @NonNull ProgressBar pbBar) {
        this.rootView = rootView;
        this.btnOk = btnOk;
        this.icBracelet = icBracelet;
        this.include = include;
        this.ivDel = ivDel;
        this.ivDial = ivDial;
        this.ivTimeFormat = ivTimeFormat;
        this.pbBar = pbBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDialDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is inflated standalone and not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDialDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent while attachToRoot is false lets the parent supply layout params, and
        // the returned view stays the layout root.
        View root = inflater.inflate(R.layout.activity_dial_details, parent, false);
        // When attachToParent is true, parent must be non-null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDialDetailsBinding bind(@NonNull View rootView) {
        int id;
        // On a break, control skips the return and goes on to resolve the failing id's name.
        missingId: {
            id = R.id.btn_ok;
            TextView btnOk = ViewBindings.findChildViewById(rootView, id);
            if (btnOk == null) {
                break missingId;
            }

            id = R.id.ic_bracelet;
            ImageView icBracelet = ViewBindings.findChildViewById(rootView, id);
            if (icBracelet == null) {
                break missingId;
            }

            id = R.id.include;
            View include = ViewBindings.findChildViewById(rootView, id);
            if (include == null) {
                break missingId;
            }
            // The include is converted only after the null check above.
            LyToolbarBinding binding_include = LyToolbarBinding.bind(include);

            id = R.id.iv_del;
            ImageView ivDel = ViewBindings.findChildViewById(rootView, id);
            if (ivDel == null) {
                break missingId;
            }

            id = R.id.iv_dial;
            CustomImageFilterView ivDial = ViewBindings.findChildViewById(rootView, id);
            if (ivDial == null) {
                break missingId;
            }

            id = R.id.iv_time_format;
            ImageFilterView ivTimeFormat = ViewBindings.findChildViewById(rootView, id);
            if (ivTimeFormat == null) {
                break missingId;
            }

            id = R.id.pb_bar;
            ProgressBar pbBar = ViewBindings.findChildViewById(rootView, id);
            if (pbBar == null) {
                break missingId;
            }

            // This cast needs a ConstraintLayout root.
            return new ActivityDialDetailsBinding((ConstraintLayout) rootView, btnOk, icBracelet,
                    binding_include, ivDel, ivDial, ivTimeFormat, pbBar);
        }
        // getResourceName yields the full name of the missing id for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
