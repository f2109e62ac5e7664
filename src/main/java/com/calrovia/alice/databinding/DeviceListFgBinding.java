/*
 * Binds the device_list_fg layout: an ImageView, a FrameLayout, a RecyclerView and a TextView
 * under a LinearLayout root. inflate creates the view tree and delegates to bind, which can also
 * bind a root inflated elsewhere. bind checks the four ids in a fixed order and returns only when
 * all of them resolve. Otherwise it throws a NullPointerException whose message names the first id
 * that failed.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

public final class DeviceListFgBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final FrameLayout lyToolbar;

  @NonNull
  public final RecyclerView rvDevice;

  @NonNull
  public final TextView tvToolbarTitle;

  public DeviceListFgBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAdd,
      @NonNull FrameLayout lyToolbar, @NonNull RecyclerView rvDevice,
      @NonNull TextView tvToolbarTitle) {
    this.rootView = rootView;
    this.ivAdd = ivAdd;
    this.lyToolbar = lyToolbar;
    this.rvDevice = rvDevice;
    this.tvToolbarTitle = tvToolbarTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceListFgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceListFgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; it is not attached yet, so the returned
    // view is the layout root. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.device_list_fg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceListFgBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      // The lookup searches the descendants of the given root, so an id used by the root itself
      // would not be found.
      id = R.id.iv_add;
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.ly_toolbar;
      FrameLayout lyToolbar = ViewBindings.findChildViewById(rootView, id);
      if (lyToolbar == null) {
        break missingId;
      }

      id = R.id.rv_device;
      RecyclerView rvDevice = ViewBindings.findChildViewById(rootView, id);
      if (rvDevice == null) {
        break missingId;
      }

      id = R.id.tv_toolbar_title;
      TextView tvToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarTitle == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast then requires the root to be a
      // LinearLayout.
      return new DeviceListFgBinding((LinearLayout) rootView, ivAdd, lyToolbar, rvDevice,
          tvToolbarTitle);
    }
    // For example, if ly_toolbar is missing, iv_add was already found, rv_device and
    // tv_toolbar_title are never searched, and the message names ly_toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
