/*
 * Binds the device_guide_2 layout: four target sections that are included sub-layouts, each
 * wrapped in its own child binding, plus one plain text view. inflate builds the layout and passes
 * its root to bind. bind finds each section's root by id and at once hands it to that section's
 * own bind, so the whole tree is resolved in one pass. A missing view at either level ends in a
 * NullPointerException, and no partial binding is returned.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

public final class DeviceGuide2Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final DeviceGuideTargetActivetimeBinding targetActiveTime;

  @NonNull
  public final DeviceGuideTargetCalorieBinding targetCalorie;

  @NonNull
  public final DeviceGuideTargetStandBinding targetStand;

  @NonNull
  public final DeviceGuideTargetStepBinding targetStep;

  @NonNull
  public final TextView tvNext;

  public DeviceGuide2Binding(@NonNull LinearLayout rootView,
      @NonNull DeviceGuideTargetActivetimeBinding targetActiveTime,
      @NonNull DeviceGuideTargetCalorieBinding targetCalorie,
      @NonNull DeviceGuideTargetStandBinding targetStand,
      @NonNull DeviceGuideTargetStepBinding targetStep, @NonNull TextView tvNext) {
    this.rootView = rootView;
    this.targetActiveTime = targetActiveTime;
    this.targetCalorie = targetCalorie;
    this.targetStand = targetStand;
    this.targetStep = targetStep;
    this.tvNext = tvNext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceGuide2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceGuide2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root rather than the parent.
    // Attachment happens separately below and needs a non-null parent.
    View root = inflater.inflate(R.layout.device_guide_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceGuide2Binding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.target_active_time;
      // Looked up as a plain View because it is the root of an included layout. The views inside
      // it are resolved by the child binding, not here.
      View targetActiveTime = ViewBindings.findChildViewById(rootView, id);
      if (targetActiveTime == null) {
        break missingId;
      }
      // If this section lacks one of its own views, the child bind throws its own exception. That
      // exception escapes this method directly instead of going through the missingId label.
      DeviceGuideTargetActivetimeBinding binding_targetActiveTime = DeviceGuideTargetActivetimeBinding.bind(targetActiveTime);

      id = R.id.target_calorie;
      View targetCalorie = ViewBindings.findChildViewById(rootView, id);
      if (targetCalorie == null) {
        break missingId;
      }
      DeviceGuideTargetCalorieBinding binding_targetCalorie = DeviceGuideTargetCalorieBinding.bind(targetCalorie);

      id = R.id.target_stand;
      View targetStand = ViewBindings.findChildViewById(rootView, id);
      if (targetStand == null) {
        break missingId;
      }
      DeviceGuideTargetStandBinding binding_targetStand = DeviceGuideTargetStandBinding.bind(targetStand);

      id = R.id.target_step;
      View targetStep = ViewBindings.findChildViewById(rootView, id);
      if (targetStep == null) {
        break missingId;
      }
      DeviceGuideTargetStepBinding binding_targetStep = DeviceGuideTargetStepBinding.bind(targetStep);

      id = R.id.tv_next;
      TextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      // The root cast needs the layout's root to be a LinearLayout; the child bindings are passed
      // in lookup order.
      return new DeviceGuide2Binding((LinearLayout) rootView, binding_targetActiveTime,
          binding_targetCalorie, binding_targetStand, binding_targetStep, tvNext);
    }
    // For example, if target_stand is missing, the two earlier sections are already bound, but the
    // message names target_stand.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
