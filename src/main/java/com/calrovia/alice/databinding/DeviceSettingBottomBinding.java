/*
 * Binds the device_setting_bottom layout: a LinearLayout root containing a LinearLayout for device
 * updates and three TextViews for about, device version and unbind. inflate builds the tree and
 * bind resolves the four children by id. bind returns a binding only when all four are found;
 * otherwise it throws with the name of the first absent one.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

public final class DeviceSettingBottomBinding implements ViewBinding {
  @androidx.annotation.NonNull
  public final LinearLayout rootView;

  /**
   * This child is a LinearLayout rather than a TextView, unlike the other children of this
   * binding.
   */
  @androidx.annotation.NonNull
  public final LinearLayout lyUpdateDevice;

  @androidx.annotation.NonNull
  public final TextView tvAbout;

  @androidx.annotation.NonNull
  public final TextView tvDeviceVer;

  @androidx.annotation.NonNull
  public final TextView tvUnbind;

  public DeviceSettingBottomBinding(@androidx.annotation.NonNull LinearLayout rootView,
      @androidx.annotation.NonNull LinearLayout lyUpdateDevice,
      @androidx.annotation.NonNull TextView tvAbout, @androidx.annotation.NonNull TextView tvDeviceVer,
      @androidx.annotation.NonNull TextView tvUnbind) {
    this.rootView = rootView;
    this.lyUpdateDevice = lyUpdateDevice;
    this.tvAbout = tvAbout;
    this.tvDeviceVer = tvDeviceVer;
    this.tvUnbind = tvUnbind;
  }

  @androidx.annotation.NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static DeviceSettingBottomBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static DeviceSettingBottomBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. attachToParent is honoured by addView below, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.device_setting_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static DeviceSettingBottomBinding bind(@androidx.annotation.NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in the order ly_update_device, tv_about, tv_device_ver, tv_unbind. If the first
    // two are found and tv_device_ver is absent, the break leaves id at tv_device_ver, the message
    // names it, and tv_unbind is not checked.
    missingId: {
      id = R.id.ly_update_device;
      // The generic lookup is cast to LinearLayout on assignment, so a view of another type at
      // this id raises a ClassCastException before the null check is reached.
      LinearLayout lyUpdateDevice = ViewBindings.findChildViewById(rootView, id);
      if (lyUpdateDevice == null) {
        break missingId;
      }

      id = R.id.tv_about;
      TextView tvAbout = ViewBindings.findChildViewById(rootView, id);
      if (tvAbout == null) {
        break missingId;
      }

      id = R.id.tv_device_ver;
      TextView tvDeviceVer = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceVer == null) {
        break missingId;
      }

      id = R.id.tv_unbind;
      TextView tvUnbind = ViewBindings.findChildViewById(rootView, id);
      if (tvUnbind == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast raises a ClassCastException.
      return new DeviceSettingBottomBinding((LinearLayout) rootView, lyUpdateDevice, tvAbout, tvDeviceVer, tvUnbind);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
