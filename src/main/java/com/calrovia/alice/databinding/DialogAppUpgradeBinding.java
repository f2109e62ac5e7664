/*
 * Binds the dialog_app_upgrade layout: a ConstraintLayout root holding an OK TextView, two
 * ImageViews, two more TextViews and a plain View with id view. inflate creates the tree, and bind
 * resolves the six children by id in field order. bind returns the binding when all six exist and
 * otherwise throws with the first missing id. getRoot is typed as ConstraintLayout, matching the
 * cast in bind.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

public final class DialogAppUpgradeBinding implements ViewBinding {
  @androidx.annotation.NonNull
  public final ConstraintLayout rootView;

  @androidx.annotation.NonNull
  public final TextView btnOk;

  @androidx.annotation.NonNull
  public final ImageView ivDel;

  @androidx.annotation.NonNull
  public final ImageView ivIcon;

  @androidx.annotation.NonNull
  public final TextView tvContent;

  @androidx.annotation.NonNull
  public final TextView tvNum;

  /**
   * This field is typed only as View, so a view of any class at id view satisfies the lookup.
   */
  @androidx.annotation.NonNull
  public final View view;

  public DialogAppUpgradeBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
      @androidx.annotation.NonNull TextView btnOk, @androidx.annotation.NonNull ImageView ivDel,
      @androidx.annotation.NonNull ImageView ivIcon, @androidx.annotation.NonNull TextView tvContent,
      @androidx.annotation.NonNull TextView tvNum, @androidx.annotation.NonNull View view) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.ivDel = ivDel;
    this.ivIcon = ivIcon;
    this.tvContent = tvContent;
    this.tvNum = tvNum;
    this.view = view;
  }

  @androidx.annotation.NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static DialogAppUpgradeBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static DialogAppUpgradeBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root. addView below does so when attachToParent is true, and
    // it needs a non-null parent for that.
    View root = inflater.inflate(R.layout.dialog_app_upgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static DialogAppUpgradeBinding bind(@androidx.annotation.NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // All six lookups share one id variable. If btn_ok, iv_del and iv_icon are found but
    // tv_content is absent, the break leaves id at tv_content, and tv_num and view are never
    // looked up.
    missingId: {
      id = R.id.btn_ok;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.iv_del;
      ImageView ivDel = ViewBindings.findChildViewById(rootView, id);
      if (ivDel == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_num;
      TextView tvNum = ViewBindings.findChildViewById(rootView, id);
      if (tvNum == null) {
        break missingId;
      }

      id = R.id.view;
      // Because this lookup is typed View, it cannot fail on class; it fails only when no
      // descendant has this id.
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root raises a
      // ClassCastException.
      return new DialogAppUpgradeBinding((ConstraintLayout) rootView, btnOk, ivDel, ivIcon, tvContent, tvNum, view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
