/*
 * Binds the sport_header_overview layout, whose ConstraintLayout root doubles as lyTotal, along
 * with six TextViews and a plain View. inflate loads the layout and passes the root to bind. bind
 * takes lyTotal from the root itself rather than by id. It then looks up tv_calorie,
 * tv_calorie_title, tv_count, tv_count_title, tv_total_time, tv_total_title and v_center in order,
 * throwing a NullPointerException that names the first one missing.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

public final class SportHeaderOverviewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Same object as rootView when built by bind, which fills both from the root.
   */
  @NonNull
  public final ConstraintLayout lyTotal;

  @NonNull
  public final TextView tvCalorie;

  @NonNull
  public final TextView tvCalorieTitle;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvCountTitle;

  @NonNull
  public final TextView tvTotalTime;

  @NonNull
  public final TextView tvTotalTitle;

  /**
   * Typed only as View, so any view class with id v_center passes the lookup.
   */
  @NonNull
  public final View vCenter;

  /**
   * Takes rootView and lyTotal separately even though bind passes the same view for both; a direct
   * caller could pass different ones.
   */
  public SportHeaderOverviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout lyTotal, @NonNull TextView tvCalorie,
      @NonNull TextView tvCalorieTitle, @NonNull TextView tvCount, @NonNull TextView tvCountTitle,
      @NonNull TextView tvTotalTime, @NonNull TextView tvTotalTitle, @NonNull View vCenter) {
    this.rootView = rootView;
    this.lyTotal = lyTotal;
    this.tvCalorie = tvCalorie;
    this.tvCalorieTitle = tvCalorieTitle;
    this.tvCount = tvCount;
    this.tvCountTitle = tvCountTitle;
    this.tvTotalTime = tvTotalTime;
    this.tvTotalTitle = tvTotalTitle;
    this.vCenter = vCenter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SportHeaderOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SportHeaderOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent false keeps inflate returning the layout root; the addView below does any
    // attaching.
    View root = inflater.inflate(R.layout.sport_header_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SportHeaderOverviewBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still in "id".
    int id;
    missingId: {
      // The root is used as lyTotal directly because findChildViewById searches below the root,
      // not the root itself. This cast runs first, so a root of the wrong type throws
      // ClassCastException before any id is checked.
      ConstraintLayout lyTotal = (ConstraintLayout) rootView;

      id = R.id.tv_calorie;
      TextView tvCalorie = ViewBindings.findChildViewById(rootView, id);
      if (tvCalorie == null) {
        break missingId;
      }

      id = R.id.tv_calorie_title;
      TextView tvCalorieTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCalorieTitle == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tv_count_title;
      TextView tvCountTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCountTitle == null) {
        break missingId;
      }

      id = R.id.tv_total_time;
      TextView tvTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTime == null) {
        break missingId;
      }

      id = R.id.tv_total_title;
      TextView tvTotalTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTitle == null) {
        break missingId;
      }

      id = R.id.v_center;
      View vCenter = ViewBindings.findChildViewById(rootView, id);
      if (vCenter == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; the root is cast again and passed as
      // rootView, while lyTotal carries the same view a second time.
      return new SportHeaderOverviewBinding((ConstraintLayout) rootView, lyTotal, tvCalorie,
          tvCalorieTitle, tvCount, tvCountTitle, tvTotalTime, tvTotalTitle, vCenter);
    }
    // id still holds the lookup that failed, and getResourceName needs it to be a known resource
    // to build the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
