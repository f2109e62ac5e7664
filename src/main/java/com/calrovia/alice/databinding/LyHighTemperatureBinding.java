/*
 * Binds ly_high_temperature from a root view that already exists; it offers no inflate method, so
 * the caller must inflate or include the layout and then call bind. The root must be a
 * LinearLayout holding a ConstraintLayout, a RecyclerView and the custom XTextView, each required.
 */
package com.calrovia.alice.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.ui.widget.XTextView;
import com.calrovia.alice.R;

/**
 * Binds ly_high_temperature.
 */
public final class LyHighTemperatureBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final XTextView xtvTips;

  public LyHighTemperatureBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clLayout, @NonNull RecyclerView recyclerView,
      @NonNull XTextView xtvTips) {
    this.rootView = rootView;
    this.clLayout = clLayout;
    this.recyclerView = recyclerView;
    this.xtvTips = xtvTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LyHighTemperatureBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cl_layout;
      ConstraintLayout clLayout = ViewBindings.findChildViewById(rootView, id);
      if (clLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.xtv_tips;
      // xtvTips is typed as the app's XTextView, so a plain TextView under xtv_tips fails the cast
      // rather than the null check.
      XTextView xtvTips = ViewBindings.findChildViewById(rootView, id);
      if (xtvTips == null) {
        break missingId;
      }

      return new LyHighTemperatureBinding((LinearLayout) rootView, clLayout, recyclerView, xtvTips);
    }
    // Reports the first missing id in the order cl_layout, recycler_view, xtv_tips.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
