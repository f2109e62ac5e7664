/*
 * Holds typed references to the views of the share-sport dialog layout so callers can fill them
 * without repeated lookups. The static bind method takes an already inflated root and looks up
 * each required child by resource ID in a fixed order. Only when all of them are found does it
 * pass them to the constructor, which stores them in final fields. The first child not found
 * aborts the lookup and raises a NullPointerException naming that ID, so a binding built by bind
 * never holds a null view. getRoot hands back the same root that bind received.
 */
package com.calrovia.alice.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

public final class DialogShareSportBinding implements ViewBinding {
  /**
   * Root of the bound hierarchy and the value getRoot returns; clLayout refers to this same
   * object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Same instance as rootView, because bind passes the root for both arguments; it is not searched
   * for among the children.
   */
  @NonNull
  public final ConstraintLayout clLayout;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView icQrcode;

  @NonNull
  public final ImageFilterView ivIcon;

  @NonNull
  public final ImageFilterView ivImg;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextView tvAvgMiles;

  @NonNull
  public final TextView tvAvgMilesValue;

  @NonNull
  public final TextView tvCalorie;

  @NonNull
  public final TextView tvCalorieValue;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvDurationValue;

  @NonNull
  public final TextView tvMiles;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvType;

  /**
   * Stores the views exactly as given without checking them; bind is the path that ensures each
   * argument is non-null.
   */
  public DialogShareSportBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clLayout,
      @NonNull ConstraintLayout container, @NonNull ImageView icQrcode, @NonNull ImageFilterView ivIcon,
      @NonNull ImageFilterView ivImg, @NonNull ImageView ivLogo, @NonNull TextView tvAvgMiles,
      @NonNull TextView tvAvgMilesValue, @NonNull TextView tvCalorie, @NonNull TextView tvCalorieValue,
      @NonNull TextView tvDuration, @NonNull TextView tvDurationValue, @NonNull TextView tvMiles,
      @NonNull TextView tvName, @NonNull TextView tvTime, @NonNull TextView tvTips,
      @NonNull TextView tvType) {
    this.rootView = rootView;
    this.clLayout = clLayout;
    this.container = container;
    this.icQrcode = icQrcode;
    this.ivIcon = ivIcon;
    this.ivImg = ivImg;
    this.ivLogo = ivLogo;
    this.tvAvgMiles = tvAvgMiles;
    this.tvAvgMilesValue = tvAvgMilesValue;
    this.tvCalorie = tvCalorie;
    this.tvCalorieValue = tvCalorieValue;
    this.tvDuration = tvDuration;
    this.tvDurationValue = tvDurationValue;
    this.tvMiles = tvMiles;
    this.tvName = tvName;
    this.tvTime = tvTime;
    this.tvTips = tvTips;
    this.tvType = tvType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareSportBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names exactly the view that was
    // not found.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call straight to the
    // shared error path below.
    missingId: {
      // The root view doubles as the cl_layout view
      ConstraintLayout cl_layout = (ConstraintLayout) rootView;

      // By this point the root has already been cast to ConstraintLayout, so a root of another
      // type fails with ClassCastException before any child is searched.
      id = R.id.container;
      // ViewBindings.findChildViewById searches the root's children and their descendants but not
      // the root itself, which is why the root is cast above rather than looked up.
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.ic_qrcode;
      ImageView icQrcode = ViewBindings.findChildViewById(rootView, id);
      if (icQrcode == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageFilterView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_img;
      ImageFilterView ivImg = ViewBindings.findChildViewById(rootView, id);
      if (ivImg == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.tv_avg_miles;
      TextView tvAvgMiles = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgMiles == null) {
        break missingId;
      }

      id = R.id.tv_avg_miles_value;
      TextView tvAvgMilesValue = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgMilesValue == null) {
        break missingId;
      }

      id = R.id.tv_calorie;
      TextView tvCalorie = ViewBindings.findChildViewById(rootView, id);
      if (tvCalorie == null) {
        break missingId;
      }

      id = R.id.tv_calorie_value;
      TextView tvCalorieValue = ViewBindings.findChildViewById(rootView, id);
      if (tvCalorieValue == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_duration_value;
      TextView tvDurationValue = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationValue == null) {
        break missingId;
      }

      id = R.id.tv_miles;
      TextView tvMiles = ViewBindings.findChildViewById(rootView, id);
      if (tvMiles == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tv_type;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      // Reached only once all sixteen child lookups have succeeded; the same root object fills
      // both rootView and clLayout.
      return new DialogShareSportBinding((ConstraintLayout) rootView, cl_layout, container, icQrcode,
          ivIcon, ivImg, ivLogo, tvAvgMiles, tvAvgMilesValue, tvCalorie, tvCalorieValue,
          tvDuration, tvDurationValue, tvMiles, tvName, tvTime, tvTips, tvType);
    }
    // getResourceName turns the numeric ID into its readable package:type/name form, so a missing
    // tv_tips is reported by that name rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
