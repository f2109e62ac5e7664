/*
 * Binds the setting_temperature layout, exposing its SwitchCompat and TextView under a
 * LinearLayout root as final fields. Each inflate overload ends in bind. bind finds switch_enable,
 * then tv_monitor_tips, and throws naming the first one missing.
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

public final class SettingTemperatureBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SwitchCompat switchEnable;

  @NonNull
  public final TextView tvMonitorTips;

  public SettingTemperatureBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchCompat switchEnable, @NonNull TextView tvMonitorTips) {
    this.rootView = rootView;
    this.switchEnable = switchEnable;
    this.tvMonitorTips = tvMonitorTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingTemperatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingTemperatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the root, not the parent, is returned. attachToParent
    // true then adds it through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.setting_temperature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingTemperatureBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.switch_enable;
      SwitchCompat switchEnable = ViewBindings.findChildViewById(rootView, id);
      if (switchEnable == null) {
        break missingId;
      }

      // tv_monitor_tips is the same id used in setting_heart_rate. Each bind searches only its own
      // root, so both layouts can carry it.
      id = R.id.tv_monitor_tips;
      TextView tvMonitorTips = ViewBindings.findChildViewById(rootView, id);
      if (tvMonitorTips == null) {
        break missingId;
      }

      return new SettingTemperatureBinding((LinearLayout) rootView, switchEnable, tvMonitorTips);
    }
    // When switch_enable is absent, the second lookup never runs and id still holds
    // R.id.switch_enable, so that is the name reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
