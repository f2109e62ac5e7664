/*
 * Wraps an included section that holds a seek bar and a text view under a LinearLayout root. Only
 * bind is offered, so an instance comes from binding a view that is already inflated, as
 * DeviceGuide2Binding does for target_active_time. bind resolves the seek bar first, then the text
 * view, and throws naming the first missing id.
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

public final class DeviceGuideTargetActivetimeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatSeekBar seekExercise;

  @NonNull
  public final TextView tvExercise;

  public DeviceGuideTargetActivetimeBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatSeekBar seekExercise, @NonNull TextView tvExercise) {
    this.rootView = rootView;
    this.seekExercise = seekExercise;
    this.tvExercise = tvExercise;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceGuideTargetActivetimeBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.seek_exercise;
      // The search runs beneath the view that was passed in, so these ids only need to be unique
      // within this section.
      AppCompatSeekBar seekExercise = ViewBindings.findChildViewById(rootView, id);
      if (seekExercise == null) {
        break missingId;
      }

      id = R.id.tv_exercise;
      TextView tvExercise = ViewBindings.findChildViewById(rootView, id);
      if (tvExercise == null) {
        break missingId;
      }

      // Requires the section root to be a LinearLayout, otherwise ClassCastException.
      return new DeviceGuideTargetActivetimeBinding((LinearLayout) rootView, seekExercise,
          tvExercise);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
