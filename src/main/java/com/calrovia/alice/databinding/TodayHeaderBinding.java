/*
 * Collects references to the today_header layout under a LinearLayout root. It holds three
 * CircleProgressView rings with their TextViews, a ConstraintLayout Guideline, an ImageView, a
 * LinearLayout with a TextView, and a plain View. Inflate builds the layout and hands the root to
 * bind, which resolves all fourteen children in a fixed order and stops at the first absent one.
 * The binding keeps no state beyond these final fields, which point at the views of the one root
 * it was built from.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;
import com.calrovia.alice.ui.widget.CircleProgressView;

public final class TodayHeaderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CircleProgressView cpExercise;

  @NonNull
  public final CircleProgressView cpStand;

  @NonNull
  public final CircleProgressView cpStep;

  /**
   * A Guideline only positions other views and is not drawn, yet bind still requires its id to be
   * present or it fails.
   */
  @NonNull
  public final Guideline guideCenter;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout lyTipsTop;

  @NonNull
  public final TextView tvExercise;

  @NonNull
  public final TextView tvExerciseTarget;

  @NonNull
  public final TextView tvSand;

  @NonNull
  public final TextView tvStandTarget;

  @NonNull
  public final TextView tvStep;

  @NonNull
  public final TextView tvStepTarget;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final View vBg;

  /**
   * Fields are assigned in the same order bind passes them, so adding a view means changing the
   * field list, this signature and the call in bind together.
   */
  public TodayHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull CircleProgressView cpExercise, @NonNull CircleProgressView cpStand,
      @NonNull CircleProgressView cpStep, @NonNull Guideline guideCenter,
      @NonNull ImageView ivClose, @NonNull LinearLayout lyTipsTop, @NonNull TextView tvExercise,
      @NonNull TextView tvExerciseTarget, @NonNull TextView tvSand,
      @NonNull TextView tvStandTarget, @NonNull TextView tvStep,
      @NonNull TextView tvStepTarget, @NonNull TextView tvTips, @NonNull View vBg) {
    this.rootView = rootView;
    this.cpExercise = cpExercise;
    this.cpStand = cpStand;
    this.cpStep = cpStep;
    this.guideCenter = guideCenter;
    this.ivClose = ivClose;
    this.lyTipsTop = lyTipsTop;
    this.tvExercise = tvExercise;
    this.tvExerciseTarget = tvExerciseTarget;
    this.tvSand = tvSand;
    this.tvStandTarget = tvStandTarget;
    this.tvStep = tvStep;
    this.tvStepTarget = tvStepTarget;
    this.tvTips = tvTips;
    this.vBg = vBg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TodayHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TodayHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.today_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TodayHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each step stores the id before the lookup, so when a lookup returns null and the block is
      // left, the error path reports exactly that id. For example, a layout lacking only tv_tips
      // passes the first twelve checks and the exception names tv_tips.
      id = R.id.cp_exercise;
      CircleProgressView cpExercise = ViewBindings.findChildViewById(rootView, id);
      if (cpExercise == null) {
        break missingId;
      }

      id = R.id.cp_stand;
      CircleProgressView cpStand = ViewBindings.findChildViewById(rootView, id);
      if (cpStand == null) {
        break missingId;
      }

      id = R.id.cp_step;
      CircleProgressView cpStep = ViewBindings.findChildViewById(rootView, id);
      if (cpStep == null) {
        break missingId;
      }

      id = R.id.guide_center;
      // The lookup's generic return type lets the result land in any View subclass variable. A
      // view with this id but of a different class fails with ClassCastException here, not with
      // the missing-view message.
      Guideline guideCenter = ViewBindings.findChildViewById(rootView, id);
      if (guideCenter == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ly_tips_top;
      LinearLayout lyTipsTop = ViewBindings.findChildViewById(rootView, id);
      if (lyTipsTop == null) {
        break missingId;
      }

      id = R.id.tv_exercise;
      TextView tvExercise = ViewBindings.findChildViewById(rootView, id);
      if (tvExercise == null) {
        break missingId;
      }

      id = R.id.tv_exercise_target;
      TextView tvExerciseTarget = ViewBindings.findChildViewById(rootView, id);
      if (tvExerciseTarget == null) {
        break missingId;
      }

      id = R.id.tv_sand;
      TextView tvSand = ViewBindings.findChildViewById(rootView, id);
      if (tvSand == null) {
        break missingId;
      }

      id = R.id.tv_stand_target;
      TextView tvStandTarget = ViewBindings.findChildViewById(rootView, id);
      if (tvStandTarget == null) {
        break missingId;
      }

      id = R.id.tv_step;
      TextView tvStep = ViewBindings.findChildViewById(rootView, id);
      if (tvStep == null) {
        break missingId;
      }

      id = R.id.tv_step_target;
      TextView tvStepTarget = ViewBindings.findChildViewById(rootView, id);
      if (tvStepTarget == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.v_bg;
      // vBg is typed as plain View, so any widget carrying v_bg satisfies this check.
      View vBg = ViewBindings.findChildViewById(rootView, id);
      if (vBg == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded; the cast of the root to LinearLayout is
      // the last check.
      return new TodayHeaderBinding((LinearLayout) rootView, cpExercise, cpStand, cpStep,
          guideCenter, ivClose, lyTipsTop, tvExercise, tvExerciseTarget, tvSand, tvStandTarget,
          tvStep, tvStepTarget, tvTips, vBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
