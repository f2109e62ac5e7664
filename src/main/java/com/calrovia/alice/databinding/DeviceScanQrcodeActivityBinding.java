/*
 * Binds the device_scan_qrcode_activity layout under a FrameLayout root. Its three children are a
 * CameraX PreviewView, a TextView and a viewfinder overlay view from an external library. inflate
 * builds the layout and hands the root to bind. bind resolves previewView, tv_ble_scan and
 * viewfinderView in that order, and throws naming the first one that is absent.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.king.view.viewfinderview.ViewfinderView;
import com.calrovia.alice.R;

public final class DeviceScanQrcodeActivityBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final TextView tvBleScan;

  @NonNull
  public final ViewfinderView viewfinderView;

  public DeviceScanQrcodeActivityBinding(@NonNull FrameLayout rootView,
      @NonNull PreviewView previewView, @NonNull TextView tvBleScan,
      @NonNull ViewfinderView viewfinderView) {
    this.rootView = rootView;
    this.previewView = previewView;
    this.tvBleScan = tvBleScan;
    this.viewfinderView = viewfinderView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceScanQrcodeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceScanQrcodeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout root, not the parent, comes back for bind. If attachment
    // is requested, parent must be non-null.
    View root = inflater.inflate(R.layout.device_scan_qrcode_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceScanQrcodeActivityBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      // This id is written in camel case, unlike the others, so the resource name in any failure
      // message appears exactly as previewView.
      id = R.id.previewView;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.tv_ble_scan;
      TextView tvBleScan = ViewBindings.findChildViewById(rootView, id);
      if (tvBleScan == null) {
        break missingId;
      }

      id = R.id.viewfinderView;
      // The result is assigned straight to the library's view type; a view of another type under
      // this id would fail the cast at this point.
      ViewfinderView viewfinderView = ViewBindings.findChildViewById(rootView, id);
      if (viewfinderView == null) {
        break missingId;
      }

      // Unlike most bindings here, the root is cast to FrameLayout, so the layout's root element
      // must be a FrameLayout.
      return new DeviceScanQrcodeActivityBinding((FrameLayout) rootView, previewView, tvBleScan,
          viewfinderView);
    }
    // getResourceName turns the integer id into its resource name, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
