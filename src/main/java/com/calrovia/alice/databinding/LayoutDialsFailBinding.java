/*
 * Binds a layout rooted in a ConstraintLayout that holds an OK button and an image. It is built
 * only through bind, which FragmentDialsRecommendBinding calls on its included subtree. The root
 * is checked for btn_ok and then iv_empty, and a missing one raises NullPointerException carrying
 * its resource name.
 */
package com.calrovia.alice.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.calrovia.alice.R;

public final class LayoutDialsFailBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnOk;

  /**
   * Not a child view: bind stores the cast root here, so this is the same instance as rootView.
   */
  @NonNull
  public final ConstraintLayout dialsFail;

  @NonNull
  public final ImageView ivEmpty;

  public LayoutDialsFailBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnOk, @NonNull ConstraintLayout dialsFail,
      @NonNull ImageView ivEmpty) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.dialsFail = dialsFail;
    this.ivEmpty = ivEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialsFailBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    missingId: {
      id = R.id.btn_ok;
      MaterialButton btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      // This cast runs before iv_empty is looked up. A root of the wrong type that contains btn_ok
      // throws ClassCastException even if iv_empty is also absent.
      ConstraintLayout dialsFail = (ConstraintLayout) rootView;

      id = R.id.iv_empty;
      ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      return new LayoutDialsFailBinding((ConstraintLayout) rootView, btnOk, dialsFail, ivEmpty);
    }
    // Example: if btn_ok is present but iv_empty is not, id holds R.id.iv_empty, and its full
    // resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
