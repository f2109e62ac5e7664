/*
 * Wraps the activity_stand layout in typed view references: a LinearLayout root holding a
 * BarChart, an ImageView, a LinearLayout, TextViews and a nested StandDescriptionViewBinding.
 * inflate builds the tree and passes its root to bind. bind finds twelve required children in a
 * fixed order, builds the nested binding from the stand_view child and calls the constructor. A
 * missing child ends bind with a NullPointerException naming its id, so a binding returned by bind
 * has every field set.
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

public final class ActivityStandBinding implements ViewBinding {
  /**
   * The same object bind received, narrowed to LinearLayout; getRoot returns it and every other
   * field is a view found beneath it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final BarChart bcChart;

  @NonNull
  public final ImageView ivReachFlag;

  @NonNull
  public final LinearLayout llLayout3;

  /**
   * Built from the stand_view child; bind breaks out before this point if stand_view is absent, so
   * the nested bind is never called on null.
   */
  @NonNull
  public final StandDescriptionViewBinding standView;

  @NonNull
  public final TextView tvAvgValue;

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
  public final TextView tvStandSet;

  @NonNull
  public final TextView tvUnreachFlag;

  /**
   * Stores the references as given, with no lookups or null checks; bind is the path that finds
   * them all under one root and rejects nulls first.
   */
  public ActivityStandBinding(@NonNull LinearLayout rootView, @NonNull BarChart bcChart,
      @NonNull ImageView ivReachFlag, @NonNull LinearLayout llLayout3,
      @NonNull StandDescriptionViewBinding standView, @NonNull TextView tvAvgValue,
      @NonNull TextView tvIllustrate, @NonNull TextView tvMore, @NonNull TextView tvRange,
      @NonNull TextView tvRangeValue, @NonNull TextView tvReachValue, @NonNull TextView tvStandSet,
      @NonNull TextView tvUnreachFlag) {
    this.rootView = rootView;
    this.bcChart = bcChart;
    this.ivReachFlag = ivReachFlag;
    this.llLayout3 = llLayout3;
    this.standView = standView;
    this.tvAvgValue = tvAvgValue;
    this.tvIllustrate = tvIllustrate;
    this.tvMore = tvMore;
    this.tvRange = tvRange;
    this.tvRangeValue = tvRangeValue;
    this.tvReachValue = tvReachValue;
    this.tvStandSet = tvStandSet;
    this.tvUnreachFlag = tvUnreachFlag;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStandBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent, so the root has no parent to take layout params from and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false makes inflate return the new root itself while parent
    // still builds its layout params; a requested attach is done by addView, which needs parent to
    // be non-null.
    View root = inflater.inflate(R.layout.activity_stand, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStandBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its id.
    int id;
    // id is set before each lookup, so after a break it holds the first missing view's id; e.g. if
    // tv_more is absent, the check at tv_more breaks and tv_range through tv_unreach_flag are
    // never searched.
    missingId: {
      id = R.id.bc_chart;
      BarChart bcChart = ViewBindings.findChildViewById(rootView, id);
      if (bcChart == null) {
        break missingId;
      }

      id = R.id.iv_reach_flag;
      ImageView ivReachFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivReachFlag == null) {
        break missingId;
      }

      id = R.id.ll_layout_3;
      LinearLayout llLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (llLayout3 == null) {
        break missingId;
      }

      id = R.id.stand_view;
      View standView = ViewBindings.findChildViewById(rootView, id);
      if (standView == null) {
        break missingId;
      }
      // If this nested bind throws, the lookups for the remaining ids are never reached.
      StandDescriptionViewBinding binding_standView = StandDescriptionViewBinding.bind(standView);

      id = R.id.tv_avg_value;
      TextView tvAvgValue = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgValue == null) {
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

      id = R.id.tv_stand_set;
      TextView tvStandSet = ViewBindings.findChildViewById(rootView, id);
      if (tvStandSet == null) {
        break missingId;
      }

      id = R.id.tv_unreach_flag;
      TextView tvUnreachFlag = ViewBindings.findChildViewById(rootView, id);
      if (tvUnreachFlag == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all twelve lookups
      // passed.
      return new ActivityStandBinding((LinearLayout) rootView, bcChart, ivReachFlag, llLayout3,
          binding_standView, tvAvgValue, tvIllustrate, tvMore, tvRange, tvRangeValue, tvReachValue,
          tvStandSet, tvUnreachFlag);
    }
    // Runs only after a break; getResourceName turns the stored id into its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
