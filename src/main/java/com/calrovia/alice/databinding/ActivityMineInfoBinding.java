/*
 * Binds the activity_mine_info layout, rooted in a ConstraintLayout, to typed fields: an inner
 * ConstraintLayout, an ImageView, an ImageFilterView, a LinearLayout, a nested toolbar binding, a
 * TextView, a plain View and five XTextView fields. An inflate overload creates the tree and
 * passes it to bind, or bind takes a tree the caller already has. bind looks up all twelve ids in
 * order and returns an instance only if each is found; otherwise it throws a NullPointerException
 * naming the first missing id.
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
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;
import com.calrovia.alice.ui.widget.XTextView;

public final class ActivityMineInfoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clLayout;

  /**
   * Declared as an ImageView, so the view behind fl_next must be an ImageView or a subclass for
   * the lookup's assignment to succeed.
   */
  @NonNull
  public final ImageView flNext;

  @NonNull
  public final ImageFilterView ivAvatar;

  @NonNull
  public final LinearLayout llLayout1;

  @NonNull
  public final LyToolbarBinding lyToolbar;

  @NonNull
  public final TextView text;

  /**
   * Typed only as View, so a widget of any class carrying the id view satisfies the lookup.
   */
  @NonNull
  public final View view;

  @NonNull
  public final XTextView xtvUserBirth;

  @NonNull
  public final XTextView xtvUserGender;

  @NonNull
  public final XTextView xtvUserHeight;

  @NonNull
  public final XTextView xtvUserNickNam;

  @NonNull
  public final XTextView xtvUserWeight;

  /**
   * Only stores the arguments; bind is the path that ensures each was found.
   */
  public ActivityMineInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clLayout, @NonNull ImageView flNext,
      @NonNull ImageFilterView ivAvatar, @NonNull LinearLayout llLayout1,
      @NonNull LyToolbarBinding lyToolbar, @NonNull TextView text, @NonNull View view,
      @NonNull XTextView xtvUserBirth, @NonNull XTextView xtvUserGender,
      @NonNull XTextView xtvUserHeight, @NonNull XTextView xtvUserNickNam,
      @NonNull XTextView xtvUserWeight) {
    this.rootView = rootView;
    this.clLayout = clLayout;
    this.flNext = flNext;
    this.ivAvatar = ivAvatar;
    this.llLayout1 = llLayout1;
    this.lyToolbar = lyToolbar;
    this.text = text;
    this.view = view;
    this.xtvUserBirth = xtvUserBirth;
    this.xtvUserGender = xtvUserGender;
    this.xtvUserHeight = xtvUserHeight;
    this.xtvUserNickNam = xtvUserNickNam;
    this.xtvUserWeight = xtvUserWeight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so nothing is attached and no container supplies layout params.
   */
  @NonNull
  public static ActivityMineInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMineInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns this layout's root rather than parent; attaching,
    // when asked, happens below through addView, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_mine_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMineInfoBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cl_layout;
      ConstraintLayout clLayout = ViewBindings.findChildViewById(rootView, id);
      if (clLayout == null) {
        break missingId;
      }

      id = R.id.fl_next;
      ImageView flNext = ViewBindings.findChildViewById(rootView, id);
      if (flNext == null) {
        break missingId;
      }

      // The generic lookup takes its type from this assignment, so a view of another class with
      // this id fails with a ClassCastException rather than returning null.
      id = R.id.iv_avatar;
      ImageFilterView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ll_layout_1;
      LinearLayout llLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (llLayout1 == null) {
        break missingId;
      }

      id = R.id.ly_toolbar;
      View lyToolbar = ViewBindings.findChildViewById(rootView, id);
      if (lyToolbar == null) {
        break missingId;
      }
      // Built at once so the stored field is the sub-binding, not the raw ly_toolbar view.
      LyToolbarBinding lyToolbarBinding = LyToolbarBinding.bind(lyToolbar);

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.xtv_user_birth;
      XTextView xtvUserBirth = ViewBindings.findChildViewById(rootView, id);
      if (xtvUserBirth == null) {
        break missingId;
      }

      id = R.id.xtv_user_gender;
      XTextView xtvUserGender = ViewBindings.findChildViewById(rootView, id);
      if (xtvUserGender == null) {
        break missingId;
      }

      id = R.id.xtv_user_height;
      XTextView xtvUserHeight = ViewBindings.findChildViewById(rootView, id);
      if (xtvUserHeight == null) {
        break missingId;
      }

      id = R.id.xtv_user_nick_nam;
      XTextView xtvUserNickNam = ViewBindings.findChildViewById(rootView, id);
      if (xtvUserNickNam == null) {
        break missingId;
      }

      id = R.id.xtv_user_weight;
      XTextView xtvUserWeight = ViewBindings.findChildViewById(rootView, id);
      if (xtvUserWeight == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; casting the root to ConstraintLayout is
      // the last check.
      return new ActivityMineInfoBinding((ConstraintLayout) rootView, clLayout, flNext, ivAvatar,
          llLayout1, lyToolbarBinding, text, view, xtvUserBirth, xtvUserGender, xtvUserHeight,
          xtvUserNickNam, xtvUserWeight);
    }
    // For example, with xtv_user_height missing, id holds R.id.xtv_user_height at the break and
    // the message ends with id/xtv_user_height; xtv_user_nick_nam and xtv_user_weight go
    // unchecked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
