/*
 * Wraps the setting_message_remind_help layout, which has no required child views, so the binding
 * holds only its LinearLayout root.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calrovia.alice.R;

public final class SettingMessageRemindHelpBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  public SettingMessageRemindHelpBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingMessageRemindHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingMessageRemindHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.setting_message_remind_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingMessageRemindHelpBinding bind(@NonNull View rootView) {
    // There are no child lookups here, so the only check is on the root itself. A null root throws
    // NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException when the inflated root is not a LinearLayout.
    return new SettingMessageRemindHelpBinding((LinearLayout) rootView);
  }
}
