/*
 * Binds the sport_detail_activity layout, rooted at a FrameLayout, with thirteen views that
 * include a LineChart, two RecyclerViews, a NestedScrollView, and a nested toolbar binding.
 * inflate loads the layout and passes its root to bind. bind looks up the thirteen views by id in
 * declaration order and turns the tool_bar view into a LyToolbarBinding. It returns the binding
 * only if every lookup succeeded.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;
import com.calrovia.alice.R;

public final class SportDetailActivityBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView btnDelete;

  /**
   * LineChart from the MPAndroidChart library; bind only finds it and does not configure it.
   */
  @NonNull
  public final LineChart hrChart;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final FrameLayout lyHeader;

  @NonNull
  public final ConstraintLayout lyHeartRate;

  @NonNull
  public final RecyclerView rvData;

  @NonNull
  public final RecyclerView rvRange;

  /**
   * Holds a binding built over the tool_bar view, not the view itself.
   */
  @NonNull
  public final LyToolbarBinding toolBar;

  @NonNull
  public final TextView tvHrTitle;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvValue;

  /**
   * Typed only as View, so any view class with id v_blank satisfies the lookup.
   */
  @NonNull
  public final View vBlank;

  @NonNull
  public final NestedScrollView vScroll;

  /**
   * Stores the references unchecked; bind is the path that guarantees they are non-null.
   */
  public SportDetailActivityBinding(@NonNull FrameLayout rootView, @NonNull TextView btnDelete,
      @NonNull LineChart hrChart, @NonNull ImageView ivIcon, @NonNull FrameLayout lyHeader,
      @NonNull ConstraintLayout lyHeartRate, @NonNull RecyclerView rvData,
      @NonNull RecyclerView rvRange, @NonNull LyToolbarBinding toolBar,
      @NonNull TextView tvHrTitle, @NonNull TextView tvTime, @NonNull TextView tvValue,
      @NonNull View vBlank, @NonNull NestedScrollView vScroll) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.hrChart = hrChart;
    this.ivIcon = ivIcon;
    this.lyHeader = lyHeader;
    this.lyHeartRate = lyHeartRate;
    this.rvData = rvData;
    this.rvRange = rvRange;
    this.toolBar = toolBar;
    this.tvHrTitle = tvHrTitle;
    this.tvTime = tvTime;
    this.tvValue = tvValue;
    this.vBlank = vBlank;
    this.vScroll = vScroll;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SportDetailActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is inflated without layout params from a container and left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SportDetailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's root rather than parent; when asked,
    // addView does the attaching before binding.
    View root = inflater.inflate(R.layout.sport_detail_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SportDetailActivityBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still in "id".
    int id;
    // Checks run in field order, so when several views are missing the exception names the
    // earliest one in this sequence, for example btn_delete ahead of v_scroll.
    missingId: {
      id = R.id.btn_delete;
      TextView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.hr_chart;
      LineChart hrChart = ViewBindings.findChildViewById(rootView, id);
      if (hrChart == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ly_header;
      FrameLayout lyHeader = ViewBindings.findChildViewById(rootView, id);
      if (lyHeader == null) {
        break missingId;
      }

      id = R.id.ly_heart_rate;
      ConstraintLayout lyHeartRate = ViewBindings.findChildViewById(rootView, id);
      if (lyHeartRate == null) {
        break missingId;
      }

      id = R.id.rv_data;
      RecyclerView rvData = ViewBindings.findChildViewById(rootView, id);
      if (rvData == null) {
        break missingId;
      }

      id = R.id.rv_range;
      RecyclerView rvRange = ViewBindings.findChildViewById(rootView, id);
      if (rvRange == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      // Looked up as a plain View because only the binding made from it is kept; it goes straight
      // to LyToolbarBinding.bind.
      View toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }
      // A failure inside this nested bind propagates out directly, skipping the remaining lookups
      // and the missing-id message below.
      LyToolbarBinding binding_toolBar = LyToolbarBinding.bind(toolBar);

      id = R.id.tv_hr_title;
      TextView tvHrTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHrTitle == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_value;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      id = R.id.v_blank;
      View vBlank = ViewBindings.findChildViewById(rootView, id);
      if (vBlank == null) {
        break missingId;
      }

      id = R.id.v_scroll;
      NestedScrollView vScroll = ViewBindings.findChildViewById(rootView, id);
      if (vScroll == null) {
        break missingId;
      }

      // All thirteen lookups succeeded; the root must itself be a FrameLayout or the cast throws
      // ClassCastException.
      return new SportDetailActivityBinding((FrameLayout) rootView, btnDelete, hrChart, ivIcon,
          lyHeader, lyHeartRate, rvData, rvRange, binding_toolBar, tvHrTitle, tvTime, tvValue,
          vBlank, vScroll);
    }
    // Only reached by a break, so id is the lookup that returned null; getResourceName turns it
    // into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
