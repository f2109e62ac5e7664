/*
 * Binds the setting_heart_rate layout and exposes each of its required children as a final field:
 * two CheckBoxes, two SwitchCompats, four TextViews, five LinearLayout containers and four plain
 * View dividers, all under a LinearLayout root. Callers either inflate the layout through one of
 * the two inflate overloads or hand an already inflated root to bind. Both routes end in bind,
 * which requires all seventeen children to exist and stops at the first one that does not.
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

public final class SettingHeartRateBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CheckBox cb5min;

  @NonNull
  public final CheckBox cbSecond;

  @NonNull
  public final View divider5min;

  @NonNull
  public final View dividerMax;

  @NonNull
  public final View dividerMin;

  @NonNull
  public final View dividerSecond;

  @NonNull
  public final LinearLayout lyAlter;

  @NonNull
  public final LinearLayout lyHr5min;

  @NonNull
  public final LinearLayout lyHrSecond;

  @NonNull
  public final LinearLayout lyMaxHr;

  @NonNull
  public final LinearLayout lyMinHr;

  @NonNull
  public final SwitchCompat switch24;

  @NonNull
  public final SwitchCompat switchDaily;

  @NonNull
  public final TextView tvDailyTips;

  @NonNull
  public final TextView tvMaxHr;

  @NonNull
  public final TextView tvMinHr;

  @NonNull
  public final TextView tvMonitorTips;

  /**
   * Assigns references without checking them; bind is the path that ensures each argument was
   * found in the layout, so code calling this constructor directly must make sure none is null.
   */
  public SettingHeartRateBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cb5min,
      @NonNull CheckBox cbSecond, @NonNull View divider5min, @NonNull View dividerMax,
      @NonNull View dividerMin, @NonNull View dividerSecond, @NonNull LinearLayout lyAlter,
      @NonNull LinearLayout lyHr5min, @NonNull LinearLayout lyHrSecond,
      @NonNull LinearLayout lyMaxHr, @NonNull LinearLayout lyMinHr, @NonNull SwitchCompat switch24,
      @NonNull SwitchCompat switchDaily, @NonNull TextView tvDailyTips, @NonNull TextView tvMaxHr,
      @NonNull TextView tvMinHr, @NonNull TextView tvMonitorTips) {
    this.rootView = rootView;
    this.cb5min = cb5min;
    this.cbSecond = cbSecond;
    this.divider5min = divider5min;
    this.dividerMax = dividerMax;
    this.dividerMin = dividerMin;
    this.dividerSecond = dividerSecond;
    this.lyAlter = lyAlter;
    this.lyHr5min = lyHr5min;
    this.lyHrSecond = lyHrSecond;
    this.lyMaxHr = lyMaxHr;
    this.lyMinHr = lyMinHr;
    this.switch24 = switch24;
    this.switchDaily = switchDaily;
    this.tvDailyTips = tvDailyTips;
    this.tvMaxHr = tvMaxHr;
    this.tvMinHr = tvMinHr;
    this.tvMonitorTips = tvMonitorTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingHeartRateBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's own layout_ attributes have no container to produce layout
    // params from, so the root comes back without them until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingHeartRateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and calling addView separately keeps the return value as the root view
    // itself, which bind needs. Passing attachToParent true requires a non-null parent, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.setting_heart_rate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingHeartRateBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // The labeled block lets every failed lookup jump to one shared error path below instead of
    // repeating the throw seventeen times. A successful run returns from inside the block and
    // never reaches that path.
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

      // Divider lookups are typed as plain View, so any widget with that id satisfies them. The
      // typed lookups rely on the generic return of findChildViewById, so a widget of the wrong
      // type surfaces as a ClassCastException at the assignment.
      id = R.id.divider_5min;
      View divider5min = ViewBindings.findChildViewById(rootView, id);
      if (divider5min == null) {
        break missingId;
      }

      id = R.id.divider_max;
      View dividerMax = ViewBindings.findChildViewById(rootView, id);
      if (dividerMax == null) {
        break missingId;
      }

      id = R.id.divider_min;
      View dividerMin = ViewBindings.findChildViewById(rootView, id);
      if (dividerMin == null) {
        break missingId;
      }

      id = R.id.divider_second;
      View dividerSecond = ViewBindings.findChildViewById(rootView, id);
      if (dividerSecond == null) {
        break missingId;
      }

      id = R.id.ly_alter;
      LinearLayout lyAlter = ViewBindings.findChildViewById(rootView, id);
      if (lyAlter == null) {
        break missingId;
      }

      id = R.id.ly_hr_5min;
      LinearLayout lyHr5min = ViewBindings.findChildViewById(rootView, id);
      if (lyHr5min == null) {
        break missingId;
      }

      id = R.id.ly_hr_second;
      LinearLayout lyHrSecond = ViewBindings.findChildViewById(rootView, id);
      if (lyHrSecond == null) {
        break missingId;
      }

      id = R.id.ly_max_hr;
      LinearLayout lyMaxHr = ViewBindings.findChildViewById(rootView, id);
      if (lyMaxHr == null) {
        break missingId;
      }

      id = R.id.ly_min_hr;
      LinearLayout lyMinHr = ViewBindings.findChildViewById(rootView, id);
      if (lyMinHr == null) {
        break missingId;
      }

      id = R.id.switch_24;
      SwitchCompat switch24 = ViewBindings.findChildViewById(rootView, id);
      if (switch24 == null) {
        break missingId;
      }

      id = R.id.switch_daily;
      SwitchCompat switchDaily = ViewBindings.findChildViewById(rootView, id);
      if (switchDaily == null) {
        break missingId;
      }

      id = R.id.tv_daily_tips;
      TextView tvDailyTips = ViewBindings.findChildViewById(rootView, id);
      if (tvDailyTips == null) {
        break missingId;
      }

      id = R.id.tv_max_hr;
      TextView tvMaxHr = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxHr == null) {
        break missingId;
      }

      id = R.id.tv_min_hr;
      TextView tvMinHr = ViewBindings.findChildViewById(rootView, id);
      if (tvMinHr == null) {
        break missingId;
      }

      id = R.id.tv_monitor_tips;
      TextView tvMonitorTips = ViewBindings.findChildViewById(rootView, id);
      if (tvMonitorTips == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned non-null. The cast requires the inflated
      // root to be a LinearLayout and throws ClassCastException otherwise.
      return new SettingHeartRateBinding((LinearLayout) rootView, cb5min, cbSecond, divider5min,
          dividerMax, dividerMin, dividerSecond, lyAlter, lyHr5min, lyHrSecond, lyMaxHr, lyMinHr,
          switch24, switchDaily, tvDailyTips, tvMaxHr, tvMinHr, tvMonitorTips);
    }
    // Example: if cb_5min and cb_second exist but divider_5min does not, id was last set to
    // R.id.divider_5min. The exception names that id, and no later views are looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
