/*
 * Binds the picker_weekday layout, whose top element is itself the RecyclerView, so no child
 * lookups are needed: bind casts the root and stores it in both fields.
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

/**
 * Used to inflate layout
 * picker_weekday.xml.
 */
@SuppressWarnings("all")
public final class PickerWeekdayBinding implements ViewBinding {
  @NonNull
  public final RecyclerView rootView;

  @NonNull
  public final RecyclerView rvDay;

  public PickerWeekdayBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView rvDay) {
    this.rootView = rootView;
    this.rvDay = rvDay;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static PickerWeekdayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PickerWeekdayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching separately means bind gets the RecyclerView root, not the parent.
    View root = inflater.inflate(R.layout.picker_weekday, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PickerWeekdayBinding bind(@NonNull View rootView) {
    // Checked explicitly, since no child lookup runs that would otherwise reject a null root
    // before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the list itself, so rvDay and rootView refer to the same object. A root of
    // another type throws ClassCastException here.
    RecyclerView rvDay = (RecyclerView) rootView;

    return new PickerWeekdayBinding((RecyclerView) rootView, rvDay);
  }
}
