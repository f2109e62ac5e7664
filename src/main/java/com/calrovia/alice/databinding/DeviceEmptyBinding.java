/*
 * Holds the empty-device layout's LinearLayout root and its bind TextView, created through inflate
 * or from an existing tree through bind. Binding fails with a NullPointerException naming btn_bind
 * if that child is absent.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

/**
 * Binds device_empty.
 */
public final class DeviceEmptyBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView btnBind;

  /**
   * Stores both references as given; getRoot returns the first of them.
   */
  public DeviceEmptyBinding(@NonNull LinearLayout rootView, @NonNull TextView btnBind) {
    this.rootView = rootView;
    this.btnBind = btnBind;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes layout params; attaching is a separate, optional
    // addView.
    View root = inflater.inflate(R.layout.device_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceEmptyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_bind;
      TextView btnBind = ViewBindings.findChildViewById(rootView, id);
      if (btnBind == null) {
        break missingId;
      }

      // The root cast assumes a LinearLayout at the top of the layout; anything else throws
      // ClassCastException here.
      return new DeviceEmptyBinding((LinearLayout) rootView, btnBind);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
