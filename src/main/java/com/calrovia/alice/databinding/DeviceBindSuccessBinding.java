/*
 * Holds the bind-success layout's LinearLayout root, a finish TextView and a product ImageView.
 * bind looks up the finish view first and the image second, and builds the holder only after both
 * are found.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

/**
 * Binds device_bind_success.
 */
public final class DeviceBindSuccessBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView btnFinish;

  @NonNull
  public final ImageView ivProduct;

  public DeviceBindSuccessBinding(@NonNull LinearLayout rootView, @NonNull TextView btnFinish,
      @NonNull ImageView ivProduct) {
    this.rootView = rootView;
    this.btnFinish = btnFinish;
    this.ivProduct = ivProduct;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceBindSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceBindSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; attaching is a separate step and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.device_bind_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceBindSuccessBinding bind(@NonNull View rootView) {
    int id;
    // Order matters for the message: if both views are absent, id still holds R.id.btn_finish at
    // the break, because the second lookup never runs.
    missingId: {
      id = R.id.btn_finish;
      TextView btnFinish = ViewBindings.findChildViewById(rootView, id);
      if (btnFinish == null) {
        break missingId;
      }

      id = R.id.iv_product;
      ImageView ivProduct = ViewBindings.findChildViewById(rootView, id);
      if (ivProduct == null) {
        break missingId;
      }

      return new DeviceBindSuccessBinding((LinearLayout) rootView, btnFinish, ivProduct);
    }
    // Resolves the numeric id left in id into a resource name for the NullPointerException text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
