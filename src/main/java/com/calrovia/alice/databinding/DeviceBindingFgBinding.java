/*
 * Gives typed access to the device-binding fragment layout: a LinearLayout root, a search
 * ImageView, a MarqueeTextView and a tips TextView. inflate produces the tree and delegates to
 * bind, which requires all three children and stops at the first one that is missing.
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

import com.calrovia.alice.ui.widget.MarqueeTextView;
import com.calrovia.alice.R;

/**
 * Binds device_binding_fg.
 */
public final class DeviceBindingFgBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final MarqueeTextView tvBinding;

  @NonNull
  public final TextView tvTips;

  /**
   * Keeps the passed references unchanged in final fields; a holder built this way is not checked
   * against the layout.
   */
  public DeviceBindingFgBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivSearch,
      @NonNull MarqueeTextView tvBinding, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.ivSearch = ivSearch;
    this.tvBinding = tvBinding;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceBindingFgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceBindingFgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the created root itself; addView below does so only when asked,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.device_binding_fg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceBindingFgBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.tv_binding;
      // The declared variable type sets the expected class, so a view with this id but of a
      // different class fails with ClassCastException rather than returning null.
      MarqueeTextView tvBinding = ViewBindings.findChildViewById(rootView, id);
      if (tvBinding == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      return new DeviceBindingFgBinding((LinearLayout) rootView, ivSearch, tvBinding, tvTips);
    }
    // id names the first absent view among iv_search, tv_binding and tv_tips, checked in that
    // order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
