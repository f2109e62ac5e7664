/*
 * Binds an included layout that has no inflate method: SleepActivityBinding passes the view found
 * under ly_day_empty to bind. bind resolves an ImageView and a RecyclerView under that view and
 * throws a NullPointerException naming the resource when either is missing.
 */
package com.calrovia.alice.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

public final class SleepDayEmptyBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivDuration;

  @NonNull
  public final RecyclerView rvStatus;

  public SleepDayEmptyBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivDuration,
      @NonNull RecyclerView rvStatus) {
    this.rootView = rootView;
    this.ivDuration = ivDuration;
    this.rvStatus = rvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SleepDayEmptyBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups stop at the first null: if iv_duration is missing, rv_status is never searched and
    // the message names iv_duration.
    missingId: {
      id = R.id.iv_duration;
      ImageView ivDuration = ViewBindings.findChildViewById(rootView, id);
      if (ivDuration == null) {
        break missingId;
      }

      // rv_status is also an id in SleepDayViewBinding; because the search starts from this
      // binding's root, each binding finds the RecyclerView in its own subtree.
      id = R.id.rv_status;
      RecyclerView rvStatus = ViewBindings.findChildViewById(rootView, id);
      if (rvStatus == null) {
        break missingId;
      }

      return new SleepDayEmptyBinding((LinearLayout) rootView, ivDuration, rvStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
