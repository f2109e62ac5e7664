/*
 * Gives typed access to the views of the setting_disturb_remind layout: a SwitchCompat, three
 * LinearLayout rows and four text views. inflate builds the layout and passes its root to bind.
 * bind looks up the eight children by ID in a fixed order and returns an instance only when all
 * are found. Otherwise it throws with the resource name of the first one missing.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

public final class SettingDisturbRemindBinding implements ViewBinding {
  /**
   * The view bind was given, cast to LinearLayout; getRoot returns it for the caller to attach or
   * show.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SwitchCompat cbDisturb;

  @NonNull
  public final LinearLayout lyDisturbTime;

  @NonNull
  public final LinearLayout lyEnd;

  @NonNull
  public final LinearLayout lyStart;

  @NonNull
  public final TextView tvDisturbTips;

  @NonNull
  public final TextView tvDisturbTitle;

  @NonNull
  public final TextView tvEnd;

  @NonNull
  public final TextView tvStart;

  public SettingDisturbRemindBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchCompat cbDisturb, @NonNull LinearLayout lyDisturbTime,
      @NonNull LinearLayout lyEnd, @NonNull LinearLayout lyStart,
      @NonNull TextView tvDisturbTips, @NonNull TextView tvDisturbTitle, @NonNull TextView tvEnd,
      @NonNull TextView tvStart) {
    this.rootView = rootView;
    this.cbDisturb = cbDisturb;
    this.lyDisturbTime = lyDisturbTime;
    this.lyEnd = lyEnd;
    this.lyStart = lyStart;
    this.tvDisturbTips = tvDisturbTips;
    this.tvDisturbTitle = tvDisturbTitle;
    this.tvEnd = tvEnd;
    this.tvStart = tvStart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingDisturbRemindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingDisturbRemindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent so its layout parameters resolve, but not attached, so
    // root is the layout's own root and goes to bind. Attaching is done by hand only on request,
    // and then parent must be non-null.
    View root = inflater.inflate(R.layout.setting_disturb_remind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingDisturbRemindBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // A null lookup breaks out of this labelled block, skipping the return and reaching the throw
    // with id set to the failed ID. If ly_end and tv_start are both missing, ly_end is reported,
    // since the later lookups never run.
    missingId: {
      id = R.id.cb_disturb;
      // The declared type fixes the cast on the result. A view with this ID of another type makes
      // bind fail with ClassCastException, not the missing-view exception.
      SwitchCompat cbDisturb = ViewBindings.findChildViewById(rootView, id);
      if (cbDisturb == null) {
        break missingId;
      }

      id = R.id.ly_disturb_time;
      LinearLayout lyDisturbTime = ViewBindings.findChildViewById(rootView, id);
      if (lyDisturbTime == null) {
        break missingId;
      }

      id = R.id.ly_end;
      LinearLayout lyEnd = ViewBindings.findChildViewById(rootView, id);
      if (lyEnd == null) {
        break missingId;
      }

      id = R.id.ly_start;
      LinearLayout lyStart = ViewBindings.findChildViewById(rootView, id);
      if (lyStart == null) {
        break missingId;
      }

      id = R.id.tv_disturb_tips;
      TextView tvDisturbTips = ViewBindings.findChildViewById(rootView, id);
      if (tvDisturbTips == null) {
        break missingId;
      }

      id = R.id.tv_disturb_title;
      TextView tvDisturbTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDisturbTitle == null) {
        break missingId;
      }

      id = R.id.tv_end;
      TextView tvEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvEnd == null) {
        break missingId;
      }

      id = R.id.tv_start;
      TextView tvStart = ViewBindings.findChildViewById(rootView, id);
      if (tvStart == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed; the cast requires the root to be a
      // LinearLayout.
      return new SettingDisturbRemindBinding((LinearLayout) rootView, cbDisturb, lyDisturbTime,
          lyEnd, lyStart, tvDisturbTips, tvDisturbTitle, tvEnd, tvStart);
    }
    // getResourceName turns the numeric ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
