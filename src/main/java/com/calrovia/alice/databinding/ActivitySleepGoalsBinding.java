/*
 * Holds typed references to the views of the activity_sleep_goals layout under a ConstraintLayout
 * root. Either inflate overload builds the view tree and passes its root to bind. bind looks up
 * five required children by id, wraps the ly_toolbar child in a LyToolbarBinding and hands
 * everything to the constructor. It stops at the first child it cannot find and throws a
 * NullPointerException naming that id, so a binding returned by bind has no null field.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;
import com.calrovia.alice.ui.widget.XTextView;

public final class ActivitySleepGoalsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llLayout;

  /**
   * Nested binding built on the ly_toolbar child; the views inside that child are reached through
   * this object, not through fields of this class.
   */
  @NonNull
  public final LyToolbarBinding lyToolbar;

  @NonNull
  public final XTextView xtvGoalsGetUpTime;

  @NonNull
  public final XTextView xtvGoalsSleepDuration;

  @NonNull
  public final XTextView xtvGoalsSleepTime;

  public ActivitySleepGoalsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llLayout, @NonNull LyToolbarBinding lyToolbar,
      @NonNull XTextView xtvGoalsGetUpTime, @NonNull XTextView xtvGoalsSleepDuration,
      @NonNull XTextView xtvGoalsSleepTime) {
    this.rootView = rootView;
    this.llLayout = llLayout;
    this.lyToolbar = lyToolbar;
    this.xtvGoalsGetUpTime = xtvGoalsGetUpTime;
    this.xtvGoalsSleepDuration = xtvGoalsSleepDuration;
    this.xtvGoalsSleepTime = xtvGoalsSleepTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySleepGoalsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySleepGoalsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the new root rather than parent, while parent
    // still supplies the root's layout params; attaching is left to addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_sleep_goals, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySleepGoalsBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its id.
    int id;
    // Each step writes its id before searching, so a break leaves id naming the first view not
    // found; the lookup order only decides which id is reported when several are missing.
    missingId: {
      id = R.id.ll_layout;
      LinearLayout llLayout = ViewBindings.findChildViewById(rootView, id);
      if (llLayout == null) {
        break missingId;
      }

      id = R.id.ly_toolbar;
      View lyToolbar = ViewBindings.findChildViewById(rootView, id);
      if (lyToolbar == null) {
        break missingId;
      }
      LyToolbarBinding binding_lyToolbar = LyToolbarBinding.bind(lyToolbar);

      id = R.id.xtv_goals_get_up_time;
      XTextView xtvGoalsGetUpTime = ViewBindings.findChildViewById(rootView, id);
      if (xtvGoalsGetUpTime == null) {
        break missingId;
      }

      id = R.id.xtv_goals_sleep_duration;
      XTextView xtvGoalsSleepDuration = ViewBindings.findChildViewById(rootView, id);
      if (xtvGoalsSleepDuration == null) {
        break missingId;
      }

      id = R.id.xtv_goals_sleep_time;
      XTextView xtvGoalsSleepTime = ViewBindings.findChildViewById(rootView, id);
      if (xtvGoalsSleepTime == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root handed to bind is not a ConstraintLayout,
      // even though every lookup succeeded.
      return new ActivitySleepGoalsBinding((ConstraintLayout) rootView, llLayout, binding_lyToolbar,
          xtvGoalsGetUpTime, xtvGoalsSleepDuration, xtvGoalsSleepTime);
    }
    // Reached only through a break; getResourceName gives the package:type/entry form, e.g. a
    // missing ly_toolbar yields a message ending in :id/ly_toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
