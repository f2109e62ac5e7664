/*
 * Wraps a layout whose single view is a RecyclerView serving as its own root, so no child lookup
 * happens. Both inflate overloads end in bind, which casts the root and stores it in two fields.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.calrovia.alice.R;

public final class HeartRateIntervalFootBinding implements ViewBinding {
  @NonNull
  public final RecyclerView rootView;

  @NonNull
  public final RecyclerView recyclerViewFoot;

  public HeartRateIntervalFootBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerViewFoot) {
    this.rootView = rootView;
    this.recyclerViewFoot = recyclerViewFoot;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static HeartRateIntervalFootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeartRateIntervalFootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.heart_rate_interval_foot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeartRateIntervalFootBinding bind(@NonNull View rootView) {
    // Explicit null check despite @NonNull, since the annotation is not enforced at run time; it
    // fails before any cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is the bound view, so recyclerViewFoot and rootView are the same object. A
    // root that is not a RecyclerView throws ClassCastException.
    RecyclerView recyclerViewFoot = (RecyclerView) rootView;

    return new HeartRateIntervalFootBinding((RecyclerView) rootView, recyclerViewFoot);
  }
}
