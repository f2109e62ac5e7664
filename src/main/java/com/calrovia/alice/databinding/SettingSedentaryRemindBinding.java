/*
 * Binds the setting_sedentary_remind layout. It exposes a SwitchCompat, three LinearLayout
 * containers and two TextViews under a LinearLayout root, plus a nested section at ly_disturb
 * wrapped in its own SettingDisturbModeBinding. Both inflate overloads end in bind, which looks up
 * each child in a fixed order. bind binds the nested section as soon as it is found and builds
 * this binding only after every lookup succeeds.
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

public final class SettingSedentaryRemindBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SwitchCompat cbRemind;

  /**
   * Holds the binding built from the view at ly_disturb rather than the view itself, so that
   * section's contents are reached through this object.
   */
  @NonNull
  public final SettingDisturbModeBinding lyDisturb;

  @NonNull
  public final LinearLayout lySedentaryEnd;

  @NonNull
  public final LinearLayout lySedentaryStart;

  @NonNull
  public final LinearLayout lySedentaryTime;

  @NonNull
  public final TextView tvSedentaryEnd;

  @NonNull
  public final TextView tvSedentaryStart;

  public SettingSedentaryRemindBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchCompat cbRemind, @NonNull SettingDisturbModeBinding lyDisturb,
      @NonNull LinearLayout lySedentaryEnd, @NonNull LinearLayout lySedentaryStart,
      @NonNull LinearLayout lySedentaryTime, @NonNull TextView tvSedentaryEnd,
      @NonNull TextView tvSedentaryStart) {
    this.rootView = rootView;
    this.cbRemind = cbRemind;
    this.lyDisturb = lyDisturb;
    this.lySedentaryEnd = lySedentaryEnd;
    this.lySedentaryStart = lySedentaryStart;
    this.lySedentaryTime = lySedentaryTime;
    this.tvSedentaryEnd = tvSedentaryEnd;
    this.tvSedentaryStart = tvSedentaryStart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingSedentaryRemindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingSedentaryRemindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root layout params while still returning the
    // root. addView then attaches it only on request, which requires a non-null parent.
    View root = inflater.inflate(R.layout.setting_sedentary_remind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingSedentaryRemindBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cb_remind;
      SwitchCompat cbRemind = ViewBindings.findChildViewById(rootView, id);
      if (cbRemind == null) {
        break missingId;
      }

      id = R.id.ly_disturb;
      // Fetched as a plain View because it is handed straight to the nested binding's bind rather
      // than stored.
      View lyDisturb = ViewBindings.findChildViewById(rootView, id);
      if (lyDisturb == null) {
        break missingId;
      }
      // The nested bind runs before ly_sedentary_end and the later ids are checked, so any
      // exception it raises surfaces ahead of a missing later view. A missing ly_disturb itself
      // still takes the break path above.
      SettingDisturbModeBinding binding_lyDisturb = SettingDisturbModeBinding.bind(lyDisturb);

      id = R.id.ly_sedentary_end;
      LinearLayout lySedentaryEnd = ViewBindings.findChildViewById(rootView, id);
      if (lySedentaryEnd == null) {
        break missingId;
      }

      id = R.id.ly_sedentary_start;
      LinearLayout lySedentaryStart = ViewBindings.findChildViewById(rootView, id);
      if (lySedentaryStart == null) {
        break missingId;
      }

      id = R.id.ly_sedentary_time;
      LinearLayout lySedentaryTime = ViewBindings.findChildViewById(rootView, id);
      if (lySedentaryTime == null) {
        break missingId;
      }

      id = R.id.tv_sedentary_end;
      TextView tvSedentaryEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvSedentaryEnd == null) {
        break missingId;
      }

      id = R.id.tv_sedentary_start;
      TextView tvSedentaryStart = ViewBindings.findChildViewById(rootView, id);
      if (tvSedentaryStart == null) {
        break missingId;
      }

      // Passes the nested binding, not the raw ly_disturb view, matching the constructor's
      // parameter type.
      return new SettingSedentaryRemindBinding((LinearLayout) rootView, cbRemind,
          binding_lyDisturb, lySedentaryEnd, lySedentaryStart, lySedentaryTime, tvSedentaryEnd,
          tvSedentaryStart);
    }
    // If every view up to ly_sedentary_time exists but tv_sedentary_end does not, id holds
    // R.id.tv_sedentary_end here and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
