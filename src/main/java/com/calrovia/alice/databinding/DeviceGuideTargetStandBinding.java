/*
 * Wraps the stand section: a seek bar and a text view under a LinearLayout root. bind is the only
 * factory, so callers must already hold the inflated section view; DeviceGuide2Binding supplies it
 * from target_stand. If the seek bar is missing, the text view is never looked up.
 */
package com.calrovia.alice.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

public final class DeviceGuideTargetStandBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatSeekBar seekStand;

  @NonNull
  public final TextView tvStand;

  public DeviceGuideTargetStandBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatSeekBar seekStand, @NonNull TextView tvStand) {
    this.rootView = rootView;
    this.seekStand = seekStand;
    this.tvStand = tvStand;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceGuideTargetStandBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.seek_stand;
      // The lookup is scoped to the passed section root, so matching ids in sibling sections do
      // not interfere.
      AppCompatSeekBar seekStand = ViewBindings.findChildViewById(rootView, id);
      if (seekStand == null) {
        break missingId;
      }

      id = R.id.tv_stand;
      TextView tvStand = ViewBindings.findChildViewById(rootView, id);
      if (tvStand == null) {
        break missingId;
      }

      // The section root must be a LinearLayout or this cast throws.
      return new DeviceGuideTargetStandBinding((LinearLayout) rootView, seekStand, tvStand);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
