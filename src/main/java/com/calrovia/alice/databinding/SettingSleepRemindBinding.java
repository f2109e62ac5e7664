/*
 * Binds the setting_sleep_remind layout, exposing a SwitchCompat, two divider Views, two
 * LinearLayout containers and two TextViews under a LinearLayout root. The inflate overloads
 * produce the view tree and hand it to bind. bind checks the seven children in field order and
 * returns a binding only when all exist; otherwise it throws with the name of the first missing
 * id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

public final class SettingSleepRemindBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SwitchCompat cbRemind;

  @NonNull
  public final View dividerRepeat;

  @NonNull
  public final View dividerTime;

  @NonNull
  public final LinearLayout lyRemindRepeat;

  @NonNull
  public final LinearLayout lyRemindTime;

  @NonNull
  public final TextView tvRepeat;

  @NonNull
  public final TextView tvTime;

  /**
   * Only stores references. The guarantee that none is null comes from bind, so code building a
   * binding directly must provide that itself.
   */
  public SettingSleepRemindBinding(@NonNull LinearLayout rootView, @NonNull SwitchCompat cbRemind,
      @NonNull View dividerRepeat, @NonNull View dividerTime, @NonNull LinearLayout lyRemindRepeat,
      @NonNull LinearLayout lyRemindTime, @NonNull TextView tvRepeat, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.cbRemind = cbRemind;
    this.dividerRepeat = dividerRepeat;
    this.dividerTime = dividerTime;
    this.lyRemindRepeat = lyRemindRepeat;
    this.lyRemindTime = lyRemindTime;
    this.tvRepeat = tvRepeat;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingSleepRemindBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the root is inflated detached and is not added to any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingSleepRemindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only for layout params while attach stays false, so inflate returns the
    // root. addView follows when attachToParent is true, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.setting_sleep_remind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingSleepRemindBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The id cb_remind also appears in setting_sedentary_remind. Lookups are confined to this
      // rootView's children, so the two layouts do not clash.
      id = R.id.cb_remind;
      SwitchCompat cbRemind = ViewBindings.findChildViewById(rootView, id);
      if (cbRemind == null) {
        break missingId;
      }

      id = R.id.divider_repeat;
      View dividerRepeat = ViewBindings.findChildViewById(rootView, id);
      if (dividerRepeat == null) {
        break missingId;
      }

      id = R.id.divider_time;
      View dividerTime = ViewBindings.findChildViewById(rootView, id);
      if (dividerTime == null) {
        break missingId;
      }

      id = R.id.ly_remind_repeat;
      LinearLayout lyRemindRepeat = ViewBindings.findChildViewById(rootView, id);
      if (lyRemindRepeat == null) {
        break missingId;
      }

      id = R.id.ly_remind_time;
      LinearLayout lyRemindTime = ViewBindings.findChildViewById(rootView, id);
      if (lyRemindTime == null) {
        break missingId;
      }

      id = R.id.tv_repeat;
      TextView tvRepeat = ViewBindings.findChildViewById(rootView, id);
      if (tvRepeat == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Reached only after all seven lookups returned non-null. A root that is not a LinearLayout
      // fails the cast with ClassCastException.
      return new SettingSleepRemindBinding((LinearLayout) rootView, cbRemind, dividerRepeat,
          dividerTime, lyRemindRepeat, lyRemindTime, tvRepeat, tvTime);
    }
    // Example: a layout with every view except tv_time leaves id at R.id.tv_time, giving a message
    // that ends with id/tv_time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
