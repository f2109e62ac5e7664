/*
 * Binds the activity_health_goals layout to typed fields: a nested toolbar binding, four tip text
 * views and four XTextView fields. The inflate overloads build the tree and pass it to bind, and
 * bind can also be called on a tree the caller already has. bind checks the nine required ids one
 * at a time and constructs the object only after all are found; otherwise it throws a
 * NullPointerException naming the first missing id.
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
import com.calrovia.alice.ui.widget.XTextView;

public final class ActivityHealthGoalsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Holds a binding object rather than a view: bind passes the found ly_toolbar view to
   * LyToolbarBinding.bind and stores what that returns.
   */
  @NonNull
  public final LyToolbarBinding lyToolbar;

  @NonNull
  public final TextView tvDailyActivityDurationTips;

  @NonNull
  public final TextView tvDailyCalorieTips;

  @NonNull
  public final TextView tvDailyStandTips;

  @NonNull
  public final TextView tvDailyStepsTips;

  @NonNull
  public final XTextView xtvDailyActivityDuration;

  @NonNull
  public final XTextView xtvDailyCalorie;

  @NonNull
  public final XTextView xtvDailyStand;

  @NonNull
  public final XTextView xtvDailySteps;

  /**
   * Assigns only; the non-null guarantee comes from bind, not from this constructor.
   */
  public ActivityHealthGoalsBinding(@NonNull LinearLayout rootView,
      @NonNull LyToolbarBinding lyToolbar, @NonNull TextView tvDailyActivityDurationTips,
      @NonNull TextView tvDailyCalorieTips, @NonNull TextView tvDailyStandTips,
      @NonNull TextView tvDailyStepsTips, @NonNull XTextView xtvDailyActivityDuration,
      @NonNull XTextView xtvDailyCalorie, @NonNull XTextView xtvDailyStand,
      @NonNull XTextView xtvDailySteps) {
    this.rootView = rootView;
    this.lyToolbar = lyToolbar;
    this.tvDailyActivityDurationTips = tvDailyActivityDurationTips;
    this.tvDailyCalorieTips = tvDailyCalorieTips;
    this.tvDailyStandTips = tvDailyStandTips;
    this.tvDailyStepsTips = tvDailyStepsTips;
    this.xtvDailyActivityDuration = xtvDailyActivityDuration;
    this.xtvDailyCalorie = xtvDailyCalorie;
    this.xtvDailyStand = xtvDailyStand;
    this.xtvDailySteps = xtvDailySteps;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attachment, so the root is attached nowhere and gets no layout params from a
   * container.
   */
  @NonNull
  public static ActivityHealthGoalsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHealthGoalsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's own root; when attachToParent is true
    // the root is added to parent just below, and parent must not be null then.
    View root = inflater.inflate(R.layout.activity_health_goals, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHealthGoalsBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // ly_toolbar is looked up first, so a missing toolbar is reported before any missing text
      // view.
      id = R.id.ly_toolbar;
      View lyToolbar = ViewBindings.findChildViewById(rootView, id);
      if (lyToolbar == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so if LyToolbarBinding.bind throws, it does so before
      // any later id is checked.
      LyToolbarBinding lyToolbarBinding = LyToolbarBinding.bind(lyToolbar);

      id = R.id.tv_daily_activity_duration_tips;
      TextView tvDailyActivityDurationTips = ViewBindings.findChildViewById(rootView, id);
      if (tvDailyActivityDurationTips == null) {
        break missingId;
      }

      id = R.id.tv_daily_calorie_tips;
      TextView tvDailyCalorieTips = ViewBindings.findChildViewById(rootView, id);
      if (tvDailyCalorieTips == null) {
        break missingId;
      }

      id = R.id.tv_daily_stand_tips;
      TextView tvDailyStandTips = ViewBindings.findChildViewById(rootView, id);
      if (tvDailyStandTips == null) {
        break missingId;
      }

      id = R.id.tv_daily_steps_tips;
      TextView tvDailyStepsTips = ViewBindings.findChildViewById(rootView, id);
      if (tvDailyStepsTips == null) {
        break missingId;
      }

      id = R.id.xtv_daily_activity_duration;
      XTextView xtvDailyActivityDuration = ViewBindings.findChildViewById(rootView, id);
      if (xtvDailyActivityDuration == null) {
        break missingId;
      }

      id = R.id.xtv_daily_calorie;
      XTextView xtvDailyCalorie = ViewBindings.findChildViewById(rootView, id);
      if (xtvDailyCalorie == null) {
        break missingId;
      }

      id = R.id.xtv_daily_stand;
      XTextView xtvDailyStand = ViewBindings.findChildViewById(rootView, id);
      if (xtvDailyStand == null) {
        break missingId;
      }

      id = R.id.xtv_daily_steps;
      XTextView xtvDailySteps = ViewBindings.findChildViewById(rootView, id);
      if (xtvDailySteps == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed; the root is cast to LinearLayout, so a tree
      // with another root type fails here with a ClassCastException even though every child was
      // found.
      return new ActivityHealthGoalsBinding((LinearLayout) rootView, lyToolbarBinding,
          tvDailyActivityDurationTips, tvDailyCalorieTips, tvDailyStandTips, tvDailyStepsTips,
          xtvDailyActivityDuration, xtvDailyCalorie, xtvDailyStand, xtvDailySteps);
    }
    // id still holds the value set just before the failing lookup; with xtv_daily_stand absent,
    // for example, the message ends with id/xtv_daily_stand and xtv_daily_steps is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
