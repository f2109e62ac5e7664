/*
 * Holds typed references to the views of a layout rooted at a LinearLayout, made up of image
 * views, a RecyclerView, TextViews, a divider view and a BarChart. There is no inflate method, so
 * callers inflate the layout elsewhere and pass its root to bind. bind looks up each child by id
 * in a fixed order. It either builds the binding or throws an exception naming the first id it did
 * not find. The constructor stores the references as given, and every field is final afterward.
 */
package com.calrovia.alice.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.BarChart;
import com.calrovia.alice.R;

/**
 * Every field is a required reference, because any lookup in bind that returns null aborts with an
 * exception before an instance is constructed.
 */
public final class SleepWeekViewBinding implements ViewBinding {
  /**
   * The view passed to bind, kept under its LinearLayout type; getRoot returns it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivPattern;

  @NonNull
  public final ImageView ivStages;

  @NonNull
  public final RecyclerView rvStages;

  @NonNull
  public final TextView titleAvg;

  @NonNull
  public final TextView titleEarliest;

  @NonNull
  public final TextView titleLatest;

  @NonNull
  public final TextView titleReach;

  @NonNull
  public final TextView tvAvg;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvEarliest;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvLatest;

  @NonNull
  public final TextView tvReach;

  @NonNull
  public final TextView tvReachFlag;

  @NonNull
  public final TextView tvScore;

  @NonNull
  public final TextView tvSleepTime;

  @NonNull
  public final View vDivider;

  /**
   * Chart view from the MPAndroidChart library; bind only finds and casts it like the others, with
   * no chart setup here.
   */
  @NonNull
  public final BarChart weekChart;

  /**
   * Assigns the arguments without checks, so a caller using the constructor directly instead of
   * bind must supply non-null views itself.
   */
  public SleepWeekViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivPattern,
      @NonNull ImageView ivStages, @NonNull RecyclerView rvStages, @NonNull TextView titleAvg,
      @NonNull TextView titleEarliest, @NonNull TextView titleLatest, @NonNull TextView titleReach,
      @NonNull TextView tvAvg, @NonNull TextView tvDate, @NonNull TextView tvEarliest,
      @NonNull TextView tvLabel, @NonNull TextView tvLatest, @NonNull TextView tvReach,
      @NonNull TextView tvReachFlag, @NonNull TextView tvScore, @NonNull TextView tvSleepTime,
      @NonNull View vDivider, @NonNull BarChart weekChart) {
    this.rootView = rootView;
    this.ivPattern = ivPattern;
    this.ivStages = ivStages;
    this.rvStages = rvStages;
    this.titleAvg = titleAvg;
    this.titleEarliest = titleEarliest;
    this.titleLatest = titleLatest;
    this.titleReach = titleReach;
    this.tvAvg = tvAvg;
    this.tvDate = tvDate;
    this.tvEarliest = tvEarliest;
    this.tvLabel = tvLabel;
    this.tvLatest = tvLatest;
    this.tvReach = tvReach;
    this.tvReachFlag = tvReachFlag;
    this.tvScore = tvScore;
    this.tvSleepTime = tvSleepTime;
    this.vDivider = vDivider;
    this.weekChart = weekChart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Looks up each child with ViewBindings.findChildViewById, which returns null when no view under
   * rootView carries that id. Each result is assigned to its declared type, so a view of the wrong
   * class fails with ClassCastException rather than the missing-view error.
   */
  @NonNull
  public static SleepWeekViewBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still in "id".
    int id;
    // Success returns from inside this labeled block, so control reaches the code after it only
    // through a break, with id holding the failing lookup; if the first six views are found but
    // title_reach is not, id is R.id.title_reach when the block exits.
    missingId: {
      id = R.id.iv_pattern;
      ImageView ivPattern = ViewBindings.findChildViewById(rootView, id);
      if (ivPattern == null) {
        break missingId;
      }

      id = R.id.iv_stages;
      ImageView ivStages = ViewBindings.findChildViewById(rootView, id);
      if (ivStages == null) {
        break missingId;
      }

      id = R.id.rv_stages;
      RecyclerView rvStages = ViewBindings.findChildViewById(rootView, id);
      if (rvStages == null) {
        break missingId;
      }

      id = R.id.title_avg;
      TextView titleAvg = ViewBindings.findChildViewById(rootView, id);
      if (titleAvg == null) {
        break missingId;
      }

      id = R.id.title_earliest;
      TextView titleEarliest = ViewBindings.findChildViewById(rootView, id);
      if (titleEarliest == null) {
        break missingId;
      }

      id = R.id.title_latest;
      TextView titleLatest = ViewBindings.findChildViewById(rootView, id);
      if (titleLatest == null) {
        break missingId;
      }

      id = R.id.title_reach;
      TextView titleReach = ViewBindings.findChildViewById(rootView, id);
      if (titleReach == null) {
        break missingId;
      }

      id = R.id.tv_avg;
      TextView tvAvg = ViewBindings.findChildViewById(rootView, id);
      if (tvAvg == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_earliest;
      TextView tvEarliest = ViewBindings.findChildViewById(rootView, id);
      if (tvEarliest == null) {
        break missingId;
      }

      id = R.id.tv_label;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.tv_latest;
      TextView tvLatest = ViewBindings.findChildViewById(rootView, id);
      if (tvLatest == null) {
        break missingId;
      }

      id = R.id.tv_reach;
      TextView tvReach = ViewBindings.findChildViewById(rootView, id);
      if (tvReach == null) {
        break missingId;
      }

      id = R.id.tv_reach_flag;
      TextView tvReachFlag = ViewBindings.findChildViewById(rootView, id);
      if (tvReachFlag == null) {
        break missingId;
      }

      id = R.id.tv_score;
      TextView tvScore = ViewBindings.findChildViewById(rootView, id);
      if (tvScore == null) {
        break missingId;
      }

      id = R.id.tv_sleep_time;
      TextView tvSleepTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepTime == null) {
        break missingId;
      }

      id = R.id.v_divider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      id = R.id.week_chart;
      BarChart weekChart = ViewBindings.findChildViewById(rootView, id);
      if (weekChart == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded; the cast requires the root itself to be
      // a LinearLayout and throws ClassCastException otherwise.
      return new SleepWeekViewBinding((LinearLayout) rootView, ivPattern, ivStages, rvStages,
          titleAvg, titleEarliest, titleLatest, titleReach, tvAvg, tvDate, tvEarliest, tvLabel,
          tvLatest, tvReach, tvReachFlag, tvScore, tvSleepTime, vDivider, weekChart);
    }
    // Turns the numeric id into its resource name so the message is readable, which needs the id
    // to exist in rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the missing view as a NullPointerException carrying that name, so the failure
    // surfaces at bind time rather than later when a field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
