/*
 * Holds the account-cancel layout's LinearLayout root with an OK TextView, a code EditText, a
 * nested toolbar binding and a verify TextView. bind finds the children in the order btn_ok,
 * et_code, ly_toolbar, tv_verify, wrapping the toolbar view in LyToolbarBinding as it goes. It
 * builds the holder only after the last child is found. The first absent child is reported by
 * resource name in a NullPointerException.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

/**
 * Binds fragment_cancel_account.
 */
public final class FragmentCancelAccountBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView btnOk;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final LyToolbarBinding lyToolbar;

  @NonNull
  public final TextView tvVerify;

  /**
   * Stores the arguments as given; lyToolbar is the wrapper, not the raw toolbar view.
   */
  public FragmentCancelAccountBinding(@NonNull LinearLayout rootView, @NonNull TextView btnOk,
      @NonNull EditText etCode, @NonNull LyToolbarBinding lyToolbar, @NonNull TextView tvVerify) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.etCode = etCode;
    this.lyToolbar = lyToolbar;
    this.tvVerify = tvVerify;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCancelAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCancelAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that bind receives the layout root; the later addView needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_cancel_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCancelAccountBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_ok;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.et_code;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.ly_toolbar;
      View lyToolbar = ViewBindings.findChildViewById(rootView, id);
      if (lyToolbar == null) {
        break missingId;
      }
      // Wrapping happens before tv_verify is searched, so the wrapper is built even when binding
      // then fails on tv_verify.
      LyToolbarBinding binding_lyToolbar = LyToolbarBinding.bind(lyToolbar);

      id = R.id.tv_verify;
      TextView tvVerify = ViewBindings.findChildViewById(rootView, id);
      if (tvVerify == null) {
        break missingId;
      }

      return new FragmentCancelAccountBinding((LinearLayout) rootView, btnOk, etCode,
          binding_lyToolbar, tvVerify);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
