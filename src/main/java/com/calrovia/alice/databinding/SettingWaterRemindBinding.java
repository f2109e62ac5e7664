/*
 * Wraps the setting_water_remind layout: a reminder switch, LinearLayout rows for start, end,
 * frequency and time, TextViews for the start, end and frequency values, and an included layout
 * bound through SettingDisturbModeBinding. inflate produces the root view and passes it to bind.
 * bind looks up each id in a fixed order and binds the included layout as soon as its root is
 * found. It returns an object whose fields stay fixed for its lifetime. A lookup that comes back
 * null ends the search and raises a NullPointerException carrying the resource name of that id.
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

public final class SettingWaterRemindBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SwitchCompat cbRemind;

  /**
   * Holds a nested binding rather than a view; the included layout's own children are reached
   * through it, and its root is the view found under ly_disturb.
   */
  @NonNull
  public final SettingDisturbModeBinding lyDisturb;

  @NonNull
  public final LinearLayout lyWaterEnd;

  @NonNull
  public final LinearLayout lyWaterFrequency;

  @NonNull
  public final LinearLayout lyWaterStart;

  @NonNull
  public final LinearLayout lyWaterTime;

  @NonNull
  public final TextView tvWaterEnd;

  @NonNull
  public final TextView tvWaterFrequency;

  @NonNull
  public final TextView tvWaterStart;

  public SettingWaterRemindBinding(@NonNull LinearLayout rootView, @NonNull SwitchCompat cbRemind,
      @NonNull SettingDisturbModeBinding lyDisturb, @NonNull LinearLayout lyWaterEnd,
      @NonNull LinearLayout lyWaterFrequency, @NonNull LinearLayout lyWaterStart,
      @NonNull LinearLayout lyWaterTime, @NonNull TextView tvWaterEnd,
      @NonNull TextView tvWaterFrequency, @NonNull TextView tvWaterStart) {
    this.rootView = rootView;
    this.cbRemind = cbRemind;
    this.lyDisturb = lyDisturb;
    this.lyWaterEnd = lyWaterEnd;
    this.lyWaterFrequency = lyWaterFrequency;
    this.lyWaterStart = lyWaterStart;
    this.lyWaterTime = lyWaterTime;
    this.tvWaterEnd = tvWaterEnd;
    this.tvWaterFrequency = tvWaterFrequency;
    this.tvWaterStart = tvWaterStart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingWaterRemindBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attach, so the root gets no layout parameters from a
    // container and is not added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingWaterRemindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Handing parent to the inflater while attaching manually keeps the parent's layout
    // parameters; when attachToParent is true, parent must not be null, or the addView below has
    // no target.
    View root = inflater.inflate(R.layout.setting_water_remind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingWaterRemindBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.cb_remind;
      SwitchCompat cbRemind = ViewBindings.findChildViewById(rootView, id);
      if (cbRemind == null) {
        break missingId;
      }

      id = R.id.ly_disturb;
      // Looked up as a plain View because this id marks the root of an included layout, which
      // SettingDisturbModeBinding.bind then wraps.
      View lyDisturb = ViewBindings.findChildViewById(rootView, id);
      if (lyDisturb == null) {
        break missingId;
      }
      // The nested binding is built before the water rows are searched, so it is created even when
      // a later id turns out to be missing and the whole bind then throws.
      SettingDisturbModeBinding binding_lyDisturb = SettingDisturbModeBinding.bind(lyDisturb);

      id = R.id.ly_water_end;
      LinearLayout lyWaterEnd = ViewBindings.findChildViewById(rootView, id);
      if (lyWaterEnd == null) {
        break missingId;
      }

      id = R.id.ly_water_frequency;
      LinearLayout lyWaterFrequency = ViewBindings.findChildViewById(rootView, id);
      if (lyWaterFrequency == null) {
        break missingId;
      }

      id = R.id.ly_water_start;
      LinearLayout lyWaterStart = ViewBindings.findChildViewById(rootView, id);
      if (lyWaterStart == null) {
        break missingId;
      }

      id = R.id.ly_water_time;
      LinearLayout lyWaterTime = ViewBindings.findChildViewById(rootView, id);
      if (lyWaterTime == null) {
        break missingId;
      }

      id = R.id.tv_water_end;
      TextView tvWaterEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvWaterEnd == null) {
        break missingId;
      }

      id = R.id.tv_water_frequency;
      TextView tvWaterFrequency = ViewBindings.findChildViewById(rootView, id);
      if (tvWaterFrequency == null) {
        break missingId;
      }

      id = R.id.tv_water_start;
      TextView tvWaterStart = ViewBindings.findChildViewById(rootView, id);
      if (tvWaterStart == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null; the cast to LinearLayout means a
      // root of another class fails here with a ClassCastException.
      return new SettingWaterRemindBinding((LinearLayout) rootView, cbRemind, binding_lyDisturb,
          lyWaterEnd, lyWaterFrequency, lyWaterStart, lyWaterTime, tvWaterEnd, tvWaterFrequency,
          tvWaterStart);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
