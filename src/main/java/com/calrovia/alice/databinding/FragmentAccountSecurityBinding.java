/*
 * Binds the account-security screen layout, giving typed access to its confirm button, two layout
 * groups, the toolbar, two switches and the XTextView rows. inflate builds the tree from
 * R.layout.fragment_account_security and passes its root to bind. bind resolves each child by ID
 * in a fixed order, wraps the toolbar view in a LyToolbarBinding, and only then calls the
 * constructor. The first missing ID ends the lookup with a NullPointerException naming it, so the
 * fields are never null when the binding is built through bind.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;
import com.calrovia.alice.ui.widget.XTextView;

public final class FragmentAccountSecurityBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnOk;

  @NonNull
  public final LinearLayout llLayout1;

  /**
   * Typed ConstraintLayout, whereas llLayout1 is a LinearLayout; the lookup in bind uses the same
   * type.
   */
  @NonNull
  public final ConstraintLayout llLayout2;

  /**
   * Nested binding for the included toolbar, built in bind from the view with the ID ly_toolbar.
   */
  @NonNull
  public final LyToolbarBinding lyToolbar;

  @NonNull
  public final SwitchCompat scQq;

  @NonNull
  public final SwitchCompat scWeChat;

  @NonNull
  public final TextView textView;

  @NonNull
  public final XTextView xtvCancellationAccount;

  @NonNull
  public final XTextView xtvChangePassword;

  @NonNull
  public final XTextView xtvMobile;

  @NonNull
  public final XTextView xtvPersonalId;

  @NonNull
  public final XTextView xtvQq;

  @NonNull
  public final XTextView xtvWeChat;

  /**
   * Assigns each argument unchanged; callers other than bind must supply non-null views
   * themselves.
   */
  public FragmentAccountSecurityBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnOk, @NonNull LinearLayout llLayout1, @NonNull ConstraintLayout llLayout2,
      @NonNull LyToolbarBinding lyToolbar, @NonNull SwitchCompat scQq,
      @NonNull SwitchCompat scWeChat, @NonNull TextView textView,
      @NonNull XTextView xtvCancellationAccount, @NonNull XTextView xtvChangePassword,
      @NonNull XTextView xtvMobile, @NonNull XTextView xtvPersonalId, @NonNull XTextView xtvQq,
      @NonNull XTextView xtvWeChat) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.llLayout1 = llLayout1;
    this.llLayout2 = llLayout2;
    this.lyToolbar = lyToolbar;
    this.scQq = scQq;
    this.scWeChat = scWeChat;
    this.textView = textView;
    this.xtvCancellationAccount = xtvCancellationAccount;
    this.xtvChangePassword = xtvChangePassword;
    this.xtvMobile = xtvMobile;
    this.xtvPersonalId = xtvPersonalId;
    this.xtvQq = xtvQq;
    this.xtvWeChat = xtvWeChat;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountSecurityBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountSecurityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here. Inflating with attach set to false
    // keeps the returned view the layout root, and addView below attaches it when requested, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_account_security, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountSecurityBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the absent view. For
    // example, if sc_qq is missing, the error names sc_qq and nothing after it is searched.
    missingId: {
      id = R.id.btn_ok;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.ll_layout_1;
      LinearLayout llLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (llLayout1 == null) {
        break missingId;
      }

      id = R.id.ll_layout_2;
      ConstraintLayout llLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (llLayout2 == null) {
        break missingId;
      }

      id = R.id.ly_toolbar;
      View lyToolbar = ViewBindings.findChildViewById(rootView, id);
      if (lyToolbar == null) {
        break missingId;
      }
      // The toolbar is bound as soon as it is found, before the switches and rows, so its own
      // lookups run even if a later view here turns out to be missing.
      LyToolbarBinding binding_lyToolbar = LyToolbarBinding.bind(lyToolbar);

      id = R.id.sc_qq;
      SwitchCompat scQq = ViewBindings.findChildViewById(rootView, id);
      if (scQq == null) {
        break missingId;
      }

      id = R.id.sc_weChat;
      SwitchCompat scWeChat = ViewBindings.findChildViewById(rootView, id);
      if (scWeChat == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.xtv_cancellation_account;
      XTextView xtvCancellationAccount = ViewBindings.findChildViewById(rootView, id);
      if (xtvCancellationAccount == null) {
        break missingId;
      }

      id = R.id.xtv_change_password;
      XTextView xtvChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (xtvChangePassword == null) {
        break missingId;
      }

      id = R.id.xtv_mobile;
      XTextView xtvMobile = ViewBindings.findChildViewById(rootView, id);
      if (xtvMobile == null) {
        break missingId;
      }

      id = R.id.xtv_personal_id;
      XTextView xtvPersonalId = ViewBindings.findChildViewById(rootView, id);
      if (xtvPersonalId == null) {
        break missingId;
      }

      id = R.id.xtv_qq;
      XTextView xtvQq = ViewBindings.findChildViewById(rootView, id);
      if (xtvQq == null) {
        break missingId;
      }

      id = R.id.xtv_weChat;
      XTextView xtvWeChat = ViewBindings.findChildViewById(rootView, id);
      if (xtvWeChat == null) {
        break missingId;
      }

      // Reached only after all thirteen child lookups succeed; the root cast requires a
      // ConstraintLayout at the top of the layout.
      return new FragmentAccountSecurityBinding((ConstraintLayout) rootView, btnOk, llLayout1,
          llLayout2, binding_lyToolbar, scQq, scWeChat, textView, xtvCancellationAccount,
          xtvChangePassword, xtvMobile, xtvPersonalId, xtvQq, xtvWeChat);
    }
    // getResourceName converts the stored ID into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
