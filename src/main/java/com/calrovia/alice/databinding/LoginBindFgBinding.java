/*
 * Gives typed access to the login_bind_fg screen: a LinearLayout root with nine required children,
 * including three EditText fields, a CheckBox and several TextView controls. The two inflate
 * overloads build the view tree and hand its root to bind, which resolves each child by id, casts
 * it to the declared type and returns an immutable binding. If any child is missing, bind throws
 * before a binding exists, so callers never see a partly filled instance.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

/**
 * Binds login_bind_fg.
 */
public final class LoginBindFgBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView btnLogin;

  @NonNull
  public final CheckBox cbEye;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etMobile;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvArea;

  @NonNull
  public final TextView tvOnekey;

  @NonNull
  public final TextView tvVerify;

  public LoginBindFgBinding(@NonNull LinearLayout rootView, @NonNull TextView btnLogin,
      @NonNull CheckBox cbEye, @NonNull EditText etCode, @NonNull EditText etMobile,
      @NonNull EditText etPassword, @NonNull ImageView ivBack, @NonNull TextView tvArea,
      @NonNull TextView tvOnekey, @NonNull TextView tvVerify) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.cbEye = cbEye;
    this.etCode = etCode;
    this.etMobile = etMobile;
    this.etPassword = etPassword;
    this.ivBack = ivBack;
    this.tvArea = tvArea;
    this.tvOnekey = tvOnekey;
    this.tvVerify = tvVerify;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBindFgBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment; the caller decides where the root
    // goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginBindFgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.login_bind_fg, parent, false);
    // Requires a non-null parent whenever attachToParent is true, since the root is added to it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginBindFgBinding bind(@NonNull View rootView) {
    int id;
    // The nine lookups follow field order; id holds the id of the lookup in progress, so a break
    // leaves the failing one for the message below.
    missingId: {
      id = R.id.btn_login;
      TextView btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.cb_eye;
      CheckBox cbEye = ViewBindings.findChildViewById(rootView, id);
      if (cbEye == null) {
        break missingId;
      }

      id = R.id.et_code;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.et_mobile;
      EditText etMobile = ViewBindings.findChildViewById(rootView, id);
      if (etMobile == null) {
        break missingId;
      }

      id = R.id.et_password;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_area;
      TextView tvArea = ViewBindings.findChildViewById(rootView, id);
      if (tvArea == null) {
        break missingId;
      }

      id = R.id.tv_onekey;
      TextView tvOnekey = ViewBindings.findChildViewById(rootView, id);
      if (tvOnekey == null) {
        break missingId;
      }

      id = R.id.tv_verify;
      TextView tvVerify = ViewBindings.findChildViewById(rootView, id);
      if (tvVerify == null) {
        break missingId;
      }

      // The root is expected to be a LinearLayout; a root of another type fails with
      // ClassCastException at this point.
      return new LoginBindFgBinding((LinearLayout) rootView, btnLogin, cbEye, etCode, etMobile,
          etPassword, ivBack, tvArea, tvOnekey, tvVerify);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the exception text
    // reads Missing required view with ID: followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
