/*
 * Binds the login_main_fg layout, a LinearLayout root with seven required children: five TextView
 * items, the cbPrivacy CheckBox and the lyPrivacy LinearLayout, which bind looks up as a child,
 * not as a root. inflate creates the tree and delegates to bind; bind resolves the children in
 * alphabetical field order and stores them in final fields, so the binding is fixed for the life
 * of that view tree.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

/**
 * Binds login_main_fg.
 */
public final class LoginMainFgBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView btnLogin;

  @NonNull
  public final TextView btnQq;

  @NonNull
  public final TextView btnWechat;

  @NonNull
  public final CheckBox cbPrivacy;

  @NonNull
  public final LinearLayout lyPrivacy;

  @NonNull
  public final TextView tvGuest;

  @NonNull
  public final TextView tvPrivacy;

  public LoginMainFgBinding(@NonNull LinearLayout rootView, @NonNull TextView btnLogin,
      @NonNull TextView btnQq, @NonNull TextView btnWechat, @NonNull CheckBox cbPrivacy,
      @NonNull LinearLayout lyPrivacy, @NonNull TextView tvGuest, @NonNull TextView tvPrivacy) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.btnQq = btnQq;
    this.btnWechat = btnWechat;
    this.cbPrivacy = cbPrivacy;
    this.lyPrivacy = lyPrivacy;
    this.tvGuest = tvGuest;
    this.tvPrivacy = tvPrivacy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginMainFgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginMainFgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent without attaching so layout params are resolved, then
    // attached below only on request; a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.login_main_fg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginMainFgBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block used as an early exit: any missing child breaks out with id set to that child,
    // skipping the constructor call.
    missingId: {
      id = R.id.btn_login;
      TextView btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btn_qq;
      TextView btnQq = ViewBindings.findChildViewById(rootView, id);
      if (btnQq == null) {
        break missingId;
      }

      id = R.id.btn_wechat;
      TextView btnWechat = ViewBindings.findChildViewById(rootView, id);
      if (btnWechat == null) {
        break missingId;
      }

      id = R.id.cb_privacy;
      CheckBox cbPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (cbPrivacy == null) {
        break missingId;
      }

      id = R.id.ly_privacy;
      // lyPrivacy is resolved as a LinearLayout, so a different view type under ly_privacy fails
      // with ClassCastException rather than the missing-view error.
      LinearLayout lyPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (lyPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_guest;
      TextView tvGuest = ViewBindings.findChildViewById(rootView, id);
      if (tvGuest == null) {
        break missingId;
      }

      id = R.id.tv_privacy;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      return new LoginMainFgBinding((LinearLayout) rootView, btnLogin, btnQq, btnWechat, cbPrivacy,
          lyPrivacy, tvGuest, tvPrivacy);
    }
    // Only reached after a break, so id is never a child that was found; if only tv_guest is
    // missing, btn_login through ly_privacy are found and tv_guest is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
