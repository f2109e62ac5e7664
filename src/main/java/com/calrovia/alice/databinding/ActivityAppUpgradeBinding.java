/*
 * Holds typed references to the views of the activity_app_upgrade layout, a LinearLayout root with
 * a toolbar include and text, image and button children. Callers get an instance from inflate,
 * which builds the view tree and hands it to bind, or they call bind directly on an existing tree.
 * bind looks up each child by id in a fixed order and stops at the first one missing, throwing
 * with that view's resource name. A returned object therefore has every child field filled.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

/**
 * 应用版本升级
 */
public final class ActivityAppUpgradeBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView btnOk;

    @NonNull
    public final ImageView ivIcon;

    /**
     * The included toolbar is wrapped in its own binding rather than kept as a raw view.
     */
    @NonNull
    public final LyToolbarBinding lyToolbar;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvPercentage;

    @NonNull
    public final TextView tvSchedule;

    @NonNull
    public final TextView tvTips;

    @NonNull
    public final TextView tvVersion;

    /**
     * The constructor stores the views as given and checks nothing, so only bind keeps null views
     * out.
     */
    public ActivityAppUpgradeBinding(@NonNull LinearLayout rootView, @NonNull TextView btnOk,
            @NonNull ImageView ivIcon, @NonNull LyToolbarBinding lyToolbar, @NonNull TextView tvContent,
            @NonNull TextView tvName, @NonNull TextView tvPercentage, @NonNull TextView tvSchedule,
            @NonNull TextView tvTips, @NonNull TextView tvVersion) {
        this.rootView = rootView;
        this.btnOk = btnOk;
        this.ivIcon = ivIcon;
        this.lyToolbar = lyToolbar;
        this.tvContent = tvContent;
        this.tvName = tvName;
        this.tvPercentage = tvPercentage;
        this.tvSchedule = tvSchedule;
        this.tvTips = tvTips;
        this.tvVersion = tvVersion;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * This equals the three-argument form with no parent, so the root gets no parent layout params
     * and stays detached.
     */
    @NonNull
    public static ActivityAppUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAppUpgradeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attach false so the root's layout attributes resolve against
        // it, while adding the view is left to the flag below.
        View root = inflater.inflate(R.layout.activity_app_upgrade, parent, false);
        // A true flag with a null parent fails here with a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAppUpgradeBinding bind(@NonNull View rootView) {
        int id;
        // Leaving this labelled block by break skips the return and reaches the throw below, with
        // id still holding the lookup that failed.
        missingId: {
            id = R.id.btn_ok;
            TextView btnOk = ViewBindings.findChildViewById(rootView, id);
            if (btnOk == null) {
                break missingId;
            }

            id = R.id.iv_icon;
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.ly_toolbar;
            View lyToolbar = ViewBindings.findChildViewById(rootView, id);
            if (lyToolbar == null) {
                break missingId;
            }
            LyToolbarBinding binding_lyToolbar = LyToolbarBinding.bind(lyToolbar);

            id = R.id.tv_content;
            TextView tvContent = ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tv_percentage;
            TextView tvPercentage = ViewBindings.findChildViewById(rootView, id);
            if (tvPercentage == null) {
                break missingId;
            }

            id = R.id.tv_schedule;
            TextView tvSchedule = ViewBindings.findChildViewById(rootView, id);
            if (tvSchedule == null) {
                break missingId;
            }

            id = R.id.tv_tips;
            TextView tvTips = ViewBindings.findChildViewById(rootView, id);
            if (tvTips == null) {
                break missingId;
            }

            id = R.id.tv_version;
            TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
            if (tvVersion == null) {
                break missingId;
            }

            // The cast assumes the layout root is a LinearLayout; any other root type throws
            // ClassCastException here.
            return new ActivityAppUpgradeBinding((LinearLayout) rootView, btnOk, ivIcon,
                    binding_lyToolbar, tvContent, tvName, tvPercentage, tvSchedule, tvTips,
                    tvVersion);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
