/*
 * Wraps the setting_time_format layout, a LinearLayout holding three RadioButtons, so callers
 * reach the buttons through typed final fields instead of repeated lookups. Both inflate overloads
 * inflate the layout and hand its root to bind. bind looks up each button id in a fixed order and
 * either builds the binding or throws, naming the first id it could not find.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

public final class SettingTimeFormatBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RadioButton rb12;

  @NonNull
  public final RadioButton rb24;

  @NonNull
  public final RadioButton rbSys;

  public SettingTimeFormatBinding(@NonNull LinearLayout rootView, @NonNull RadioButton rb12,
      @NonNull RadioButton rb24, @NonNull RadioButton rbSys) {
    this.rootView = rootView;
    this.rb12 = rb12;
    this.rb24 = rb24;
    this.rbSys = rbSys;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingTimeFormatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingTimeFormatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the parent supply layout parameters, while the add
    // below happens only when asked for; that add needs a non-null parent whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.setting_time_format, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingTimeFormatBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this block with id still set, so only the first missing
    // view is reported: if rb_24 is absent, the message carries the resource name of rb_24, rb_12
    // has already been found, and rb_sys is never searched.
    missingId: {
      id = R.id.rb_12;
      RadioButton rb12 = ViewBindings.findChildViewById(rootView, id);
      if (rb12 == null) {
        break missingId;
      }

      id = R.id.rb_24;
      RadioButton rb24 = ViewBindings.findChildViewById(rootView, id);
      if (rb24 == null) {
        break missingId;
      }

      id = R.id.rb_sys;
      RadioButton rbSys = ViewBindings.findChildViewById(rootView, id);
      if (rbSys == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so binding a view of another class ends in a
      // ClassCastException even though all three lookups succeeded.
      return new SettingTimeFormatBinding((LinearLayout) rootView, rb12, rb24, rbSys);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
