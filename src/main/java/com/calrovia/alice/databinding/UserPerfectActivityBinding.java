/*
 * Binds the user_perfect_activity layout, a form under a LinearLayout root. It holds an ImageView,
 * a TextView btnSubmit, five LinearLayout rows for nick, gender, birth, height and weight, and
 * five TextViews. Inflate and bind share one path that ends in bind, which resolves all twelve
 * children once and throws on the first absent id. Every returned binding therefore has all twelve
 * fields set.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

public final class UserPerfectActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * btnSubmit is declared as TextView, so the btn_submit entry must be a TextView or a subclass
   * such as Button; anything else fails with ClassCastException during bind.
   */
  @NonNull
  public final TextView btnSubmit;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final LinearLayout lyBirth;

  @NonNull
  public final LinearLayout lyGender;

  @NonNull
  public final LinearLayout lyHeight;

  @NonNull
  public final LinearLayout lyNick;

  @NonNull
  public final LinearLayout lyWeight;

  @NonNull
  public final TextView tvBirth;

  @NonNull
  public final TextView tvGender;

  @NonNull
  public final TextView tvHeight;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvWeight;

  public UserPerfectActivityBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnSubmit, @NonNull ImageView ivAvatar, @NonNull LinearLayout lyBirth,
      @NonNull LinearLayout lyGender, @NonNull LinearLayout lyHeight, @NonNull LinearLayout lyNick,
      @NonNull LinearLayout lyWeight, @NonNull TextView tvBirth, @NonNull TextView tvGender,
      @NonNull TextView tvHeight, @NonNull TextView tvName, @NonNull TextView tvWeight) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.ivAvatar = ivAvatar;
    this.lyBirth = lyBirth;
    this.lyGender = lyGender;
    this.lyHeight = lyHeight;
    this.lyNick = lyNick;
    this.lyWeight = lyWeight;
    this.tvBirth = tvBirth;
    this.tvGender = tvGender;
    this.tvHeight = tvHeight;
    this.tvName = tvName;
    this.tvWeight = tvWeight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserPerfectActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserPerfectActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_perfect_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserPerfectActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups follow field order, from btn_submit to tv_weight. A layout missing both ly_gender
      // and tv_name is reported as missing ly_gender, because the block is left at the first null.
      id = R.id.btn_submit;
      TextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ly_birth;
      LinearLayout lyBirth = ViewBindings.findChildViewById(rootView, id);
      if (lyBirth == null) {
        break missingId;
      }

      id = R.id.ly_gender;
      LinearLayout lyGender = ViewBindings.findChildViewById(rootView, id);
      if (lyGender == null) {
        break missingId;
      }

      id = R.id.ly_height;
      LinearLayout lyHeight = ViewBindings.findChildViewById(rootView, id);
      if (lyHeight == null) {
        break missingId;
      }

      id = R.id.ly_nick;
      LinearLayout lyNick = ViewBindings.findChildViewById(rootView, id);
      if (lyNick == null) {
        break missingId;
      }

      id = R.id.ly_weight;
      LinearLayout lyWeight = ViewBindings.findChildViewById(rootView, id);
      if (lyWeight == null) {
        break missingId;
      }

      id = R.id.tv_birth;
      TextView tvBirth = ViewBindings.findChildViewById(rootView, id);
      if (tvBirth == null) {
        break missingId;
      }

      id = R.id.tv_gender;
      TextView tvGender = ViewBindings.findChildViewById(rootView, id);
      if (tvGender == null) {
        break missingId;
      }

      id = R.id.tv_height;
      TextView tvHeight = ViewBindings.findChildViewById(rootView, id);
      if (tvHeight == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_weight;
      TextView tvWeight = ViewBindings.findChildViewById(rootView, id);
      if (tvWeight == null) {
        break missingId;
      }

      // The LinearLayout cast is applied only after every lookup has passed, so a wrongly typed
      // root surfaces as ClassCastException even when all twelve ids exist.
      return new UserPerfectActivityBinding((LinearLayout) rootView, btnSubmit, ivAvatar, lyBirth,
          lyGender, lyHeight, lyNick, lyWeight, tvBirth, tvGender, tvHeight, tvName, tvWeight);
    }
    // id still holds the last value assigned before the break, which is the id whose lookup
    // failed. getResourceName renders it as package:id/name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
