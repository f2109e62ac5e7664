/*
 * Binds a layout whose only exposed view is its LinearLayout root, given both as rootView and as
 * llLayout; with no inflate method, callers pass an already inflated root to bind.
 */
package com.calrovia.alice.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class StandDescriptionViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Same object as rootView, since bind fills it with the root.
   */
  @NonNull
  public final LinearLayout llLayout;

  public StandDescriptionViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llLayout) {
    this.rootView = rootView;
    this.llLayout = llLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StandDescriptionViewBinding bind(@NonNull View rootView) {
    // With no child lookups that could fail, this explicit check is what rejects a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException when the root is not a LinearLayout.
    LinearLayout llLayout = (LinearLayout) rootView;

    return new StandDescriptionViewBinding((LinearLayout) rootView, llLayout);
  }
}
