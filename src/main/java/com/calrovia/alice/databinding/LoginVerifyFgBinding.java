/*
 * Binds login_verify_fg, a LinearLayout root with fourteen required children: three EditText
 * inputs, two CheckBox controls, an ImageView, two nested LinearLayout groups and six TextView
 * items. Both inflate overloads end in bind, which resolves each child by id in field order, and
 * the binding object exists only if all fourteen are found. The result is a set of final
 * references for callers to read; it holds no other state.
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
 * Binds login_verify_fg.
 */
public final class LoginVerifyFgBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView btnLogin;

  @NonNull
  public final CheckBox cbEye;

  @NonNull
  public final CheckBox cbPrivacy;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etMobile;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout lyPassword;

  @NonNull
  public final LinearLayout lyPrivacy;

  @NonNull
  public final TextView tvArea;

  @NonNull
  public final TextView tvPassword;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVerify;

  /**
   * Takes the root plus one argument per child in the same order bind resolves them; no argument
   * is checked here.
   */
  public LoginVerifyFgBinding(@NonNull LinearLayout rootView, @NonNull TextView btnLogin,
      @NonNull CheckBox cbEye, @NonNull CheckBox cbPrivacy, @NonNull EditText etCode,
      @NonNull EditText etMobile, @NonNull EditText etPassword, @NonNull ImageView ivBack,
      @NonNull LinearLayout lyPassword, @NonNull LinearLayout lyPrivacy, @NonNull TextView tvArea,
      @NonNull TextView tvPassword, @NonNull TextView tvPrivacy, @NonNull TextView tvTitle,
      @NonNull TextView tvVerify) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.cbEye = cbEye;
    this.cbPrivacy = cbPrivacy;
    this.etCode = etCode;
    this.etMobile = etMobile;
    this.etPassword = etPassword;
    this.ivBack = ivBack;
    this.lyPassword = lyPassword;
    this.lyPrivacy = lyPrivacy;
    this.tvArea = tvArea;
    this.tvPassword = tvPassword;
    this.tvPrivacy = tvPrivacy;
    this.tvTitle = tvTitle;
    this.tvVerify = tvVerify;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginVerifyFgBinding inflate(@NonNull LayoutInflater inflater) {
    // Form for callers with no container at hand; equivalent to passing a null parent and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginVerifyFgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the explicit addView below does, only if asked, and would fail on
    // a null parent.
    View root = inflater.inflate(R.layout.login_verify_fg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginVerifyFgBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it identifies the missing view for
    // the exception message.
    int id;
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

      id = R.id.cb_privacy;
      CheckBox cbPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (cbPrivacy == null) {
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

      // ly_password and ly_privacy are both looked up as LinearLayout; a view of another type
      // under either id throws ClassCastException at the assignment instead of breaking out.
      id = R.id.ly_password;
      LinearLayout lyPassword = ViewBindings.findChildViewById(rootView, id);
      if (lyPassword == null) {
        break missingId;
      }

      id = R.id.ly_privacy;
      LinearLayout lyPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (lyPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_area;
      TextView tvArea = ViewBindings.findChildViewById(rootView, id);
      if (tvArea == null) {
        break missingId;
      }

      id = R.id.tv_password;
      TextView tvPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvPassword == null) {
        break missingId;
      }

      id = R.id.tv_privacy;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_verify;
      TextView tvVerify = ViewBindings.findChildViewById(rootView, id);
      if (tvVerify == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded; the root itself must be a LinearLayout
      // or this cast throws.
      return new LoginVerifyFgBinding((LinearLayout) rootView, btnLogin, cbEye, cbPrivacy, etCode,
          etMobile, etPassword, ivBack, lyPassword, lyPrivacy, tvArea, tvPassword, tvPrivacy,
          tvTitle, tvVerify);
    }
    // If, say, tv_title is absent, the twelve lookups before it succeed, id is left at
    // R.id.tv_title, and its resource name appears in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
