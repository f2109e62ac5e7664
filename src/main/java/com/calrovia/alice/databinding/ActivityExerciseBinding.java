/*
 * Binds the exercise layout's inflated view tree to typed fields, so callers reach its chart, flag
 * image, layouts and text views without repeated lookups. A caller either goes through an inflate
 * overload, which builds the tree and hands it to bind, or calls bind directly on a tree it
 * already has. bind resolves every required child by id in a fixed order and builds the object
 * only after that, so a constructed instance never holds a null field. If any view is missing,
 * bind throws a NullPointerException naming the first missing id instead of returning.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.BarChart;
import com.calrovia.alice.R;

public final class ActivityExerciseBinding implements ViewBinding {
  /**
   * Outermost view of the layout; bind casts the tree it receives to LinearLayout, so a root of
   * another type ends in a ClassCastException.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final BarChart bcChart;

  @NonNull
  public final ImageView ivReachFlag;

  @NonNull
  public final LinearLayout llLayout;

  @NonNull
  public final LinearLayout llLayout3;

  @NonNull
  public final TextView tvAvgValue;

  @NonNull
  public final TextView tvExerciseSet;

  @NonNull
  public final TextView tvIllustrate;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvRange;

  @NonNull
  public final TextView tvRangeValue;

  @NonNull
  public final TextView tvReachValue;

  @NonNull
  public final TextView tvTotalValue;

  @NonNull
  public final TextView tvUnreachFlag;

  /**
   * Only stores references and checks nothing; bind is the path that guarantees each argument was
   * found.
   */
  public ActivityExerciseBinding(@NonNull LinearLayout rootView, @NonNull BarChart bcChart,
      @NonNull ImageView ivReachFlag, @NonNull LinearLayout llLayout,
      @NonNull LinearLayout llLayout3, @NonNull TextView tvAvgValue,
      @NonNull TextView tvExerciseSet, @NonNull TextView tvIllustrate, @NonNull TextView tvMore,
      @NonNull TextView tvRange, @NonNull TextView tvRangeValue, @NonNull TextView tvReachValue,
      @NonNull TextView tvTotalValue, @NonNull TextView tvUnreachFlag) {
    this.rootView = rootView;
    this.bcChart = bcChart;
    this.ivReachFlag = ivReachFlag;
    this.llLayout = llLayout;
    this.llLayout3 = llLayout3;
    this.tvAvgValue = tvAvgValue;
    this.tvExerciseSet = tvExerciseSet;
    this.tvIllustrate = tvIllustrate;
    this.tvMore = tvMore;
    this.tvRange = tvRange;
    this.tvRangeValue = tvRangeValue;
    this.tvReachValue = tvReachValue;
    this.tvTotalValue = tvTotalValue;
    this.tvUnreachFlag = tvUnreachFlag;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as passing no parent and no attachment, so no container supplies layout params for the
   * root.
   */
  @NonNull
  public static ActivityExerciseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExerciseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so inflate returns the layout root itself
    // rather than parent; parent is still passed so the root's layout params are built for it.
    View root = inflater.inflate(R.layout.activity_exercise, parent, false);
    // A true attachToParent needs a non-null parent, because addView is then called on it with no
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required id below rootView in the order written here, and that order decides
   * which id is reported when several are missing.
   */
  @NonNull
  public static ActivityExerciseBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bc_chart;
      // A null result means no view under rootView carries this id; the break skips every later
      // lookup and the constructor call.
      BarChart bcChart = ViewBindings.findChildViewById(rootView, id);
      if (bcChart == null) {
        break missingId;
      }

      id = R.id.iv_reach_flag;
      ImageView ivReachFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivReachFlag == null) {
        break missingId;
      }

      id = R.id.ll_layout;
      LinearLayout llLayout = ViewBindings.findChildViewById(rootView, id);
      if (llLayout == null) {
        break missingId;
      }

      id = R.id.ll_layout_3;
      LinearLayout llLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (llLayout3 == null) {
        break missingId;
      }

      id = R.id.tv_avg_value;
      TextView tvAvgValue = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgValue == null) {
        break missingId;
      }

      id = R.id.tv_exercise_set;
      TextView tvExerciseSet = ViewBindings.findChildViewById(rootView, id);
      if (tvExerciseSet == null) {
        break missingId;
      }

      id = R.id.tv_illustrate;
      TextView tvIllustrate = ViewBindings.findChildViewById(rootView, id);
      if (tvIllustrate == null) {
        break missingId;
      }

      id = R.id.tv_more;
      TextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tv_range;
      TextView tvRange = ViewBindings.findChildViewById(rootView, id);
      if (tvRange == null) {
        break missingId;
      }

      id = R.id.tv_range_value;
      TextView tvRangeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRangeValue == null) {
        break missingId;
      }

      id = R.id.tv_reach_value;
      TextView tvReachValue = ViewBindings.findChildViewById(rootView, id);
      if (tvReachValue == null) {
        break missingId;
      }

      id = R.id.tv_total_value;
      TextView tvTotalValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalValue == null) {
        break missingId;
      }

      id = R.id.tv_unreach_flag;
      TextView tvUnreachFlag = ViewBindings.findChildViewById(rootView, id);
      if (tvUnreachFlag == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded, so every argument is non-null.
      return new ActivityExerciseBinding((LinearLayout) rootView, bcChart, ivReachFlag, llLayout,
          llLayout3, tvAvgValue, tvExerciseSet, tvIllustrate, tvMore, tvRange, tvRangeValue,
          tvReachValue, tvTotalValue, tvUnreachFlag);
    }
    // Turns the numeric id into its resource name for the message; for example, if tv_more is
    // absent, id still holds R.id.tv_more and the exception text ends with id/tv_more.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
