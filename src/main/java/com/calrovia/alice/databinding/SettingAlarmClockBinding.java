/*
 * Binds the setting_alarm_clock layout, a LinearLayout root with four required children: a
 * TextView stored as btnAdd, a LinearLayout, a RecyclerView and a TextView. inflate builds the
 * layout and passes its root to bind. bind finds each child by ID in declaration order and throws
 * a NullPointerException naming the first one absent.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

/**
 * Used to inflate layout
 * setting_alarm_clock.xml.
 */
@SuppressWarnings("all")
public final class SettingAlarmClockBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView btnAdd;

  /**
   * The binding only holds this view and rvList and never changes their visibility itself.
   */
  @NonNull
  public final LinearLayout lyEmpty;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView tvTips;

  public SettingAlarmClockBinding(@NonNull LinearLayout rootView, @NonNull TextView btnAdd,
      @NonNull LinearLayout lyEmpty, @NonNull RecyclerView rvList, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.lyEmpty = lyEmpty;
    this.rvList = rvList;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingAlarmClockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingAlarmClockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is not attached by the inflater, so bind receives the LinearLayout root rather than
    // the parent.
    View root = inflater.inflate(R.layout.setting_alarm_clock, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingAlarmClockBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run btn_add, ly_empty, rv_list, tv_tips. The first null leaves this block with id
    // set to that ID, so a layout lacking rv_list and tv_tips reports rv_list.
    missingId: {
      id = R.id.btn_add;
      TextView btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.ly_empty;
      LinearLayout lyEmpty = ViewBindings.findChildViewById(rootView, id);
      if (lyEmpty == null) {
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

      // Reached only after all four lookups succeed. The cast requires a LinearLayout root.
      return new SettingAlarmClockBinding((LinearLayout) rootView, btnAdd, lyEmpty, rvList, tvTips);
    }
    // Converts the failing numeric ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
