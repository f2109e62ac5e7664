/*
 * Holds typed references for the unit-setting layout: its LinearLayout root, a nested toolbar
 * binding and an XTextView row. Inflation hands the new tree to bind, which finds the toolbar
 * view, wraps it with LyToolbarBinding.bind and then finds the text view. If a view is not found,
 * bind throws a NullPointerException that names whichever id was missing first.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.ui.widget.XTextView;
import com.calrovia.alice.R;

/**
 * Binds activity_unit_set.
 */
public final class ActivityUnitSetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LyToolbarBinding lyToolbar;

  @NonNull
  public final XTextView xtvTemperatureUnitSet;

  public ActivityUnitSetBinding(@NonNull LinearLayout rootView, @NonNull LyToolbarBinding lyToolbar,
      @NonNull XTextView xtvTemperatureUnitSet) {
    this.rootView = rootView;
    this.lyToolbar = lyToolbar;
    this.xtvTemperatureUnitSet = xtvTemperatureUnitSet;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUnitSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUnitSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens below through addView, so
    // attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.activity_unit_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUnitSetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ly_toolbar;
      View lyToolbar = ViewBindings.findChildViewById(rootView, id);
      if (lyToolbar == null) {
        break missingId;
      }
      // The toolbar is exposed as its own binding object rather than as the raw view, so callers
      // reach its children through lyToolbar.
      LyToolbarBinding binding_lyToolbar = LyToolbarBinding.bind(lyToolbar);

      id = R.id.xtv_temperature_unit_set;
      XTextView xtvTemperatureUnitSet = ViewBindings.findChildViewById(rootView, id);
      if (xtvTemperatureUnitSet == null) {
        break missingId;
      }

      return new ActivityUnitSetBinding((LinearLayout) rootView, binding_lyToolbar,
          xtvTemperatureUnitSet);
    }
    // id still holds the last id tried, which is the missing one, and it is turned into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
