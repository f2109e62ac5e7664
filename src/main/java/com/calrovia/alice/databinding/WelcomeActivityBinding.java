/*
 * Binds the welcome_activity layout, a ConstraintLayout root holding a MagicIndicator, a
 * ViewPager2, an ImageView and two TextViews. Both inflate overloads end in bind, which resolves
 * the five children in field order and throws at the first absent one. A returned binding
 * therefore always has every field set. Nothing here connects the indicator to the pager; the
 * binding only holds references.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.calrovia.alice.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class WelcomeActivityBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MagicIndicator indicator;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextView tvCopyright;

  @NonNull
  public final TextView tvCalrovia;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Plain field assignment with no checks, matching the argument order used in bind. The root is
   * typed ConstraintLayout, unlike the LinearLayout roots of the other bindings in this package.
   */
  public WelcomeActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull MagicIndicator indicator, @NonNull ImageView ivLogo,
      @NonNull TextView tvCopyright, @NonNull TextView tvCalrovia,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.ivLogo = ivLogo;
    this.tvCopyright = tvCopyright;
    this.tvCalrovia = tvCalrovia;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelcomeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelcomeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a null parent, as the one-argument overload passes, the root gets no container layout
    // params; attaching happens only when attachToParent is true.
    View root = inflater.inflate(R.layout.welcome_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelcomeActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.indicator;
      MagicIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.tv_copyright;
      TextView tvCopyright = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyright == null) {
        break missingId;
      }

      id = R.id.tv_calrovia;
      TextView tvCalrovia = ViewBindings.findChildViewById(rootView, id);
      if (tvCalrovia == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reaching here means all five lookups returned views; the ConstraintLayout cast is the
      // final check on the root.
      return new WelcomeActivityBinding((ConstraintLayout) rootView, indicator, ivLogo,
          tvCopyright, tvCalrovia, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
