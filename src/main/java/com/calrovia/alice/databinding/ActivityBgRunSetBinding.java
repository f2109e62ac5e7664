/*
 * Binds the activity_bg_run_set layout: a LinearLayout root holding a toolbar include, four
 * TextView tips and five XTextView entries. inflate creates the tree from the layout resource and
 * always finishes in bind, so both entry paths get the same checks. bind resolves the ten ids in
 * field order and either returns a fully populated instance or throws for the first id it cannot
 * find. Any ids after that one are not looked up. Instances hold view references only and keep no
 * other state.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;
import com.calrovia.alice.ui.widget.XTextView;

/**
 * 后台运行权限设置
 */
public final class ActivityBgRunSetBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final LyToolbarBinding lyToolbar;

    @NonNull
    public final TextView tvBatteryManagementTips;

    @NonNull
    public final TextView tvBgRunAuthoritySetTips;

    @NonNull
    public final TextView tvMobilePhoneBrandTips;

    @NonNull
    public final TextView tvNotificationTips;

    /**
     * These five are assigned to XTextView variables in bind, so a layout view of another class
     * with these ids fails there with ClassCastException.
     */
    @NonNull
    public final XTextView xtvBatteryManagement;

    @NonNull
    public final XTextView xtvBgRunAuthoritySet;

    @NonNull
    public final XTextView xtvMobilePhoneBrand;

    @NonNull
    public final XTextView xtvNotificationManagement;

    @NonNull
    public final XTextView xtvThirdPartySecuritySoftware;

    /**
     * The constructor takes the views in the order bind finds them, so changing the parameter
     * order means changing the call in bind too.
     */
    public ActivityBgRunSetBinding(@NonNull LinearLayout rootView,
            @NonNull LyToolbarBinding lyToolbar, @NonNull TextView tvBatteryManagementTips,
            @NonNull TextView tvBgRunAuthoritySetTips, @NonNull TextView tvMobilePhoneBrandTips,
            @NonNull TextView tvNotificationTips, @NonNull XTextView xtvBatteryManagement,
            @NonNull XTextView xtvBgRunAuthoritySet, @NonNull XTextView xtvMobilePhoneBrand,
            @NonNull XTextView xtvNotificationManagement,
            @NonNull XTextView xtvThirdPartySecuritySoftware) {
        this.rootView = rootView;
        this.lyToolbar = lyToolbar;
        this.tvBatteryManagementTips = tvBatteryManagementTips;
        this.tvBgRunAuthoritySetTips = tvBgRunAuthoritySetTips;
        this.tvMobilePhoneBrandTips = tvMobilePhoneBrandTips;
        this.tvNotificationTips = tvNotificationTips;
        this.xtvBatteryManagement = xtvBatteryManagement;
        this.xtvBgRunAuthoritySet = xtvBgRunAuthoritySet;
        this.xtvMobilePhoneBrand = xtvMobilePhoneBrand;
        this.xtvNotificationManagement = xtvNotificationManagement;
        this.xtvThirdPartySecuritySoftware = xtvThirdPartySecuritySoftware;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBgRunSetBinding inflate(@NonNull LayoutInflater inflater) {
        // This convenience form uses no parent: the view gets no parent layout params and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBgRunSetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false and adding the view afterwards means bind always receives
        // the layout's own root, not the parent.
        View root = inflater.inflate(R.layout.activity_bg_run_set, parent, false);
        // A true flag needs a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBgRunSetBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this block instead of returning, so all failures share
        // the single error path below.
        missingId: {
            id = R.id.ly_toolbar;
            View lyToolbar = ViewBindings.findChildViewById(rootView, id);
            if (lyToolbar == null) {
                break missingId;
            }
            // The include is found as a plain View and is wrapped by LyToolbarBinding.bind only
            // after its presence is checked.
            LyToolbarBinding binding_lyToolbar = LyToolbarBinding.bind(lyToolbar);

            // id is overwritten before every lookup, so at a break it names exactly the missing
            // view. For example, if only tv_notification_tips is absent, the four lookups before
            // it pass and the error names that id.
            id = R.id.tv_battery_management_tips;
            TextView tvBatteryManagementTips = ViewBindings.findChildViewById(rootView, id);
            if (tvBatteryManagementTips == null) {
                break missingId;
            }

            id = R.id.tv_bg_run_authority_set_tips;
            TextView tvBgRunAuthoritySetTips = ViewBindings.findChildViewById(rootView, id);
            if (tvBgRunAuthoritySetTips == null) {
                break missingId;
            }

            id = R.id.tv_mobile_phone_brand_tips;
            TextView tvMobilePhoneBrandTips = ViewBindings.findChildViewById(rootView, id);
            if (tvMobilePhoneBrandTips == null) {
                break missingId;
            }

            id = R.id.tv_notification_tips;
            TextView tvNotificationTips = ViewBindings.findChildViewById(rootView, id);
            if (tvNotificationTips == null) {
                break missingId;
            }

            id = R.id.xtv_battery_management;
            XTextView xtvBatteryManagement = ViewBindings.findChildViewById(rootView, id);
            if (xtvBatteryManagement == null) {
                break missingId;
            }

            id = R.id.xtv_bg_run_authority_set;
            XTextView xtvBgRunAuthoritySet = ViewBindings.findChildViewById(rootView, id);
            if (xtvBgRunAuthoritySet == null) {
                break missingId;
            }

            id = R.id.xtv_mobile_phone_brand;
            XTextView xtvMobilePhoneBrand = ViewBindings.findChildViewById(rootView, id);
            if (xtvMobilePhoneBrand == null) {
                break missingId;
            }

            id = R.id.xtv_notification_management;
            XTextView xtvNotificationManagement = ViewBindings.findChildViewById(rootView, id);
            if (xtvNotificationManagement == null) {
                break missingId;
            }

            id = R.id.xtv_third_party_security_software;
            XTextView xtvThirdPartySecuritySoftware = ViewBindings.findChildViewById(rootView, id);
            if (xtvThirdPartySecuritySoftware == null) {
                break missingId;
            }

            // Casting to LinearLayout assumes the layout root is one; bind on any other view type
            // throws ClassCastException.
            return new ActivityBgRunSetBinding((LinearLayout) rootView, binding_lyToolbar,
                    tvBatteryManagementTips, tvBgRunAuthoritySetTips, tvMobilePhoneBrandTips,
                    tvNotificationTips, xtvBatteryManagement, xtvBgRunAuthoritySet,
                    xtvMobilePhoneBrand, xtvNotificationManagement, xtvThirdPartySecuritySoftware);
        }
        // getResourceName turns the failing numeric id into its resource name so the message is
        // readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
