/*
 * Binds the day view included in the sleep screen: a LineChart from the MPAndroidChart library,
 * two RecyclerViews, LinearLayout groups for score and pulse, two plain View references and a set
 * of TextViews. There is no inflate method; SleepActivityBinding hands bind the view found under
 * ly_day. bind searches that subtree for seventeen ids in declaration order. The first missing id
 * stops the search and its resource name goes into a NullPointerException. When all are found, the
 * root is cast to LinearLayout and the fields stay fixed from then on.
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

import com.github.mikephil.charting.charts.LineChart;
import com.calrovia.alice.R;

public final class SleepDayViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * The chart is found like any other view; configuring and filling it is left to the code holding
   * this binding.
   */
  @NonNull
  public final LineChart dayChart;

  /**
   * Typed as View, so only View methods are available on it without a cast, whatever widget the
   * layout declares for iv_left.
   */
  @NonNull
  public final View ivLeft;

  @NonNull
  public final ImageView ivSleep;

  @NonNull
  public final LinearLayout lyPulse;

  @NonNull
  public final LinearLayout lyScore;

  /**
   * lyScoreParent and lyScore are looked up independently, each by its own id anywhere under the
   * root rather than one relative to the other.
   */
  @NonNull
  public final LinearLayout lyScoreParent;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final RecyclerView rvStatus;

  /**
   * Held as a plain View, like ivLeft, since its lookup requests no more specific type.
   */
  @NonNull
  public final View scoreDivider;

  @NonNull
  public final TextView titleScore;

  @NonNull
  public final TextView tvEnd;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvPulse;

  @NonNull
  public final TextView tvScore;

  @NonNull
  public final TextView tvSleepTime;

  @NonNull
  public final TextView tvStart;

  @NonNull
  public final TextView tvTime;

  public SleepDayViewBinding(@NonNull LinearLayout rootView, @NonNull LineChart dayChart,
      @NonNull View ivLeft, @NonNull ImageView ivSleep, @NonNull LinearLayout lyPulse,
      @NonNull LinearLayout lyScore, @NonNull LinearLayout lyScoreParent,
      @NonNull RecyclerView rvList, @NonNull RecyclerView rvStatus, @NonNull View scoreDivider,
      @NonNull TextView titleScore, @NonNull TextView tvEnd, @NonNull TextView tvLabel,
      @NonNull TextView tvPulse, @NonNull TextView tvScore, @NonNull TextView tvSleepTime,
      @NonNull TextView tvStart, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.dayChart = dayChart;
    this.ivLeft = ivLeft;
    this.ivSleep = ivSleep;
    this.lyPulse = lyPulse;
    this.lyScore = lyScore;
    this.lyScoreParent = lyScoreParent;
    this.rvList = rvList;
    this.rvStatus = rvStatus;
    this.scoreDivider = scoreDivider;
    this.titleScore = titleScore;
    this.tvEnd = tvEnd;
    this.tvLabel = tvLabel;
    this.tvPulse = tvPulse;
    this.tvScore = tvScore;
    this.tvSleepTime = tvSleepTime;
    this.tvStart = tvStart;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SleepDayViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in the same order as the fields; if tv_pulse is missing, day_chart through
    // tv_label have been found, tv_score through tv_time are never searched, and the message names
    // tv_pulse.
    missingId: {
      id = R.id.day_chart;
      LineChart dayChart = ViewBindings.findChildViewById(rootView, id);
      if (dayChart == null) {
        break missingId;
      }

      id = R.id.iv_left;
      // findChildViewById is generic, so the declared variable type decides the expected class;
      // asking for View accepts any widget at iv_left.
      View ivLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.iv_sleep;
      ImageView ivSleep = ViewBindings.findChildViewById(rootView, id);
      if (ivSleep == null) {
        break missingId;
      }

      id = R.id.ly_pulse;
      LinearLayout lyPulse = ViewBindings.findChildViewById(rootView, id);
      if (lyPulse == null) {
        break missingId;
      }

      id = R.id.ly_score;
      LinearLayout lyScore = ViewBindings.findChildViewById(rootView, id);
      if (lyScore == null) {
        break missingId;
      }

      id = R.id.ly_score_parent;
      LinearLayout lyScoreParent = ViewBindings.findChildViewById(rootView, id);
      if (lyScoreParent == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.rv_status;
      // rv_status also exists in SleepDayEmptyBinding; searching from this root keeps the two
      // RecyclerViews apart.
      RecyclerView rvStatus = ViewBindings.findChildViewById(rootView, id);
      if (rvStatus == null) {
        break missingId;
      }

      id = R.id.score_divider;
      View scoreDivider = ViewBindings.findChildViewById(rootView, id);
      if (scoreDivider == null) {
        break missingId;
      }

      id = R.id.title_score;
      TextView titleScore = ViewBindings.findChildViewById(rootView, id);
      if (titleScore == null) {
        break missingId;
      }

      id = R.id.tv_end;
      TextView tvEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvEnd == null) {
        break missingId;
      }

      id = R.id.tv_label;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.tv_pulse;
      TextView tvPulse = ViewBindings.findChildViewById(rootView, id);
      if (tvPulse == null) {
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

      id = R.id.tv_start;
      TextView tvStart = ViewBindings.findChildViewById(rootView, id);
      if (tvStart == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Every argument is non-null at this point, matching the @NonNull fields; a root of another
      // class makes the cast throw ClassCastException.
      return new SleepDayViewBinding((LinearLayout) rootView, dayChart, ivLeft, ivSleep, lyPulse,
          lyScore, lyScoreParent, rvList, rvStatus, scoreDivider, titleScore, tvEnd, tvLabel,
          tvPulse, tvScore, tvSleepTime, tvStart, tvTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
