/*
 * Gives typed access to the password-change layout: a LinearLayout root, an OK TextView, two
 * EditTexts and a nested toolbar binding. inflate produces the tree and calls bind. bind searches
 * btn_ok, et_new_password, et_password and ly_toolbar in that order and constructs the holder only
 * when all four have been found.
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
 * Binds fragment_change_password.
 */
public final class FragmentChangePasswordBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView btnOk;

  @NonNull
  public final EditText etNewPassword;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final LyToolbarBinding lyToolbar;

  /**
   * Assigns each argument to its own field; etNewPassword and etPassword stay distinct views,
   * matching the parameter order.
   */
  public FragmentChangePasswordBinding(@NonNull LinearLayout rootView, @NonNull TextView btnOk,
      @NonNull EditText etNewPassword, @NonNull EditText etPassword,
      @NonNull LyToolbarBinding lyToolbar) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.etNewPassword = etNewPassword;
    this.etPassword = etPassword;
    this.lyToolbar = lyToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; the optional addView below requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_change_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChangePasswordBinding bind(@NonNull View rootView) {
    int id;
    // If btn_ok is found but et_new_password is not, id holds R.id.et_new_password at the break,
    // and et_password and ly_toolbar are never searched.
    missingId: {
      id = R.id.btn_ok;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.et_new_password;
      EditText etNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (etNewPassword == null) {
        break missingId;
      }

      id = R.id.et_password;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.ly_toolbar;
      View lyToolbar = ViewBindings.findChildViewById(rootView, id);
      if (lyToolbar == null) {
        break missingId;
      }
      // The toolbar is the last child checked, so its wrapper is made only after the other three
      // lookups have succeeded.
      LyToolbarBinding binding_lyToolbar = LyToolbarBinding.bind(lyToolbar);

      return new FragmentChangePasswordBinding((LinearLayout) rootView, btnOk, etNewPassword,
          etPassword, binding_lyToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
