/*
 * Wraps the sleep_activity layout, whose LinearLayout root holds three included layouts and three
 * TextViews. bind finds each included layout's root by id and hands it to
 * SleepDayViewBinding.bind, SleepDayEmptyBinding.bind or SleepWeekViewBinding.bind, so one call
 * builds the whole tree of bindings. The two day bindings have no inflate of their own and are
 * built here from views this layout already contains.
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

public final class SleepActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Both lyDay and lyDayEmpty are bound every time; bind leaves their visibility as inflated, so
   * choosing which one shows is up to the code holding this binding.
   */
  @NonNull
  public final SleepDayViewBinding lyDay;

  @NonNull
  public final SleepDayEmptyBinding lyDayEmpty;

  @NonNull
  public final SleepWeekViewBinding lyWeek;

  @NonNull
  public final TextView tvSleepAbout;

  @NonNull
  public final TextView tvSleepTarget;

  @NonNull
  public final TextView tvSleepTips;

  public SleepActivityBinding(@NonNull LinearLayout rootView, @NonNull SleepDayViewBinding lyDay,
      @NonNull SleepDayEmptyBinding lyDayEmpty, @NonNull SleepWeekViewBinding lyWeek,
      @NonNull TextView tvSleepAbout, @NonNull TextView tvSleepTarget,
      @NonNull TextView tvSleepTips) {
    this.rootView = rootView;
    this.lyDay = lyDay;
    this.lyDayEmpty = lyDayEmpty;
    this.lyWeek = lyWeek;
    this.tvSleepAbout = tvSleepAbout;
    this.tvSleepTarget = tvSleepTarget;
    this.tvSleepTips = tvSleepTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SleepActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SleepActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sleep_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SleepActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each included root is bound right after it is found, so the nested bind calls run before the
    // later ids are searched; a missing tv_sleep_about is detected only after all three nested
    // bind calls have run.
    missingId: {
      id = R.id.ly_day;
      View lyDay = ViewBindings.findChildViewById(rootView, id);
      if (lyDay == null) {
        break missingId;
      }
      // The nested search starts from lyDay, so ids that also occur in another included layout,
      // such as rv_status, resolve inside this subtree.
      SleepDayViewBinding binding_lyDay = SleepDayViewBinding.bind(lyDay);

      id = R.id.ly_day_empty;
      View lyDayEmpty = ViewBindings.findChildViewById(rootView, id);
      if (lyDayEmpty == null) {
        break missingId;
      }
      SleepDayEmptyBinding binding_lyDayEmpty = SleepDayEmptyBinding.bind(lyDayEmpty);

      id = R.id.ly_week;
      View lyWeek = ViewBindings.findChildViewById(rootView, id);
      if (lyWeek == null) {
        break missingId;
      }
      SleepWeekViewBinding binding_lyWeek = SleepWeekViewBinding.bind(lyWeek);

      id = R.id.tv_sleep_about;
      TextView tvSleepAbout = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepAbout == null) {
        break missingId;
      }

      id = R.id.tv_sleep_target;
      TextView tvSleepTarget = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepTarget == null) {
        break missingId;
      }

      id = R.id.tv_sleep_tips;
      TextView tvSleepTips = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepTips == null) {
        break missingId;
      }

      // The cast assumes the top view of sleep_activity is a LinearLayout, matching the type
      // getRoot returns; any other class throws ClassCastException here.
      return new SleepActivityBinding((LinearLayout) rootView, binding_lyDay, binding_lyDayEmpty,
          binding_lyWeek, tvSleepAbout, tvSleepTarget, tvSleepTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
