/*
 * Binds the five required children of the mine_helpcenter_activity layout, which has a
 * ConstraintLayout root, into final fields. inflate builds the layout and passes its root to bind.
 * bind finds each child by ID in declaration order and throws a NullPointerException naming the
 * first one it cannot find.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

/**
 * Used to inflate layout
 * mine_helpcenter_activity.xml.
 */
@SuppressWarnings("all")
public final class MineHelpcenterActivityBinding implements ViewBinding {
  /**
   * bind casts its argument to ConstraintLayout, so the layout's top element must be of that type.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCall;

  @NonNull
  public final TextView btnCommit;

  @NonNull
  public final LinearLayout lyBottom;

  @NonNull
  public final FrameLayout lyContainer;

  /**
   * Plain View, so only View methods apply to it without a cast.
   */
  @NonNull
  public final View vShadow;

  public MineHelpcenterActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnCall, @NonNull TextView btnCommit, @NonNull LinearLayout lyBottom,
      @NonNull FrameLayout lyContainer, @NonNull View vShadow) {
    this.rootView = rootView;
    this.btnCall = btnCall;
    this.btnCommit = btnCommit;
    this.lyBottom = lyBottom;
    this.lyContainer = lyContainer;
    this.vShadow = vShadow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MineHelpcenterActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MineHelpcenterActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, and the parent only supplies layout params. The explicit
    // addView below keeps the value passed to bind as the layout's own root.
    View root = inflater.inflate(R.layout.mine_helpcenter_activity, parent, false);
    // A true flag requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MineHelpcenterActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A null from any lookup jumps past the return to the error path, with id holding the failing
    // ID. With both btn_call and v_shadow missing, the message names btn_call.
    missingId: {
      id = R.id.btn_call;
      TextView btnCall = ViewBindings.findChildViewById(rootView, id);
      if (btnCall == null) {
        break missingId;
      }

      id = R.id.btn_commit;
      TextView btnCommit = ViewBindings.findChildViewById(rootView, id);
      if (btnCommit == null) {
        break missingId;
      }

      id = R.id.ly_bottom;
      LinearLayout lyBottom = ViewBindings.findChildViewById(rootView, id);
      if (lyBottom == null) {
        break missingId;
      }

      id = R.id.ly_container;
      FrameLayout lyContainer = ViewBindings.findChildViewById(rootView, id);
      if (lyContainer == null) {
        break missingId;
      }

      id = R.id.v_shadow;
      View vShadow = ViewBindings.findChildViewById(rootView, id);
      if (vShadow == null) {
        break missingId;
      }

      return new MineHelpcenterActivityBinding((ConstraintLayout) rootView, btnCall, btnCommit,
          lyBottom, lyContainer, vShadow);
    }
    // Resolves the numeric ID to its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
