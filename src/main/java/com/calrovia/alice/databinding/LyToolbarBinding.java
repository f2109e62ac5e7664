/*
 * Binds ly_toolbar, whose root is itself a Toolbar, and is built only through bind on an existing
 * view; FragmentDataShareListBinding uses it for its ly_toolbar include. Four children are looked
 * up by id, and the root is exposed twice, as rootView and as tlCustom.
 */
package com.calrovia.alice.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

/**
 * Binds ly_toolbar.
 */
public final class LyToolbarBinding implements ViewBinding {
  @NonNull
  public final Toolbar rootView;

  @NonNull
  public final ImageView ivBack;

  /**
   * Same object as rootView; bind assigns it from the root instead of looking it up.
   */
  @NonNull
  public final Toolbar tlCustom;

  @NonNull
  public final ImageView toolbarRight;

  @NonNull
  public final TextView tvRight;

  @NonNull
  public final TextView tvToolbarTitle;

  public LyToolbarBinding(@NonNull Toolbar rootView, @NonNull ImageView ivBack,
      @NonNull Toolbar tlCustom, @NonNull ImageView toolbarRight, @NonNull TextView tvRight,
      @NonNull TextView tvToolbarTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tlCustom = tlCustom;
    this.toolbarRight = toolbarRight;
    this.tvRight = tvRight;
    this.tvToolbarTitle = tvToolbarTitle;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static LyToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // No lookup or null check is done for this field; the root is cast directly, and a root that
      // is not a Toolbar throws ClassCastException here, after iv_back was already found.
      Toolbar tlCustom = (Toolbar) rootView;

      id = R.id.toolbar_right;
      ImageView toolbarRight = ViewBindings.findChildViewById(rootView, id);
      if (toolbarRight == null) {
        break missingId;
      }

      id = R.id.tv_right;
      TextView tvRight = ViewBindings.findChildViewById(rootView, id);
      if (tvRight == null) {
        break missingId;
      }

      id = R.id.tv_toolbar_title;
      TextView tvToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarTitle == null) {
        break missingId;
      }

      return new LyToolbarBinding((Toolbar) rootView, ivBack, tlCustom, toolbarRight, tvRight,
          tvToolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
