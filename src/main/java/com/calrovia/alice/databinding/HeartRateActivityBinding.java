/*
 * Keeps typed references to the views of a layout rooted in a LinearLayout. The tree holds a
 * LineChart, a BarChart, a RecyclerView, four nested LinearLayouts, an ImageFilterView, a plain
 * View and eleven TextViews. Both inflate overloads inflate the layout, optionally add it to a
 * parent and hand the tree to bind. bind resolves all twenty children by id in a fixed order and
 * throws on the first one absent. Only when every lookup succeeds does it cast the root and call
 * the constructor, so a returned binding never has a null field.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.calrovia.alice.R;

public final class HeartRateActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Typed only as View, so the lookup accepts any widget with this id, and callers get no
   * widget-specific methods without a cast.
   */
  @NonNull
  public final View blankSilence;

  @NonNull
  public final LinearLayout clLayout;

  /**
   * LineChart here and BarChart below come from the MPAndroidChart library; this binding only
   * holds them and configures nothing on them.
   */
  @NonNull
  public final LineChart dayChart;

  @NonNull
  public final ImageFilterView ivIcon;

  @NonNull
  public final LinearLayout llLayout1;

  @NonNull
  public final LinearLayout lyRecent;

  @NonNull
  public final LinearLayout lySilence;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvHrAbout;

  @NonNull
  public final TextView tvHrRange;

  @NonNull
  public final TextView tvHrSetting;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvNewValue;

  @NonNull
  public final TextView tvNewValueTime;

  @NonNull
  public final TextView tvRange;

  @NonNull
  public final TextView tvRangeValue;

  @NonNull
  public final TextView tvSilentHr;

  @NonNull
  public final TextView tvSilentHrValue;

  @NonNull
  public final TextView tvSportRang;

  @NonNull
  public final BarChart weekChart;

  /**
   * Takes the root plus twenty views in the same order as the fields. Many share the TextView
   * type, so swapping two arguments still compiles but binds the wrong views to the fields.
   */
  public HeartRateActivityBinding(@NonNull LinearLayout rootView, @NonNull View blankSilence,
      @NonNull LinearLayout clLayout, @NonNull LineChart dayChart, @NonNull ImageFilterView ivIcon,
      @NonNull LinearLayout llLayout1, @NonNull LinearLayout lyRecent,
      @NonNull LinearLayout lySilence, @NonNull RecyclerView recyclerView,
      @NonNull TextView tvHrAbout, @NonNull TextView tvHrRange, @NonNull TextView tvHrSetting,
      @NonNull TextView tvMore, @NonNull TextView tvNewValue, @NonNull TextView tvNewValueTime,
      @NonNull TextView tvRange, @NonNull TextView tvRangeValue, @NonNull TextView tvSilentHr,
      @NonNull TextView tvSilentHrValue, @NonNull TextView tvSportRang, @NonNull BarChart weekChart) {
    this.rootView = rootView;
    this.blankSilence = blankSilence;
    this.clLayout = clLayout;
    this.dayChart = dayChart;
    this.ivIcon = ivIcon;
    this.llLayout1 = llLayout1;
    this.lyRecent = lyRecent;
    this.lySilence = lySilence;
    this.recyclerView = recyclerView;
    this.tvHrAbout = tvHrAbout;
    this.tvHrRange = tvHrRange;
    this.tvHrSetting = tvHrSetting;
    this.tvMore = tvMore;
    this.tvNewValue = tvNewValue;
    this.tvNewValueTime = tvNewValueTime;
    this.tvRange = tvRange;
    this.tvRangeValue = tvRangeValue;
    this.tvSilentHr = tvSilentHr;
    this.tvSilentHrValue = tvSilentHrValue;
    this.tvSportRang = tvSportRang;
    this.weekChart = weekChart;
  }

  /**
   * Returns the outer LinearLayout, the view to pass to setContentView or return from a fragment.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeartRateActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes have no container to produce layout params
    // for.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeartRateActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with false so the inflater can make layout params for that parent's
    // type without attaching. Attaching happens in the next step and needs a non-null parent.
    View root = inflater.inflate(R.layout.heart_rate_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * If several views are missing, only the first one in this order is reported. Fixing it may
   * reveal the next on a later run.
   */
  @NonNull
  public static HeartRateActivityBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    missingId: {
      // The id must be assigned before the lookup, not after, so that a break leaves the absent
      // view's id in place for the message.
      id = R.id.blank_silence;
      View blankSilence = ViewBindings.findChildViewById(rootView, id);
      if (blankSilence == null) {
        break missingId;
      }

      id = R.id.cl_layout;
      // findChildViewById infers its return type from the declared variable. An id that points at
      // a different widget class therefore fails with ClassCastException at this assignment
      // instead of the missing-view error.
      LinearLayout clLayout = ViewBindings.findChildViewById(rootView, id);
      if (clLayout == null) {
        break missingId;
      }

      id = R.id.day_chart;
      LineChart dayChart = ViewBindings.findChildViewById(rootView, id);
      if (dayChart == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageFilterView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ll_layout_1;
      LinearLayout llLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (llLayout1 == null) {
        break missingId;
      }

      id = R.id.ly_recent;
      LinearLayout lyRecent = ViewBindings.findChildViewById(rootView, id);
      if (lyRecent == null) {
        break missingId;
      }

      id = R.id.ly_silence;
      LinearLayout lySilence = ViewBindings.findChildViewById(rootView, id);
      if (lySilence == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      // The lookup is scoped to this root's tree, so the same id name used in other layouts does
      // not clash here.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_hr_about;
      TextView tvHrAbout = ViewBindings.findChildViewById(rootView, id);
      if (tvHrAbout == null) {
        break missingId;
      }

      id = R.id.tv_hr_range;
      TextView tvHrRange = ViewBindings.findChildViewById(rootView, id);
      if (tvHrRange == null) {
        break missingId;
      }

      id = R.id.tv_hr_setting;
      TextView tvHrSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvHrSetting == null) {
        break missingId;
      }

      id = R.id.tv_more;
      TextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tv_new_value;
      TextView tvNewValue = ViewBindings.findChildViewById(rootView, id);
      if (tvNewValue == null) {
        break missingId;
      }

      id = R.id.tv_new_value_time;
      TextView tvNewValueTime = ViewBindings.findChildViewById(rootView, id);
      if (tvNewValueTime == null) {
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

      id = R.id.tv_silent_hr;
      TextView tvSilentHr = ViewBindings.findChildViewById(rootView, id);
      if (tvSilentHr == null) {
        break missingId;
      }

      id = R.id.tv_silent_hr_value;
      TextView tvSilentHrValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSilentHrValue == null) {
        break missingId;
      }

      id = R.id.tv_sport_rang;
      TextView tvSportRang = ViewBindings.findChildViewById(rootView, id);
      if (tvSportRang == null) {
        break missingId;
      }

      id = R.id.week_chart;
      BarChart weekChart = ViewBindings.findChildViewById(rootView, id);
      if (weekChart == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all twenty lookups succeed; a root of
      // another type throws ClassCastException at this point.
      return new HeartRateActivityBinding((LinearLayout) rootView, blankSilence, clLayout, dayChart,
          ivIcon, llLayout1, lyRecent, lySilence, recyclerView, tvHrAbout, tvHrRange, tvHrSetting,
          tvMore, tvNewValue, tvNewValueTime, tvRange, tvRangeValue, tvSilentHr, tvSilentHrValue,
          tvSportRang, weekChart);
    }
    // Example: with everything present except week_chart, id holds R.id.week_chart, and the
    // message ends with its full resource name, such as package:id/week_chart.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
