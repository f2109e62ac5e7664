/*
 * Exposes the setting_language layout's LinearLayout root, one divider View and two RadioButtons
 * as typed fields. Each inflate overload ends in bind, which looks up the three children in order.
 * bind either builds the binding or throws naming the first id that is absent.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

public final class SettingLanguageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View dividerSecond;

  @NonNull
  public final RadioButton rbEn;

  @NonNull
  public final RadioButton rbZh;

  public SettingLanguageBinding(@NonNull LinearLayout rootView, @NonNull View dividerSecond,
      @NonNull RadioButton rbEn, @NonNull RadioButton rbZh) {
    this.rootView = rootView;
    this.dividerSecond = dividerSecond;
    this.rbEn = rbEn;
    this.rbZh = rbZh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so the call returns it rather than the parent. A true
    // attachToParent requires a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.setting_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingLanguageBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // divider_second is also used as an id in setting_heart_rate. findChildViewById searches
      // only below this rootView, so matching ids in other trees do not interfere.
      id = R.id.divider_second;
      View dividerSecond = ViewBindings.findChildViewById(rootView, id);
      if (dividerSecond == null) {
        break missingId;
      }

      id = R.id.rb_en;
      RadioButton rbEn = ViewBindings.findChildViewById(rootView, id);
      if (rbEn == null) {
        break missingId;
      }

      id = R.id.rb_zh;
      RadioButton rbZh = ViewBindings.findChildViewById(rootView, id);
      if (rbZh == null) {
        break missingId;
      }

      return new SettingLanguageBinding((LinearLayout) rootView, dividerSecond, rbEn, rbZh);
    }
    // For a layout lacking rb_zh, id holds R.id.rb_zh here, because the two earlier lookups
    // succeeded before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
