/*
 * Gives typed access to the three text views of the setting_device_about layout. inflate builds
 * the layout and passes its root to bind. bind looks up tv_mac, tv_sn and tv_version in that order
 * and returns an instance only if all three exist, otherwise throwing with the first missing name.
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

public final class SettingDeviceAboutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvMac;

  @NonNull
  public final TextView tvSn;

  @NonNull
  public final TextView tvVersion;

  public SettingDeviceAboutBinding(@NonNull LinearLayout rootView, @NonNull TextView tvMac,
      @NonNull TextView tvSn, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.tvMac = tvMac;
    this.tvSn = tvSn;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingDeviceAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingDeviceAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that root is the layout's own root for bind. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.setting_device_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingDeviceAboutBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // Breaking out skips the return. With tv_sn and tv_version both absent, id holds tv_sn's ID
    // when the throw is reached.
    missingId: {
      id = R.id.tv_mac;
      TextView tvMac = ViewBindings.findChildViewById(rootView, id);
      if (tvMac == null) {
        break missingId;
      }

      id = R.id.tv_sn;
      TextView tvSn = ViewBindings.findChildViewById(rootView, id);
      if (tvSn == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout.
      return new SettingDeviceAboutBinding((LinearLayout) rootView, tvMac, tvSn, tvVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
