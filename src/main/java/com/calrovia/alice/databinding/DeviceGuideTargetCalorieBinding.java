/*
 * Wraps the calorie section: a seek bar and a text view under a LinearLayout root. The class has
 * no inflate method, so it is built only by bind on an existing view; DeviceGuide2Binding calls it
 * with the root of target_calorie. Lookups run in a fixed order, and the first missing view ends
 * the method with an exception.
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

public final class DeviceGuideTargetCalorieBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatSeekBar seekCalorie;

  @NonNull
  public final TextView tvCalorie;

  public DeviceGuideTargetCalorieBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatSeekBar seekCalorie, @NonNull TextView tvCalorie) {
    this.rootView = rootView;
    this.seekCalorie = seekCalorie;
    this.tvCalorie = tvCalorie;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceGuideTargetCalorieBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.seek_calorie;
      // Ids are searched only inside the given section root, not across the whole screen.
      AppCompatSeekBar seekCalorie = ViewBindings.findChildViewById(rootView, id);
      if (seekCalorie == null) {
        break missingId;
      }

      id = R.id.tv_calorie;
      TextView tvCalorie = ViewBindings.findChildViewById(rootView, id);
      if (tvCalorie == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the section root is not a LinearLayout.
      return new DeviceGuideTargetCalorieBinding((LinearLayout) rootView, seekCalorie, tvCalorie);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
