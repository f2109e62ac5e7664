/*
 * Gives typed access to the views of the setting_brightness layout: an image, a row layout, an
 * AppCompatSeekBar, a SwitchCompat and three text views. inflate builds the layout and passes its
 * root to bind. bind looks up the seven children by ID and returns an instance only if all of them
 * exist; otherwise it throws, naming the first missing view.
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
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

public final class SettingBrightnessBinding implements ViewBinding {
  /**
   * The view bind was given, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivHigh;

  @NonNull
  public final LinearLayout lyBrightTime;

  @NonNull
  public final AppCompatSeekBar seekBrightness;

  @NonNull
  public final SwitchCompat switchBrightScreenControl;

  @NonNull
  public final TextView tvBrightnessTime;

  @NonNull
  public final TextView tvDailyTips;

  @NonNull
  public final TextView tvMonitorTips;

  public SettingBrightnessBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivHigh,
      @NonNull LinearLayout lyBrightTime, @NonNull AppCompatSeekBar seekBrightness,
      @NonNull SwitchCompat switchBrightScreenControl, @NonNull TextView tvBrightnessTime,
      @NonNull TextView tvDailyTips, @NonNull TextView tvMonitorTips) {
    this.rootView = rootView;
    this.ivHigh = ivHigh;
    this.lyBrightTime = lyBrightTime;
    this.seekBrightness = seekBrightness;
    this.switchBrightScreenControl = switchBrightScreenControl;
    this.tvBrightnessTime = tvBrightnessTime;
    this.tvDailyTips = tvDailyTips;
    this.tvMonitorTips = tvMonitorTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingBrightnessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingBrightnessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for its layout parameters but not attached, so root is the layout's
    // own root for bind. When attachToParent is true, parent must be non-null since addView is
    // then called on it.
    View root = inflater.inflate(R.layout.setting_brightness, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingBrightnessBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // Any null lookup breaks out here, skipping the return, and the throw below reports whatever
    // ID was last assigned. For example, a missing iv_high stops bind at the first check, and the
    // six later lookups never run.
    missingId: {
      id = R.id.iv_high;
      ImageView ivHigh = ViewBindings.findChildViewById(rootView, id);
      if (ivHigh == null) {
        break missingId;
      }

      id = R.id.ly_bright_time;
      LinearLayout lyBrightTime = ViewBindings.findChildViewById(rootView, id);
      if (lyBrightTime == null) {
        break missingId;
      }

      id = R.id.seek_brightness;
      // The local's declared type fixes the cast on the lookup's result. A view with this ID that
      // is not an AppCompatSeekBar therefore makes bind fail with ClassCastException instead of
      // the missing-view exception.
      AppCompatSeekBar seekBrightness = ViewBindings.findChildViewById(rootView, id);
      if (seekBrightness == null) {
        break missingId;
      }

      id = R.id.switch_bright_screen_control;
      SwitchCompat switchBrightScreenControl = ViewBindings.findChildViewById(rootView, id);
      if (switchBrightScreenControl == null) {
        break missingId;
      }

      id = R.id.tv_brightness_time;
      TextView tvBrightnessTime = ViewBindings.findChildViewById(rootView, id);
      if (tvBrightnessTime == null) {
        break missingId;
      }

      id = R.id.tv_daily_tips;
      TextView tvDailyTips = ViewBindings.findChildViewById(rootView, id);
      if (tvDailyTips == null) {
        break missingId;
      }

      id = R.id.tv_monitor_tips;
      TextView tvMonitorTips = ViewBindings.findChildViewById(rootView, id);
      if (tvMonitorTips == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; the cast requires the root to be a
      // LinearLayout.
      return new SettingBrightnessBinding((LinearLayout) rootView, ivHigh, lyBrightTime,
          seekBrightness, switchBrightScreenControl, tvBrightnessTime, tvDailyTips, tvMonitorTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
