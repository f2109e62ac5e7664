/*
 * Binds the web_view_activity layout, whose LinearLayout root is exposed twice, as rootView and as
 * lyContainer, with a FrameLayout toolbar found below it. Inflate and bind meet in bind, which
 * performs the single toolbar lookup and throws naming the id when it is missing.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

public final class WebViewActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout lyContainer;

  @NonNull
  public final FrameLayout toolbar;

  public WebViewActivityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout lyContainer, @NonNull FrameLayout toolbar) {
    this.rootView = rootView;
    this.lyContainer = lyContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebViewActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.web_view_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebViewActivityBinding bind(@NonNull View rootView) {
    // The root view itself is the container
    LinearLayout lyContainer = (LinearLayout) rootView;

    // The LinearLayout cast above runs before this block, so a root of another type throws
    // ClassCastException before the toolbar is checked. Views added to lyContainer go straight
    // into the root.
    int id;
    missingId: {
      id = R.id.toolbar;
      FrameLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The same root object is passed as both rootView and lyContainer.
      return new WebViewActivityBinding((LinearLayout) rootView, lyContainer, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
