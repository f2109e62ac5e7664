/*
 * Wraps the setting_woman_health layout: three SwitchCompat toggles, five LinearLayout containers
 * and four TextViews, all exposed as final typed fields. Callers create it through inflate, which
 * inflates the layout and passes its root to bind, or call bind directly on an already inflated
 * root. bind resolves twelve ids in the order the fields are declared and stops at the first one
 * that is absent. It then throws a NullPointerException whose message carries that id's resource
 * name. A root that is not a LinearLayout fails at the final cast.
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

public final class SettingWomanHealthBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SwitchCompat cbMenstruation;

  @NonNull
  public final SwitchCompat cbOpen;

  @NonNull
  public final SwitchCompat cbPregnancy;

  @NonNull
  public final LinearLayout lyFrequency;

  @NonNull
  public final LinearLayout lyLastTime;

  @NonNull
  public final LinearLayout lyLength;

  @NonNull
  public final LinearLayout lyRemind;

  @NonNull
  public final LinearLayout lySetting;

  @NonNull
  public final TextView tvFrequency;

  @NonNull
  public final TextView tvLastTime;

  @NonNull
  public final TextView tvLength;

  @NonNull
  public final TextView tvRemindTips;

  /**
   * Only stores the references; no lookup or null check happens here, which is why bind confirms
   * every view before calling it.
   */
  public SettingWomanHealthBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchCompat cbMenstruation, @NonNull SwitchCompat cbOpen,
      @NonNull SwitchCompat cbPregnancy, @NonNull LinearLayout lyFrequency,
      @NonNull LinearLayout lyLastTime, @NonNull LinearLayout lyLength,
      @NonNull LinearLayout lyRemind, @NonNull LinearLayout lySetting,
      @NonNull TextView tvFrequency, @NonNull TextView tvLastTime, @NonNull TextView tvLength,
      @NonNull TextView tvRemindTips) {
    this.rootView = rootView;
    this.cbMenstruation = cbMenstruation;
    this.cbOpen = cbOpen;
    this.cbPregnancy = cbPregnancy;
    this.lyFrequency = lyFrequency;
    this.lyLastTime = lyLastTime;
    this.lyLength = lyLength;
    this.lyRemind = lyRemind;
    this.lySetting = lySetting;
    this.tvFrequency = tvFrequency;
    this.tvLastTime = tvLastTime;
    this.tvLength = tvLength;
    this.tvRemindTips = tvRemindTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingWomanHealthBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the returned root has no layout parameters
    // from a container until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingWomanHealthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout parameters here; attaching is done by the explicit
    // addView below, which requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.setting_woman_health, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingWomanHealthBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A null from any lookup breaks to the throw below with id still naming that view: if cb_open
    // is missing, cb_menstruation has already been found, the ten later ids are never searched,
    // and the message names cb_open.
    missingId: {
      id = R.id.cb_menstruation;
      SwitchCompat cbMenstruation = ViewBindings.findChildViewById(rootView, id);
      if (cbMenstruation == null) {
        break missingId;
      }

      id = R.id.cb_open;
      SwitchCompat cbOpen = ViewBindings.findChildViewById(rootView, id);
      if (cbOpen == null) {
        break missingId;
      }

      id = R.id.cb_pregnancy;
      SwitchCompat cbPregnancy = ViewBindings.findChildViewById(rootView, id);
      if (cbPregnancy == null) {
        break missingId;
      }

      // The container rows are looked up after the three switches; reordering these steps changes
      // which id is reported when several views are missing at once.
      id = R.id.ly_frequency;
      LinearLayout lyFrequency = ViewBindings.findChildViewById(rootView, id);
      if (lyFrequency == null) {
        break missingId;
      }

      id = R.id.ly_last_time;
      LinearLayout lyLastTime = ViewBindings.findChildViewById(rootView, id);
      if (lyLastTime == null) {
        break missingId;
      }

      id = R.id.ly_length;
      LinearLayout lyLength = ViewBindings.findChildViewById(rootView, id);
      if (lyLength == null) {
        break missingId;
      }

      id = R.id.ly_remind;
      LinearLayout lyRemind = ViewBindings.findChildViewById(rootView, id);
      if (lyRemind == null) {
        break missingId;
      }

      id = R.id.ly_setting;
      LinearLayout lySetting = ViewBindings.findChildViewById(rootView, id);
      if (lySetting == null) {
        break missingId;
      }

      id = R.id.tv_frequency;
      TextView tvFrequency = ViewBindings.findChildViewById(rootView, id);
      if (tvFrequency == null) {
        break missingId;
      }

      id = R.id.tv_last_time;
      TextView tvLastTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLastTime == null) {
        break missingId;
      }

      id = R.id.tv_length;
      TextView tvLength = ViewBindings.findChildViewById(rootView, id);
      if (tvLength == null) {
        break missingId;
      }

      id = R.id.tv_remind_tips;
      TextView tvRemindTips = ViewBindings.findChildViewById(rootView, id);
      if (tvRemindTips == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null, so every field of the new binding
      // is set before it is returned.
      return new SettingWomanHealthBinding((LinearLayout) rootView, cbMenstruation, cbOpen,
          cbPregnancy, lyFrequency, lyLastTime, lyLength, lyRemind, lySetting, tvFrequency,
          tvLastTime, tvLength, tvRemindTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
