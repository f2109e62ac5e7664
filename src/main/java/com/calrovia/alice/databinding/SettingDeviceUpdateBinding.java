/*
 * Gives typed access to the views of the setting_device_update layout: a button-like text view, an
 * icon, five text views and a nested toolbar binding. inflate builds the layout and hands its root
 * to bind. bind resolves the eight children by ID in a fixed order and wraps the ly_toolbar view
 * in a LyToolbarBinding. It returns an instance only when every lookup succeeds; otherwise it
 * throws with the resource name of the first missing view.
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

public final class SettingDeviceUpdateBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView btnOk;

  @NonNull
  public final ImageView ivIcon;

  /**
   * Holds a nested binding built in bind from the ly_toolbar view, rather than that view itself.
   */
  @NonNull
  public final LyToolbarBinding lyToolbar;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSchedule;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvVersion;

  public SettingDeviceUpdateBinding(@NonNull LinearLayout rootView, @NonNull TextView btnOk,
      @NonNull ImageView ivIcon, @NonNull LyToolbarBinding lyToolbar, @NonNull TextView tvContent,
      @NonNull TextView tvName, @NonNull TextView tvSchedule, @NonNull TextView tvTips,
      @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.ivIcon = ivIcon;
    this.lyToolbar = lyToolbar;
    this.tvContent = tvContent;
    this.tvName = tvName;
    this.tvSchedule = tvSchedule;
    this.tvTips = tvTips;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingDeviceUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingDeviceUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps root as the layout's own root for bind.
    // Attaching is done by hand only on request, and then parent must be non-null.
    View root = inflater.inflate(R.layout.setting_device_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingDeviceUpdateBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // A null lookup breaks out of this block to the throw below, with id still naming the failed
    // lookup. If ly_toolbar is absent, bind throws before any text view is looked up, and the
    // nested binding is never built.
    missingId: {
      id = R.id.btn_ok;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ly_toolbar;
      View lyToolbar = ViewBindings.findChildViewById(rootView, id);
      if (lyToolbar == null) {
        break missingId;
      }
      // Built only after the null check, so LyToolbarBinding.bind is never handed a null view from
      // here.
      LyToolbarBinding binding_lyToolbar = LyToolbarBinding.bind(lyToolbar);

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_schedule;
      TextView tvSchedule = ViewBindings.findChildViewById(rootView, id);
      if (tvSchedule == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed; the cast requires the root to be a
      // LinearLayout.
      return new SettingDeviceUpdateBinding((LinearLayout) rootView, btnOk, ivIcon,
          binding_lyToolbar, tvContent, tvName, tvSchedule, tvTips, tvVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
