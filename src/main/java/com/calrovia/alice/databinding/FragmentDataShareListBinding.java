/*
 * Wraps the views of the fragment_data_share_list layout so callers reach them through typed final
 * fields instead of repeated lookups. Either inflate the layout, which hands the new root to bind,
 * or pass an already inflated root to bind directly. bind checks each required child, binds the
 * nested toolbar through LyToolbarBinding, and fails with the resource name of the first child it
 * cannot find.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

/**
 * Binds fragment_data_share_list.
 */
public final class FragmentDataShareListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clLayout;

  @NonNull
  public final LyToolbarBinding lyToolbar;

  @NonNull
  public final TextView tvBind;

  public FragmentDataShareListBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clLayout, @NonNull LyToolbarBinding lyToolbar,
      @NonNull TextView tvBind) {
    this.rootView = rootView;
    this.clLayout = clLayout;
    this.lyToolbar = lyToolbar;
    this.tvBind = tvBind;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDataShareListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDataShareListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the root gets layout params from it; attaching is done
    // separately below, so when attachToParent is true the parent must not be null.
    View root = inflater.inflate(R.layout.fragment_data_share_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDataShareListBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id here, so a break out of this block leaves id on the first
    // missing view and the message below names that one.
    missingId: {
      id = R.id.cl_layout;
      ConstraintLayout clLayout = ViewBindings.findChildViewById(rootView, id);
      if (clLayout == null) {
        break missingId;
      }

      id = R.id.ly_toolbar;
      View lyToolbar = ViewBindings.findChildViewById(rootView, id);
      if (lyToolbar == null) {
        break missingId;
      }
      LyToolbarBinding binding_lyToolbar = LyToolbarBinding.bind(lyToolbar);

      id = R.id.tv_bind;
      TextView tvBind = ViewBindings.findChildViewById(rootView, id);
      if (tvBind == null) {
        break missingId;
      }

      return new FragmentDataShareListBinding((LinearLayout) rootView, clLayout, binding_lyToolbar,
          tvBind);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
