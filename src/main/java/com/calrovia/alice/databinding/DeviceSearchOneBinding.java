/*
 * Gives typed access to the device_search_one layout: a LinearLayout root holding a bind TextView,
 * a search ImageView and a name TextView. The inflate overloads create the tree and pass it to
 * bind. bind resolves the three children by id in the order btn_bind, iv_search, tv_name and stops
 * at the first one that is absent.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

public final class DeviceSearchOneBinding implements ViewBinding {
  @androidx.annotation.NonNull
  public final LinearLayout rootView;

  @androidx.annotation.NonNull
  public final TextView btnBind;

  @androidx.annotation.NonNull
  public final ImageView ivSearch;

  @androidx.annotation.NonNull
  public final TextView tvName;

  public DeviceSearchOneBinding(@androidx.annotation.NonNull LinearLayout rootView,
      @androidx.annotation.NonNull TextView btnBind,
      @androidx.annotation.NonNull ImageView ivSearch, @androidx.annotation.NonNull TextView tvName) {
    this.rootView = rootView;
    this.btnBind = btnBind;
    this.ivSearch = ivSearch;
    this.tvName = tvName;
  }

  @androidx.annotation.NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static DeviceSearchOneBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // Behaves like the three-argument inflate with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static DeviceSearchOneBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so a given parent only shapes the layout
    // params. The attach is done by addView below, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.device_search_one, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static DeviceSearchOneBinding bind(@androidx.annotation.NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Any break lands on the throw with id set to the failed lookup. So if iv_search is absent,
    // the message names iv_search even though btn_bind was found.
    missingId: {
      id = R.id.btn_bind;
      TextView btnBind = ViewBindings.findChildViewById(rootView, id);
      if (btnBind == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast raises a ClassCastException.
      return new DeviceSearchOneBinding((LinearLayout) rootView, btnBind, ivSearch, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
