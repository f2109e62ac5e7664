/*
 * Binds the activity_clock_dail layout, whose ConstraintLayout root holds a back image, a tab bar,
 * a ViewPager and an included layout_dials_fail section. inflate builds the tree and delegates to
 * bind. bind checks the four ids in order and throws on the first missing one, so a returned
 * binding has no null field.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calrovia.alice.R;

public final class ActivityClockDailBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivBack;

    /**
     * The included section is exposed as its own LayoutDialsFailBinding, not as a raw view.
     */
    @NonNull
    public final LayoutDialsFailBinding layoutDialsFail;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ViewPager viewPager;

    public ActivityClockDailBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
            @NonNull LayoutDialsFailBinding layoutDialsFail, @NonNull TabLayout tabLayout,
            @NonNull ViewPager viewPager) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.layoutDialsFail = layoutDialsFail;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityClockDailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityClockDailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the inflater returns this layout's root for bind; the view is
        // attached by hand below when asked.
        View root = inflater.inflate(R.layout.activity_clock_dail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityClockDailBinding bind(@NonNull View rootView) {
        int id;
        // Any break from this block lands at the error path, with id naming the view just looked
        // up.
        missingId: {
            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.layout_dials_fail;
            View layoutDialsFail = ViewBindings.findChildViewById(rootView, id);
            if (layoutDialsFail == null) {
                break missingId;
            }
            // The include is bound only after the null check, so LayoutDialsFailBinding.bind is
            // never handed null here.
            LayoutDialsFailBinding binding_layoutDialsFail = LayoutDialsFailBinding.bind(layoutDialsFail);

            id = R.id.tab_layout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.view_pager;
            ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // This cast succeeds only if the root is a ConstraintLayout.
            return new ActivityClockDailBinding((ConstraintLayout) rootView, ivBack, binding_layoutDialsFail,
                    tabLayout, viewPager);
        }
        // For example, if view_pager is missing, id still holds R.id.view_pager and its resource
        // name ends up in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
