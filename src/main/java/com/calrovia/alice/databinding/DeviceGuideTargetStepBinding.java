/*
 * Wraps the step section: a seek bar and a text view under a LinearLayout root. With no inflate
 * method, an instance comes only from bind on an existing view, such as the target_step root that
 * DeviceGuide2Binding passes in. bind stops at the first missing id.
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

public final class DeviceGuideTargetStepBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatSeekBar seekStep;

  @NonNull
  public final TextView tvStep;

  public DeviceGuideTargetStepBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatSeekBar seekStep, @NonNull TextView tvStep) {
    this.rootView = rootView;
    this.seekStep = seekStep;
    this.tvStep = tvStep;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceGuideTargetStepBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.seek_step;
      // The search covers only descendants of the given section view.
      AppCompatSeekBar seekStep = ViewBindings.findChildViewById(rootView, id);
      if (seekStep == null) {
        break missingId;
      }

      id = R.id.tv_step;
      TextView tvStep = ViewBindings.findChildViewById(rootView, id);
      if (tvStep == null) {
        break missingId;
      }

      // The section root must be a LinearLayout or this cast throws ClassCastException.
      return new DeviceGuideTargetStepBinding((LinearLayout) rootView, seekStep, tvStep);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
