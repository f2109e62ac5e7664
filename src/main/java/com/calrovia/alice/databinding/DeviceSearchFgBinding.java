/*
 * Gives typed access to the views of the device_search_fg layout: a LinearLayout root holding a
 * bind TextView, a device RecyclerView and two more TextViews. Both inflate overloads build the
 * view tree and pass it to bind. bind looks up each child by id in a fixed order, then either
 * returns a filled binding or throws with the name of the first id it could not find.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

public final class DeviceSearchFgBinding implements ViewBinding {
  @androidx.annotation.NonNull
  public final LinearLayout rootView;

  @androidx.annotation.NonNull
  public final TextView btnBind;

  @androidx.annotation.NonNull
  public final RecyclerView rvDevice;

  @androidx.annotation.NonNull
  public final TextView tvQrcode;

  @androidx.annotation.NonNull
  public final TextView tvTop;

  public DeviceSearchFgBinding(@androidx.annotation.NonNull LinearLayout rootView,
      @androidx.annotation.NonNull TextView btnBind,
      @androidx.annotation.NonNull RecyclerView rvDevice, @androidx.annotation.NonNull TextView tvQrcode,
      @androidx.annotation.NonNull TextView tvTop) {
    this.rootView = rootView;
    this.btnBind = btnBind;
    this.rvDevice = rvDevice;
    this.tvQrcode = tvQrcode;
    this.tvTop = tvTop;
  }

  @androidx.annotation.NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static DeviceSearchFgBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static DeviceSearchFgBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout params here.
    // Attaching is done by addView below, so attachToParent set to true with a null parent fails
    // there with a NullPointerException.
    View root = inflater.inflate(R.layout.device_search_fg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static DeviceSearchFgBinding bind(@androidx.annotation.NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break skips the return and reaches the throw with id still holding the lookup that failed.
    // For example, if btn_bind is found but rv_device is not, the message names rv_device and
    // tv_qrcode is never looked up.
    missingId: {
      id = R.id.btn_bind;
      TextView btnBind = ViewBindings.findChildViewById(rootView, id);
      if (btnBind == null) {
        break missingId;
      }

      id = R.id.rv_device;
      RecyclerView rvDevice = ViewBindings.findChildViewById(rootView, id);
      if (rvDevice == null) {
        break missingId;
      }

      id = R.id.tv_qrcode;
      TextView tvQrcode = ViewBindings.findChildViewById(rootView, id);
      if (tvQrcode == null) {
        break missingId;
      }

      id = R.id.tv_top;
      TextView tvTop = ViewBindings.findChildViewById(rootView, id);
      if (tvTop == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type raises a
      // ClassCastException here.
      return new DeviceSearchFgBinding((LinearLayout) rootView, btnBind, rvDevice, tvQrcode, tvTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
