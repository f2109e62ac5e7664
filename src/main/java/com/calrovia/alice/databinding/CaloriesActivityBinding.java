/*
 * Gives typed access to the calories screen layout: a LinearLayout root containing a BarChart, a
 * ConstraintLayout, a RecyclerView and six TextViews. Callers use inflate to create the tree and
 * bind it in one step, or bind alone for a tree that already exists; both paths end in the same
 * constructor. bind checks the nine children in a fixed order and stops at the first absent one,
 * so when several are missing only the earliest in that order is reported. The holder is
 * constructed only after every lookup has succeeded, so it never has partly filled fields.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.BarChart;

import com.calrovia.alice.R;

/**
 * Binds calories_activity.
 */
public final class CaloriesActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final BarChart barChart;

  @NonNull
  public final ConstraintLayout clLayout;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView tvAccumulateValue;

  @NonNull
  public final TextView tvCaloriesSet;

  @NonNull
  public final TextView tvDistribution;

  @NonNull
  public final TextView tvIntroduce;

  @NonNull
  public final TextView tvRange;

  @NonNull
  public final TextView tvRangeValue;

  /**
   * Assigns each argument to its final field one to one; no view is searched for here.
   */
  public CaloriesActivityBinding(@NonNull LinearLayout rootView, @NonNull BarChart barChart,
      @NonNull ConstraintLayout clLayout, @NonNull RecyclerView rvList,
      @NonNull TextView tvAccumulateValue, @NonNull TextView tvCaloriesSet,
      @NonNull TextView tvDistribution, @NonNull TextView tvIntroduce, @NonNull TextView tvRange,
      @NonNull TextView tvRangeValue) {
    this.rootView = rootView;
    this.barChart = barChart;
    this.clLayout = clLayout;
    this.rvList = rvList;
    this.tvAccumulateValue = tvAccumulateValue;
    this.tvCaloriesSet = tvCaloriesSet;
    this.tvDistribution = tvDistribution;
    this.tvIntroduce = tvIntroduce;
    this.tvRange = tvRange;
    this.tvRangeValue = tvRangeValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CaloriesActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating a standalone tree whose root has no parent and no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CaloriesActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so bind receives the created root rather than the parent;
    // the optional attach follows through addView.
    View root = inflater.inflate(R.layout.calories_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CaloriesActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup searches below the root for its id, and any null result breaks out of the
    // labelled block with id left on that view's id. For example, if bar_chart and cl_layout are
    // found but rv_list is not, id ends as R.id.rv_list.
    missingId: {
      id = R.id.bar_chart;
      BarChart barChart = ViewBindings.findChildViewById(rootView, id);
      if (barChart == null) {
        break missingId;
      }

      id = R.id.cl_layout;
      ConstraintLayout clLayout = ViewBindings.findChildViewById(rootView, id);
      if (clLayout == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.tv_accumulate_value;
      TextView tvAccumulateValue = ViewBindings.findChildViewById(rootView, id);
      if (tvAccumulateValue == null) {
        break missingId;
      }

      id = R.id.tv_calories_set;
      TextView tvCaloriesSet = ViewBindings.findChildViewById(rootView, id);
      if (tvCaloriesSet == null) {
        break missingId;
      }

      id = R.id.tv_distribution;
      TextView tvDistribution = ViewBindings.findChildViewById(rootView, id);
      if (tvDistribution == null) {
        break missingId;
      }

      id = R.id.tv_introduce;
      TextView tvIntroduce = ViewBindings.findChildViewById(rootView, id);
      if (tvIntroduce == null) {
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

      return new CaloriesActivityBinding((LinearLayout) rootView, barChart, clLayout, rvList,
          tvAccumulateValue, tvCaloriesSet, tvDistribution, tvIntroduce, tvRange, tvRangeValue);
    }
    // getResourceName turns the numeric id into its package-qualified name so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
