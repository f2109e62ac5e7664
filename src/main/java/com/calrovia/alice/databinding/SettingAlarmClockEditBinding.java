/*
 * Gives typed access to the views of the setting_alarm_clock_edit layout. The inflate overloads
 * build that layout and pass its root to bind. bind looks up each required child by ID and wraps
 * the tool_bar child in a nested LyToolbarBinding. It then either returns an instance holding all
 * of them or throws, naming the first view it could not find.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

public final class SettingAlarmClockEditBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView btnDelete;

  @NonNull
  public final LinearLayout lyRemindTime;

  @NonNull
  public final RecyclerView rvTag;

  @NonNull
  public final FrameLayout timeWheel;

  @NonNull
  public final LyToolbarBinding toolBar;

  @NonNull
  public final TextView tvRemind;

  public SettingAlarmClockEditBinding(@NonNull LinearLayout rootView, @NonNull TextView btnDelete,
      @NonNull LinearLayout lyRemindTime, @NonNull RecyclerView rvTag,
      @NonNull FrameLayout timeWheel, @NonNull LyToolbarBinding toolBar,
      @NonNull TextView tvRemind) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.lyRemindTime = lyRemindTime;
    this.rvTag = rvTag;
    this.timeWheel = timeWheel;
    this.toolBar = toolBar;
    this.tvRemind = tvRemind;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingAlarmClockEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingAlarmClockEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the layout parameters resolve while root
    // stays the layout's own root, so bind gets the right view. Attaching happens below only on
    // request, and then parent must be non-null.
    View root = inflater.inflate(R.layout.setting_alarm_clock_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingAlarmClockEditBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // A null lookup breaks out of this block, which skips the return and reaches the throw with id
    // still set to the failing ID. Lookups run in listed order, so if rv_tag and tv_remind are
    // both absent, rv_tag is the one named.
    missingId: {
      id = R.id.btn_delete;
      TextView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.ly_remind_time;
      LinearLayout lyRemindTime = ViewBindings.findChildViewById(rootView, id);
      if (lyRemindTime == null) {
        break missingId;
      }

      id = R.id.rv_tag;
      RecyclerView rvTag = ViewBindings.findChildViewById(rootView, id);
      if (rvTag == null) {
        break missingId;
      }

      id = R.id.time_wheel;
      FrameLayout timeWheel = ViewBindings.findChildViewById(rootView, id);
      if (timeWheel == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      View toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }
      // Wraps the found toolbar view in its own binding before the remaining lookups run.
      LyToolbarBinding binding_toolBar = LyToolbarBinding.bind(toolBar);

      id = R.id.tv_remind;
      TextView tvRemind = ViewBindings.findChildViewById(rootView, id);
      if (tvRemind == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed. rootView must be a LinearLayout or this cast
      // fails.
      return new SettingAlarmClockEditBinding((LinearLayout) rootView, btnDelete, lyRemindTime,
          rvTag, timeWheel, binding_toolBar, tvRemind);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
