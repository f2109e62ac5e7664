/*
 * Binds the activity_heart_rate_zones layout, whose root is a ConstraintLayout, to typed fields: a
 * LinearLayout, a nested toolbar binding, three TextViews and six XTextView fields. Callers get an
 * instance from an inflate overload, which builds the tree and forwards it to bind, or from bind
 * directly on an existing tree. bind resolves the eleven required ids in order and builds the
 * object only when all are present. Otherwise it throws a NullPointerException carrying the first
 * missing id's resource name.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;
import com.calrovia.alice.ui.widget.XTextView;

public final class ActivityHeartRateZonesBinding implements ViewBinding {
  /**
   * Root of the tree passed to bind, typed as ConstraintLayout because bind casts it; getRoot
   * returns it unchanged.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llLayout1;

  /**
   * A nested binding built from the ly_toolbar view by LyToolbarBinding.bind, not the view itself.
   */
  @NonNull
  public final LyToolbarBinding lyToolbar;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView text3;

  @NonNull
  public final TextView tvDefaultSet;

  @NonNull
  public final XTextView xtvAnaerobicEnduranceInterval;

  @NonNull
  public final XTextView xtvEnduranceInterval;

  @NonNull
  public final XTextView xtvFatBurningInterval;

  @NonNull
  public final XTextView xtvLimitInterval;

  @NonNull
  public final XTextView xtvMaximumHeartRateValue;

  @NonNull
  public final XTextView xtvWarmUpInterval;

  /**
   * Plain assignment with no checks; construct through bind to get the guarantee that nothing is
   * null.
   */
  public ActivityHeartRateZonesBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llLayout1, @NonNull LyToolbarBinding lyToolbar, @NonNull TextView text,
      @NonNull TextView text3, @NonNull TextView tvDefaultSet,
      @NonNull XTextView xtvAnaerobicEnduranceInterval,
      @NonNull XTextView xtvEnduranceInterval, @NonNull XTextView xtvFatBurningInterval,
      @NonNull XTextView xtvLimitInterval, @NonNull XTextView xtvMaximumHeartRateValue,
      @NonNull XTextView xtvWarmUpInterval) {
    this.rootView = rootView;
    this.llLayout1 = llLayout1;
    this.lyToolbar = lyToolbar;
    this.text = text;
    this.text3 = text3;
    this.tvDefaultSet = tvDefaultSet;
    this.xtvAnaerobicEnduranceInterval = xtvAnaerobicEnduranceInterval;
    this.xtvEnduranceInterval = xtvEnduranceInterval;
    this.xtvFatBurningInterval = xtvFatBurningInterval;
    this.xtvLimitInterval = xtvLimitInterval;
    this.xtvMaximumHeartRateValue = xtvMaximumHeartRateValue;
    this.xtvWarmUpInterval = xtvWarmUpInterval;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): the result is attached to no container.
   */
  @NonNull
  public static ActivityHeartRateZonesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHeartRateZonesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root itself; parent is still
    // handed over so the root's layout params are made for it.
    View root = inflater.inflate(R.layout.activity_heart_rate_zones, parent, false);
    // Needs a non-null parent when true, because addView is invoked on it with no check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHeartRateZonesBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // ll_layout_1 is checked first, ahead of the toolbar, so it is the id reported when both are
      // missing.
      id = R.id.ll_layout_1;
      LinearLayout llLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (llLayout1 == null) {
        break missingId;
      }

      id = R.id.ly_toolbar;
      View lyToolbar = ViewBindings.findChildViewById(rootView, id);
      if (lyToolbar == null) {
        break missingId;
      }
      // The toolbar sub-binding is built right after its view is found and before text is looked
      // up.
      LyToolbarBinding lyToolbarBinding = LyToolbarBinding.bind(lyToolbar);

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.text3;
      TextView text3 = ViewBindings.findChildViewById(rootView, id);
      if (text3 == null) {
        break missingId;
      }

      id = R.id.tv_default_set;
      TextView tvDefaultSet = ViewBindings.findChildViewById(rootView, id);
      if (tvDefaultSet == null) {
        break missingId;
      }

      id = R.id.xtv_anaerobic_endurance_interval;
      XTextView xtvAnaerobicEnduranceInterval = ViewBindings.findChildViewById(rootView, id);
      if (xtvAnaerobicEnduranceInterval == null) {
        break missingId;
      }

      id = R.id.xtv_endurance_interval;
      XTextView xtvEnduranceInterval = ViewBindings.findChildViewById(rootView, id);
      if (xtvEnduranceInterval == null) {
        break missingId;
      }

      id = R.id.xtv_fat_burning_interval;
      XTextView xtvFatBurningInterval = ViewBindings.findChildViewById(rootView, id);
      if (xtvFatBurningInterval == null) {
        break missingId;
      }

      id = R.id.xtv_limit_interval;
      XTextView xtvLimitInterval = ViewBindings.findChildViewById(rootView, id);
      if (xtvLimitInterval == null) {
        break missingId;
      }

      id = R.id.xtv_maximum_heart_rate_value;
      XTextView xtvMaximumHeartRateValue = ViewBindings.findChildViewById(rootView, id);
      if (xtvMaximumHeartRateValue == null) {
        break missingId;
      }

      id = R.id.xtv_warm_up_interval;
      XTextView xtvWarmUpInterval = ViewBindings.findChildViewById(rootView, id);
      if (xtvWarmUpInterval == null) {
        break missingId;
      }

      // Only reached when all eleven lookups returned non-null; the cast requires the root passed
      // in to be a ConstraintLayout, or a ClassCastException follows.
      return new ActivityHeartRateZonesBinding((ConstraintLayout) rootView, llLayout1,
          lyToolbarBinding, text, text3, tvDefaultSet, xtvAnaerobicEnduranceInterval,
          xtvEnduranceInterval, xtvFatBurningInterval, xtvLimitInterval, xtvMaximumHeartRateValue,
          xtvWarmUpInterval);
    }
    // For example, if only text3 is absent, the break leaves id as R.id.text3 and the message ends
    // with id/text3; later ids such as tv_default_set are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
