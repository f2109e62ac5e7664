/*
 * Binds the setting_message_remind layout, giving typed fields for its SwitchCompat, RecyclerView
 * and TextView under a LinearLayout root. The inflate overloads only create the view tree; bind
 * does the checking. It resolves cb_open, rv_list and tv_tips in that order and stops at the first
 * one not found.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

public final class SettingMessageRemindBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SwitchCompat cbOpen;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView tvTips;

  public SettingMessageRemindBinding(@NonNull LinearLayout rootView, @NonNull SwitchCompat cbOpen,
      @NonNull RecyclerView rvList, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.cbOpen = cbOpen;
    this.rvList = rvList;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingMessageRemindBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates with no parent, so the root is created detached and gets
    // no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingMessageRemindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.setting_message_remind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingMessageRemindBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cb_open;
      // The cb_open view is declared as SwitchCompat, so the layout must place a SwitchCompat or a
      // subclass at that id, or the assignment throws ClassCastException.
      SwitchCompat cbOpen = ViewBindings.findChildViewById(rootView, id);
      if (cbOpen == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      return new SettingMessageRemindBinding((LinearLayout) rootView, cbOpen, rvList, tvTips);
    }
    // getResourceName turns the numeric id back into its package:type/entry name, so the message
    // identifies the view by name. For example, it ends in id/tv_tips when only that lookup
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
