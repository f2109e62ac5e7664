/*
 * Gives typed access to the two RecyclerViews inside the setting_exercise_mode layout, whose root
 * must be a LinearLayout. Both inflate overloads feed into bind. bind looks up each required child
 * by id in a fixed order and builds the binding only when every lookup succeeds. The first absent
 * id ends the search and is named in the thrown message.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

public final class SettingExerciseModeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvSelect;

  @NonNull
  public final RecyclerView rvSport;

  public SettingExerciseModeBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvSelect, @NonNull RecyclerView rvSport) {
    this.rootView = rootView;
    this.rvSelect = rvSelect;
    this.rvSport = rvSport;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingExerciseModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingExerciseModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while leaving attach false lets the parent supply layout params for the root,
    // yet the call returns the root itself. When attachToParent is true, parent must be non-null
    // because addView is then called on it.
    View root = inflater.inflate(R.layout.setting_exercise_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingExerciseModeBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.rv_select;
      RecyclerView rvSelect = ViewBindings.findChildViewById(rootView, id);
      if (rvSelect == null) {
        break missingId;
      }

      id = R.id.rv_sport;
      RecyclerView rvSport = ViewBindings.findChildViewById(rootView, id);
      if (rvSport == null) {
        break missingId;
      }

      return new SettingExerciseModeBinding((LinearLayout) rootView, rvSelect, rvSport);
    }
    // If rv_select is found but rv_sport is not, id still holds R.id.rv_sport here, and the
    // message ends with a name of the form package:id/rv_sport.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
