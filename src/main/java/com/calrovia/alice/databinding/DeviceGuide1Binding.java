/*
 * Gives typed access to the views of the device_guide_1 layout, so callers do not repeat
 * findViewById. inflate builds the layout and hands its root to bind; bind can also be called on a
 * root that was inflated elsewhere. bind resolves five required child ids in a fixed order. It
 * either returns a fully populated instance or throws, naming the first id it could not find.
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

public final class DeviceGuide1Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView btnAllow;

  @NonNull
  public final SwitchCompat cbOpen;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView tvSkip;

  @NonNull
  public final TextView tvTips;

  public DeviceGuide1Binding(@NonNull LinearLayout rootView, @NonNull TextView btnAllow,
      @NonNull SwitchCompat cbOpen, @NonNull RecyclerView rvList, @NonNull TextView tvSkip,
      @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.btnAllow = btnAllow;
    this.cbOpen = cbOpen;
    this.rvList = rvList;
    this.tvSkip = tvSkip;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceGuide1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceGuide1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters from the root's XML
    // attributes. attachToRoot is false so the layout's own root is returned, which is what bind
    // expects. Passing attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.device_guide_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceGuide1Binding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_allow;
      TextView btnAllow = ViewBindings.findChildViewById(rootView, id);
      if (btnAllow == null) {
        break missingId;
      }

      id = R.id.cb_open;
      SwitchCompat cbOpen = ViewBindings.findChildViewById(rootView, id);
      if (cbOpen == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.tv_skip;
      TextView tvSkip = ViewBindings.findChildViewById(rootView, id);
      if (tvSkip == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new DeviceGuide1Binding((LinearLayout) rootView, btnAllow, cbOpen, rvList, tvSkip,
          tvTips);
    }
    // Reached only through a break, so id is the first lookup that came back null. Views checked
    // before it were found, and those after it were never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
