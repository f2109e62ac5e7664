/*
 * Binds the device_search_empty layout under a ConstraintLayout root. Its three children are a
 * Lottie animation view, an ImageView and a TextView. inflate builds the layout and passes its
 * root to bind, which can also bind a root inflated elsewhere. bind looks the children up in a
 * fixed order and returns an instance only when all three exist. Otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.calrovia.alice.R;

public final class DeviceSearchEmptyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView animSearching;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final TextView tvSearch;

  public DeviceSearchEmptyBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView animSearching, @NonNull ImageView ivSearch,
      @NonNull TextView tvSearch) {
    this.rootView = rootView;
    this.animSearching = animSearching;
    this.ivSearch = ivSearch;
    this.tvSearch = tvSearch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceSearchEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceSearchEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the ConstraintLayout root itself is returned and bound.
    // Attaching afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.device_search_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceSearchEmptyBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.anim_searching;
      // The Lottie view is resolved first, so if it is missing, the later two ids are never
      // searched.
      LottieAnimationView animSearching = ViewBindings.findChildViewById(rootView, id);
      if (animSearching == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.tv_search;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; a different root element throws
      // ClassCastException.
      return new DeviceSearchEmptyBinding((ConstraintLayout) rootView, animSearching, ivSearch,
          tvSearch);
    }
    // id here is the one whose lookup broke out of the block. For example, if only tv_search is
    // missing, the message names tv_search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
