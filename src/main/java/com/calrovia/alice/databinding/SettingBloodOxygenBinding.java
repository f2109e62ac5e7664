/*
 * Gives typed access to the views of the setting_blood_oxygen layout: two check boxes, two
 * dividers typed as plain View, two row layouts, a SwitchCompat and two text views. inflate builds
 * the layout and passes its root to bind. bind resolves all nine children by ID in a fixed order
 * and returns an instance only when every one is found. Otherwise it throws with the resource name
 * of the first missing ID.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

public final class SettingBloodOxygenBinding implements ViewBinding {
  /**
   * Set by bind to the view it was given, cast to LinearLayout; getRoot returns it for the caller
   * to attach or show.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CheckBox cb5min;

  @NonNull
  public final CheckBox cbSecond;

  @NonNull
  public final View divider5min;

  @NonNull
  public final View dividerSecond;

  @NonNull
  public final LinearLayout lyOxygen5min;

  @NonNull
  public final LinearLayout lyOxygenSecond;

  @NonNull
  public final SwitchCompat switchOxygen;

  @NonNull
  public final TextView tvMonitorTips;

  @NonNull
  public final TextView tvOxygen;

  public SettingBloodOxygenBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cb5min,
      @NonNull CheckBox cbSecond, @NonNull View divider5min, @NonNull View dividerSecond,
      @NonNull LinearLayout lyOxygen5min, @NonNull LinearLayout lyOxygenSecond,
      @NonNull SwitchCompat switchOxygen, @NonNull TextView tvMonitorTips,
      @NonNull TextView tvOxygen) {
    this.rootView = rootView;
    this.cb5min = cb5min;
    this.cbSecond = cbSecond;
    this.divider5min = divider5min;
    this.dividerSecond = dividerSecond;
    this.lyOxygen5min = lyOxygen5min;
    this.lyOxygenSecond = lyOxygenSecond;
    this.switchOxygen = switchOxygen;
    this.tvMonitorTips = tvMonitorTips;
    this.tvOxygen = tvOxygen;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingBloodOxygenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingBloodOxygenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent so its layout parameters resolve, but it is not
    // attached, so root is the layout's own root and bind receives it. Attaching is done by hand
    // only when asked, and then parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.setting_blood_oxygen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingBloodOxygenBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // A null lookup breaks out of this labelled block, which skips the return and falls through to
    // the throw with id holding the failed ID. If cb_second and tv_oxygen are both missing,
    // cb_second is reported, since it is checked first and the later lookups never run.
    missingId: {
      id = R.id.cb_5min;
      CheckBox cb5min = ViewBindings.findChildViewById(rootView, id);
      if (cb5min == null) {
        break missingId;
      }

      id = R.id.cb_second;
      CheckBox cbSecond = ViewBindings.findChildViewById(rootView, id);
      if (cbSecond == null) {
        break missingId;
      }

      id = R.id.divider_5min;
      // The declared type of the local decides the cast applied to the generic lookup result. A
      // plain View accepts whatever widget carries this ID, while the CheckBox and SwitchCompat
      // lookups fail with ClassCastException on a mismatched type.
      View divider5min = ViewBindings.findChildViewById(rootView, id);
      if (divider5min == null) {
        break missingId;
      }

      id = R.id.divider_second;
      View dividerSecond = ViewBindings.findChildViewById(rootView, id);
      if (dividerSecond == null) {
        break missingId;
      }

      id = R.id.ly_oxygen_5min;
      LinearLayout lyOxygen5min = ViewBindings.findChildViewById(rootView, id);
      if (lyOxygen5min == null) {
        break missingId;
      }

      id = R.id.ly_oxygen_second;
      LinearLayout lyOxygenSecond = ViewBindings.findChildViewById(rootView, id);
      if (lyOxygenSecond == null) {
        break missingId;
      }

      id = R.id.switch_oxygen;
      SwitchCompat switchOxygen = ViewBindings.findChildViewById(rootView, id);
      if (switchOxygen == null) {
        break missingId;
      }

      id = R.id.tv_monitor_tips;
      TextView tvMonitorTips = ViewBindings.findChildViewById(rootView, id);
      if (tvMonitorTips == null) {
        break missingId;
      }

      id = R.id.tv_oxygen;
      TextView tvOxygen = ViewBindings.findChildViewById(rootView, id);
      if (tvOxygen == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed; the cast requires the root to be a
      // LinearLayout.
      return new SettingBloodOxygenBinding((LinearLayout) rootView, cb5min, cbSecond, divider5min,
          dividerSecond, lyOxygen5min, lyOxygenSecond, switchOxygen, tvMonitorTips, tvOxygen);
    }
    // getResourceName turns the numeric ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
