/*
 * Binds the dialog_replace_dials layout: a LinearLayout root with an ImageFilterView, four
 * TextViews for title, content, OK and cancel, and a Space. inflate builds the tree, and bind
 * looks up all six children by id in a fixed order. bind either returns the filled binding or
 * throws with the name of the first child it could not find.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

public final class DialogReplaceDialsBinding implements ViewBinding {
  @androidx.annotation.NonNull
  public final LinearLayout rootView;

  /**
   * ImageFilterView comes from the ConstraintLayout library, and the view at iv_img must be of
   * that type for the lookup's cast to succeed.
   */
  @androidx.annotation.NonNull
  public final ImageFilterView ivImg;

  @androidx.annotation.NonNull
  public final TextView tvCancel;

  @androidx.annotation.NonNull
  public final TextView tvContent;

  @androidx.annotation.NonNull
  public final TextView tvOk;

  @androidx.annotation.NonNull
  public final TextView tvTitle;

  /**
   * Space draws nothing, but it is still required: a layout without v_space makes bind throw.
   */
  @androidx.annotation.NonNull
  public final Space vSpace;

  public DialogReplaceDialsBinding(@androidx.annotation.NonNull LinearLayout rootView,
      @androidx.annotation.NonNull ImageFilterView ivImg, @androidx.annotation.NonNull TextView tvCancel,
      @androidx.annotation.NonNull TextView tvContent, @androidx.annotation.NonNull TextView tvOk,
      @androidx.annotation.NonNull TextView tvTitle, @androidx.annotation.NonNull Space vSpace) {
    this.rootView = rootView;
    this.ivImg = ivImg;
    this.tvCancel = tvCancel;
    this.tvContent = tvContent;
    this.tvOk = tvOk;
    this.tvTitle = tvTitle;
    this.vSpace = vSpace;
  }

  @androidx.annotation.NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static DialogReplaceDialsBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static DialogReplaceDialsBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. When attachToParent is true, addView below attaches the root
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_replace_dials, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static DialogReplaceDialsBinding bind(@androidx.annotation.NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The lookup order is iv_img, tv_cancel, tv_content, tv_ok, tv_title, v_space. With only
    // v_space absent, five lookups succeed, then the break leaves id at v_space and the message
    // names it.
    missingId: {
      id = R.id.iv_img;
      ImageFilterView ivImg = ViewBindings.findChildViewById(rootView, id);
      if (ivImg == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_space;
      Space vSpace = ViewBindings.findChildViewById(rootView, id);
      if (vSpace == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; any other root type raises a ClassCastException.
      return new DialogReplaceDialsBinding((LinearLayout) rootView, ivImg, tvCancel, tvContent, tvOk, tvTitle,
          vSpace);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
