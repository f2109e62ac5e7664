/*
 * Keeps typed references to the views of a layout rooted in a NestedScrollView, so callers use
 * fields instead of repeated lookups. The static bind method builds an instance from a view tree
 * that already exists. It looks up each required child by id in a fixed order. It stops at the
 * first one that is absent and throws with that id's resource name; otherwise it passes every view
 * to the constructor.
 */
package com.calrovia.alice.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;
import com.calrovia.alice.ui.CustomImageFilterView;

public final class FragmentDialsMyDefaultBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final ImageView icBracelet;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final CustomImageFilterView ivDial;

  @NonNull
  public final ImageFilterView ivTimeFormat;

  /**
   * This view is not looked up by id: bind casts the root view to NestedScrollView and stores it
   * here, so this is the same instance as rootView.
   */
  @NonNull
  public final NestedScrollView myDials;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView tvEditDial;

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final View view;

  /**
   * Assigns each argument to the field of the same name without any checks; bind is where the
   * presence and types of the views are verified.
   */
  public FragmentDialsMyDefaultBinding(@NonNull NestedScrollView rootView,
      @NonNull ImageView icBracelet, @NonNull ImageView imageView3,
      @NonNull CustomImageFilterView ivDial, @NonNull ImageFilterView ivTimeFormat,
      @NonNull NestedScrollView myDials, @NonNull RecyclerView recyclerView,
      @NonNull TextView textView, @NonNull TextView tvEditDial, @NonNull TextView tvNum,
      @NonNull View view) {
    this.rootView = rootView;
    this.icBracelet = icBracelet;
    this.imageView3 = imageView3;
    this.ivDial = ivDial;
    this.ivTimeFormat = ivTimeFormat;
    this.myDials = myDials;
    this.recyclerView = recyclerView;
    this.textView = textView;
    this.tvEditDial = tvEditDial;
    this.tvNum = tvNum;
    this.view = view;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * The root must be a NestedScrollView. The cast for myDials runs after the first four lookups,
   * so a root of another type that has those children fails with ClassCastException rather than
   * the missing-view error.
   */
  @NonNull
  public static FragmentDialsMyDefaultBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    missingId: {
      // The id is set before each lookup so that, after a break, it still holds the id of the view
      // that was not found.
      id = R.id.ic_bracelet;
      ImageView icBracelet = ViewBindings.findChildViewById(rootView, id);
      if (icBracelet == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.iv_dial;
      CustomImageFilterView ivDial = ViewBindings.findChildViewById(rootView, id);
      if (ivDial == null) {
        break missingId;
      }

      id = R.id.iv_time_format;
      ImageFilterView ivTimeFormat = ViewBindings.findChildViewById(rootView, id);
      if (ivTimeFormat == null) {
        break missingId;
      }

      NestedScrollView myDials = (NestedScrollView) rootView;

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.tv_edit_dial;
      TextView tvEditDial = ViewBindings.findChildViewById(rootView, id);
      if (tvEditDial == null) {
        break missingId;
      }

      id = R.id.tv_num;
      TextView tvNum = ViewBindings.findChildViewById(rootView, id);
      if (tvNum == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      return new FragmentDialsMyDefaultBinding((NestedScrollView) rootView, icBracelet, imageView3,
          ivDial, ivTimeFormat, myDials, recyclerView, textView, tvEditDial, tvNum, view);
    }
    // Example: if every view up to tv_edit_dial exists but tv_num does not, id holds R.id.tv_num.
    // The message ends with its full resource name in the package:id/tv_num form that
    // getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
