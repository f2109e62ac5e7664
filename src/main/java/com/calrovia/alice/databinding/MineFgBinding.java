/*
 * Holds typed references to the views of the mine_fg layout so callers can reach them without
 * repeated lookups. An instance comes either from inflate, which builds the layout from
 * R.layout.mine_fg and hands the new root to bind, or from calling bind on a view tree that
 * already exists. bind looks up all twenty-two child views by ID in a fixed order. It throws a
 * NullPointerException naming the first ID it cannot find, and otherwise passes every view to the
 * constructor, which stores them in final fields. The root itself must be a NestedScrollView.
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
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;
import com.calrovia.alice.ui.widget.XTextView;

/**
 * Used to inflate layout
 * mine_fg.xml.
 */
@SuppressWarnings("all")
public final class MineFgBinding implements ViewBinding {
  /**
   * Root of the bound tree. bind casts the view it receives to NestedScrollView, so a layout whose
   * top element is another type fails there with ClassCastException.
   */
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageFilterView ivAvatar;

  @NonNull
  public final LinearLayout llLayout1;

  @NonNull
  public final LinearLayout llLayout2;

  @NonNull
  public final TextView tvId;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvLogout;

  @NonNull
  public final TextView tvName;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View vHead;

  /**
   * This and the twelve fields after it use the app's XTextView type. findChildViewById returns
   * its result cast to the declared type, so a view of another class under one of these IDs makes
   * bind fail with ClassCastException.
   */
  @NonNull
  public final XTextView xtvAccountSecurity;

  @NonNull
  public final XTextView xtvAppVersion;

  @NonNull
  public final XTextView xtvBgRunSet;

  @NonNull
  public final XTextView xtvDataSharing;

  @NonNull
  public final XTextView xtvExerciseHeartRateIntervalSet;

  @NonNull
  public final XTextView xtvHealthGoals;

  @NonNull
  public final XTextView xtvHelpCenter;

  @NonNull
  public final XTextView xtvSleepGoals;

  @NonNull
  public final XTextView xtvUnitSet;

  @NonNull
  public final XTextView xtvUserAgreement;

  @NonNull
  public final XTextView xtvUserAgreementDescription;

  @NonNull
  public final XTextView xtvUserPrivacyPolicy;

  @NonNull
  public final XTextView xtvUserThirdPartySdk;

  /**
   * Stores each view as given and does no lookups or null checks itself, so code that calls it
   * directly instead of going through bind must supply the right views.
   */
  public MineFgBinding(@NonNull NestedScrollView rootView, @NonNull ImageView ivArrow,
      @NonNull ImageFilterView ivAvatar, @NonNull LinearLayout llLayout1,
      @NonNull LinearLayout llLayout2, @NonNull TextView tvId, @NonNull TextView tvLogin,
      @NonNull TextView tvLogout, @NonNull TextView tvName, @NonNull View vHead,
      @NonNull XTextView xtvAccountSecurity, @NonNull XTextView xtvAppVersion,
      @NonNull XTextView xtvBgRunSet, @NonNull XTextView xtvDataSharing,
      @NonNull XTextView xtvExerciseHeartRateIntervalSet, @NonNull XTextView xtvHealthGoals,
      @NonNull XTextView xtvHelpCenter, @NonNull XTextView xtvSleepGoals,
      @NonNull XTextView xtvUnitSet, @NonNull XTextView xtvUserAgreement,
      @NonNull XTextView xtvUserAgreementDescription, @NonNull XTextView xtvUserPrivacyPolicy,
      @NonNull XTextView xtvUserThirdPartySdk) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
    this.ivAvatar = ivAvatar;
    this.llLayout1 = llLayout1;
    this.llLayout2 = llLayout2;
    this.tvId = tvId;
    this.tvLogin = tvLogin;
    this.tvLogout = tvLogout;
    this.tvName = tvName;
    this.vHead = vHead;
    this.xtvAccountSecurity = xtvAccountSecurity;
    this.xtvAppVersion = xtvAppVersion;
    this.xtvBgRunSet = xtvBgRunSet;
    this.xtvDataSharing = xtvDataSharing;
    this.xtvExerciseHeartRateIntervalSet = xtvExerciseHeartRateIntervalSet;
    this.xtvHealthGoals = xtvHealthGoals;
    this.xtvHelpCenter = xtvHelpCenter;
    this.xtvSleepGoals = xtvSleepGoals;
    this.xtvUnitSet = xtvUnitSet;
    this.xtvUserAgreement = xtvUserAgreement;
    this.xtvUserAgreementDescription = xtvUserAgreementDescription;
    this.xtvUserPrivacyPolicy = xtvUserPrivacyPolicy;
    this.xtvUserThirdPartySdk = xtvUserThirdPartySdk;
  }

  /**
   * Satisfies ViewBinding by returning rootView, the top of the bound tree, rather than any of the
   * child fields.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so no container layout params are applied and the result is not
   * attached anywhere.
   */
  @NonNull
  public static MineFgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MineFgBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root. A given parent is used only to
    // produce matching layout params, and attaching is done below so that bind always gets the
    // layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.mine_fg, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves every required child of rootView by ID and builds the binding, or throws if any is
   * absent. It works on a view tree from any source, not only one made by inflate.
   */
  @NonNull
  public static MineFgBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup below breaks out of this labelled block on a null result and leaves id set to
    // the ID that failed. Only a run in which every lookup succeeds reaches the return inside the
    // block.
    missingId: {
      id = R.id.iv_arrow;
      // findChildViewById searches the descendants of rootView, and the order of lookups decides
      // which ID is reported when several are missing. If both iv_arrow and tv_name were absent,
      // the error would name iv_arrow.
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageFilterView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ll_layout_1;
      LinearLayout llLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (llLayout1 == null) {
        break missingId;
      }

      id = R.id.ll_layout_2;
      LinearLayout llLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (llLayout2 == null) {
        break missingId;
      }

      id = R.id.tv_id;
      TextView tvId = ViewBindings.findChildViewById(rootView, id);
      if (tvId == null) {
        break missingId;
      }

      id = R.id.tv_login;
      TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tv_logout;
      TextView tvLogout = ViewBindings.findChildViewById(rootView, id);
      if (tvLogout == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.v_head;
      View vHead = ViewBindings.findChildViewById(rootView, id);
      if (vHead == null) {
        break missingId;
      }

      id = R.id.xtv_account_security;
      XTextView xtvAccountSecurity = ViewBindings.findChildViewById(rootView, id);
      if (xtvAccountSecurity == null) {
        break missingId;
      }

      id = R.id.xtv_app_version;
      XTextView xtvAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (xtvAppVersion == null) {
        break missingId;
      }

      id = R.id.xtv_bg_run_set;
      XTextView xtvBgRunSet = ViewBindings.findChildViewById(rootView, id);
      if (xtvBgRunSet == null) {
        break missingId;
      }

      id = R.id.xtv_data_sharing;
      XTextView xtvDataSharing = ViewBindings.findChildViewById(rootView, id);
      if (xtvDataSharing == null) {
        break missingId;
      }

      id = R.id.xtv_exercise_heart_rate_interval_set;
      XTextView xtvExerciseHeartRateIntervalSet = ViewBindings.findChildViewById(rootView, id);
      if (xtvExerciseHeartRateIntervalSet == null) {
        break missingId;
      }

      id = R.id.xtv_health_goals;
      XTextView xtvHealthGoals = ViewBindings.findChildViewById(rootView, id);
      if (xtvHealthGoals == null) {
        break missingId;
      }

      id = R.id.xtv_help_center;
      XTextView xtvHelpCenter = ViewBindings.findChildViewById(rootView, id);
      if (xtvHelpCenter == null) {
        break missingId;
      }

      id = R.id.xtv_sleep_goals;
      XTextView xtvSleepGoals = ViewBindings.findChildViewById(rootView, id);
      if (xtvSleepGoals == null) {
        break missingId;
      }

      id = R.id.xtv_unit_set;
      XTextView xtvUnitSet = ViewBindings.findChildViewById(rootView, id);
      if (xtvUnitSet == null) {
        break missingId;
      }

      id = R.id.xtv_user_agreement;
      XTextView xtvUserAgreement = ViewBindings.findChildViewById(rootView, id);
      if (xtvUserAgreement == null) {
        break missingId;
      }

      id = R.id.xtv_user_agreement_description;
      XTextView xtvUserAgreementDescription = ViewBindings.findChildViewById(rootView, id);
      if (xtvUserAgreementDescription == null) {
        break missingId;
      }

      id = R.id.xtv_user_privacy_policy;
      XTextView xtvUserPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (xtvUserPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.xtv_user_third_party_sdk;
      XTextView xtvUserThirdPartySdk = ViewBindings.findChildViewById(rootView, id);
      if (xtvUserThirdPartySdk == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups succeeded. The cast assumes the layout's top
      // element is a NestedScrollView.
      return new MineFgBinding((NestedScrollView) rootView, ivArrow, ivAvatar, llLayout1, llLayout2,
          tvId, tvLogin, tvLogout, tvName, vHead, xtvAccountSecurity, xtvAppVersion, xtvBgRunSet,
          xtvDataSharing, xtvExerciseHeartRateIntervalSet, xtvHealthGoals, xtvHelpCenter,
          xtvSleepGoals, xtvUnitSet, xtvUserAgreement, xtvUserAgreementDescription,
          xtvUserPrivacyPolicy, xtvUserThirdPartySdk);
    }
    // getResourceName turns the failing numeric ID back into its resource name, so the message
    // shows the ID as it appears in the layout rather than as a number.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is thrown here, so an absent view shows up when bind runs instead of later at
    // the first use of a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
