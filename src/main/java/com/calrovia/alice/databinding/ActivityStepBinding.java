/*
 * Holds typed references to the views in the activity_step layout: a BarChart, four LinearLayouts,
 * an ImageView, fourteen TextViews and a plain View, all under a LinearLayout root. inflate
 * creates the tree and passes its root to bind. bind looks up all twenty-one children one by one
 * and hands them to the constructor in field order. If any lookup returns null, bind throws a
 * NullPointerException naming the first missing id instead of returning a partial binding. No
 * field here is a nested binding; each one is a view.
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

public final class ActivityStepBinding implements ViewBinding {
  /**
   * The same object bind received, narrowed to LinearLayout; getRoot exposes it and the other
   * fields are views found beneath it.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * Typed as the charting library's BarChart, so the view with id bc_chart must be that class for
   * bind's typed assignment to succeed.
   */
  @NonNull
  public final BarChart bcChart;

  /**
   * Declared as LinearLayout, so the view with id cl_layout must be a LinearLayout for bind's
   * typed assignment to succeed.
   */
  @NonNull
  public final LinearLayout clLayout;

  @NonNull
  public final ImageView ivReachFlag;

  @NonNull
  public final LinearLayout llLayout1;

  @NonNull
  public final LinearLayout llLayout2;

  @NonNull
  public final LinearLayout llLayout3;

  @NonNull
  public final TextView tvAvgValue;

  @NonNull
  public final TextView tvConsumption;

  @NonNull
  public final TextView tvConsumptionValue;

  @NonNull
  public final TextView tvMiles;

  @NonNull
  public final TextView tvMilesValue;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvRange;

  @NonNull
  public final TextView tvRangeValue;

  @NonNull
  public final TextView tvReachValue;

  @NonNull
  public final TextView tvSetIllustrate;

  @NonNull
  public final TextView tvStepSet;

  @NonNull
  public final TextView tvTotal;

  @NonNull
  public final TextView tvTotalValue;

  @NonNull
  public final TextView tvUnreachFlag;

  /**
   * Held as a plain View, so any view class with id view satisfies bind.
   */
  @NonNull
  public final View view;

  /**
   * Parameter order matches the single call in bind; with many TextView parameters in a row,
   * swapping two still compiles, so keep both lists in step when editing.
   */
  public ActivityStepBinding(@NonNull LinearLayout rootView, @NonNull BarChart bcChart,
      @NonNull LinearLayout clLayout, @NonNull ImageView ivReachFlag,
      @NonNull LinearLayout llLayout1, @NonNull LinearLayout llLayout2,
      @NonNull LinearLayout llLayout3, @NonNull TextView tvAvgValue,
      @NonNull TextView tvConsumption, @NonNull TextView tvConsumptionValue,
      @NonNull TextView tvMiles, @NonNull TextView tvMilesValue, @NonNull TextView tvMore,
      @NonNull TextView tvRange, @NonNull TextView tvRangeValue, @NonNull TextView tvReachValue,
      @NonNull TextView tvSetIllustrate, @NonNull TextView tvStepSet, @NonNull TextView tvTotal,
      @NonNull TextView tvTotalValue, @NonNull TextView tvUnreachFlag, @NonNull View view) {
    this.rootView = rootView;
    this.bcChart = bcChart;
    this.clLayout = clLayout;
    this.ivReachFlag = ivReachFlag;
    this.llLayout1 = llLayout1;
    this.llLayout2 = llLayout2;
    this.llLayout3 = llLayout3;
    this.tvAvgValue = tvAvgValue;
    this.tvConsumption = tvConsumption;
    this.tvConsumptionValue = tvConsumptionValue;
    this.tvMiles = tvMiles;
    this.tvMilesValue = tvMilesValue;
    this.tvMore = tvMore;
    this.tvRange = tvRange;
    this.tvRangeValue = tvRangeValue;
    this.tvReachValue = tvReachValue;
    this.tvSetIllustrate = tvSetIllustrate;
    this.tvStepSet = tvStepSet;
    this.tvTotal = tvTotal;
    this.tvTotalValue = tvTotalValue;
    this.tvUnreachFlag = tvUnreachFlag;
    this.view = view;
  }

  /**
   * Overrides ViewBinding's View return type with the narrower LinearLayout, so callers need no
   * cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStepBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach so that it returns the new root, not parent; parent still
    // provides layout params, and attaching is left to addView, which throws if attachToParent is
    // true but parent is null.
    View root = inflater.inflate(R.layout.activity_step, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStepBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its id.
    int id;
    // Each step writes the id before searching, so on a break id names the missing view; each
    // result is cast to its declared type, so a view of the wrong class raises ClassCastException
    // instead of reaching the break.
    missingId: {
      id = R.id.bc_chart;
      BarChart bcChart = ViewBindings.findChildViewById(rootView, id);
      if (bcChart == null) {
        break missingId;
      }

      id = R.id.cl_layout;
      LinearLayout clLayout = ViewBindings.findChildViewById(rootView, id);
      if (clLayout == null) {
        break missingId;
      }

      id = R.id.iv_reach_flag;
      ImageView ivReachFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivReachFlag == null) {
        break missingId;
      }

      id = R.id.ll_layout_1;
      LinearLayout llLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (llLayout1 == null) {
        break missingId;
      }

      id = R.id.ll_layout_2;
      LinearLayout llLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (llLayout2 == null) {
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

      id = R.id.tv_consumption;
      TextView tvConsumption = ViewBindings.findChildViewById(rootView, id);
      if (tvConsumption == null) {
        break missingId;
      }

      id = R.id.tv_consumption_value;
      TextView tvConsumptionValue = ViewBindings.findChildViewById(rootView, id);
      if (tvConsumptionValue == null) {
        break missingId;
      }

      id = R.id.tv_miles;
      TextView tvMiles = ViewBindings.findChildViewById(rootView, id);
      if (tvMiles == null) {
        break missingId;
      }

      id = R.id.tv_miles_value;
      TextView tvMilesValue = ViewBindings.findChildViewById(rootView, id);
      if (tvMilesValue == null) {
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

      id = R.id.tv_set_illustrate;
      TextView tvSetIllustrate = ViewBindings.findChildViewById(rootView, id);
      if (tvSetIllustrate == null) {
        break missingId;
      }

      id = R.id.tv_step_set;
      TextView tvStepSet = ViewBindings.findChildViewById(rootView, id);
      if (tvStepSet == null) {
        break missingId;
      }

      id = R.id.tv_total;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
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

      // Last lookup: passing this check means all twenty-one children were found.
      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // Argument order here matches both the lookup order and the constructor's parameters.
      return new ActivityStepBinding((LinearLayout) rootView, bcChart, clLayout, ivReachFlag,
          llLayout1, llLayout2, llLayout3, tvAvgValue, tvConsumption, tvConsumptionValue, tvMiles,
          tvMilesValue, tvMore, tvRange, tvRangeValue, tvReachValue, tvSetIllustrate, tvStepSet,
          tvTotal, tvTotalValue, tvUnreachFlag, view);
    }
    // Runs only after a break; e.g. with tv_miles absent, id still holds R.id.tv_miles and the
    // message ends in its :id/tv_miles resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
