/*
 * Gives typed access to the activity_temperature layout. Its LinearLayout root holds a BarChart,
 * eight TextViews, two divider Views and two nested bindings, LyHighTemperatureBinding and
 * TemperatureLegendBinding. inflate builds the tree and passes its root to bind. bind looks up
 * each required child in order, wraps the ly_high_temp and ly_legend children in their own
 * bindings and calls the constructor. The first lookup that returns null ends bind with a
 * NullPointerException naming that id, so bind returns a binding only when all thirteen children
 * are present.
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

import com.github.mikephil.charting.charts.BarChart;
import com.calrovia.alice.R;

public final class ActivityTemperatureBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final BarChart chart;

  /**
   * Built from the ly_high_temp child by LyHighTemperatureBinding.bind; views inside that child
   * are read through this object.
   */
  @NonNull
  public final LyHighTemperatureBinding lyHighTemp;

  /**
   * Same arrangement for the ly_legend child, wrapped by TemperatureLegendBinding.
   */
  @NonNull
  public final TemperatureLegendBinding lyLegend;

  @NonNull
  public final TextView titleMore;

  @NonNull
  public final TextView titleRange;

  @NonNull
  public final TextView tvAllTemp;

  @NonNull
  public final TextView tvNewValue;

  @NonNull
  public final TextView tvNewValueTime;

  @NonNull
  public final TextView tvRange;

  @NonNull
  public final TextView tvTempAbout;

  @NonNull
  public final TextView tvTempSetting;

  /**
   * vDivider1 and vDivider2 are plain Views, so bind accepts any view class under those ids.
   */
  @NonNull
  public final View vDivider1;

  @NonNull
  public final View vDivider2;

  /**
   * Stores references only; bind is the path that looks them up and checks each one for null
   * first.
   */
  public ActivityTemperatureBinding(@NonNull LinearLayout rootView, @NonNull BarChart chart,
      @NonNull LyHighTemperatureBinding lyHighTemp, @NonNull TemperatureLegendBinding lyLegend,
      @NonNull TextView titleMore, @NonNull TextView titleRange, @NonNull TextView tvAllTemp,
      @NonNull TextView tvNewValue, @NonNull TextView tvNewValueTime, @NonNull TextView tvRange,
      @NonNull TextView tvTempAbout, @NonNull TextView tvTempSetting, @NonNull View vDivider1,
      @NonNull View vDivider2) {
    this.rootView = rootView;
    this.chart = chart;
    this.lyHighTemp = lyHighTemp;
    this.lyLegend = lyLegend;
    this.titleMore = titleMore;
    this.titleRange = titleRange;
    this.tvAllTemp = tvAllTemp;
    this.tvNewValue = tvNewValue;
    this.tvNewValueTime = tvNewValueTime;
    this.tvRange = tvRange;
    this.tvTempAbout = tvTempAbout;
    this.tvTempSetting = tvTempSetting;
    this.vDivider1 = vDivider1;
    this.vDivider2 = vDivider2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTemperatureBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTemperatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the new root rather than parent, which still
    // shapes its layout params; a requested attach goes through addView and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_temperature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTemperatureBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its id.
    int id;
    // id always holds the id being searched, so a break leaves it on the first missing view, and
    // the lookups after that point never run.
    missingId: {
      id = R.id.chart;
      BarChart chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.ly_high_temp;
      View lyHighTemp = ViewBindings.findChildViewById(rootView, id);
      if (lyHighTemp == null) {
        break missingId;
      }
      // If this nested bind throws, the later lookups here, from ly_legend onward, are never
      // reached.
      LyHighTemperatureBinding binding_lyHighTemp = LyHighTemperatureBinding.bind(lyHighTemp);

      id = R.id.ly_legend;
      View lyLegend = ViewBindings.findChildViewById(rootView, id);
      if (lyLegend == null) {
        break missingId;
      }
      TemperatureLegendBinding binding_lyLegend = TemperatureLegendBinding.bind(lyLegend);

      id = R.id.title_more;
      TextView titleMore = ViewBindings.findChildViewById(rootView, id);
      if (titleMore == null) {
        break missingId;
      }

      id = R.id.title_range;
      TextView titleRange = ViewBindings.findChildViewById(rootView, id);
      if (titleRange == null) {
        break missingId;
      }

      id = R.id.tv_all_temp;
      TextView tvAllTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvAllTemp == null) {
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

      id = R.id.tv_temp_about;
      TextView tvTempAbout = ViewBindings.findChildViewById(rootView, id);
      if (tvTempAbout == null) {
        break missingId;
      }

      id = R.id.tv_temp_setting;
      TextView tvTempSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvTempSetting == null) {
        break missingId;
      }

      id = R.id.v_divider_1;
      View vDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (vDivider1 == null) {
        break missingId;
      }

      id = R.id.v_divider_2;
      View vDivider2 = ViewBindings.findChildViewById(rootView, id);
      if (vDivider2 == null) {
        break missingId;
      }

      // Narrowing cast: a root that is not a LinearLayout throws ClassCastException here, after
      // all lookups succeeded.
      return new ActivityTemperatureBinding((LinearLayout) rootView, chart, binding_lyHighTemp,
          binding_lyLegend, titleMore, titleRange, tvAllTemp, tvNewValue, tvNewValueTime, tvRange,
          tvTempAbout, tvTempSetting, vDivider1, vDivider2);
    }
    // E.g. if only v_divider_2 is missing, every earlier check passes, id equals R.id.v_divider_2,
    // and the message ends in :id/v_divider_2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
