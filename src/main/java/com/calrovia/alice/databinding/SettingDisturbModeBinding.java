/*
 * Gives typed access to seven views under a LinearLayout root: a SwitchCompat, three LinearLayout
 * rows and three text views. Unlike the other bindings here it has no inflate methods, so callers
 * must already hold the view tree and pass its root to bind. bind resolves each child by ID and
 * returns an instance, or throws naming the first missing one.
 */
package com.calrovia.alice.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

public final class SettingDisturbModeBinding implements ViewBinding {
  /**
   * Set by bind to the view it was given, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SwitchCompat cbDisturb;

  @NonNull
  public final LinearLayout lyDisturbEnd;

  @NonNull
  public final LinearLayout lyDisturbStart;

  @NonNull
  public final LinearLayout lyDisturbTime;

  @NonNull
  public final TextView tvDisturbEnd;

  @NonNull
  public final TextView tvDisturbStart;

  @NonNull
  public final TextView tvDisturbTitle;

  public SettingDisturbModeBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchCompat cbDisturb, @NonNull LinearLayout lyDisturbEnd,
      @NonNull LinearLayout lyDisturbStart, @NonNull LinearLayout lyDisturbTime,
      @NonNull TextView tvDisturbEnd, @NonNull TextView tvDisturbStart,
      @NonNull TextView tvDisturbTitle) {
    this.rootView = rootView;
    this.cbDisturb = cbDisturb;
    this.lyDisturbEnd = lyDisturbEnd;
    this.lyDisturbStart = lyDisturbStart;
    this.lyDisturbTime = lyDisturbTime;
    this.tvDisturbEnd = tvDisturbEnd;
    this.tvDisturbStart = tvDisturbStart;
    this.tvDisturbTitle = tvDisturbTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Apart from the public constructor, this is the only way to get an instance. rootView must hold
   * views with all seven IDs among its children, since findChildViewById searches below it.
   */
  @NonNull
  public static SettingDisturbModeBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // A null lookup breaks out of this block and reaches the throw with id set to the failing ID.
    // With both ly_disturb_start and tv_disturb_title absent, ly_disturb_start is named, because
    // it is checked first.
    missingId: {
      id = R.id.cb_disturb;
      SwitchCompat cbDisturb = ViewBindings.findChildViewById(rootView, id);
      if (cbDisturb == null) {
        break missingId;
      }

      id = R.id.ly_disturb_end;
      LinearLayout lyDisturbEnd = ViewBindings.findChildViewById(rootView, id);
      if (lyDisturbEnd == null) {
        break missingId;
      }

      id = R.id.ly_disturb_start;
      LinearLayout lyDisturbStart = ViewBindings.findChildViewById(rootView, id);
      if (lyDisturbStart == null) {
        break missingId;
      }

      id = R.id.ly_disturb_time;
      LinearLayout lyDisturbTime = ViewBindings.findChildViewById(rootView, id);
      if (lyDisturbTime == null) {
        break missingId;
      }

      id = R.id.tv_disturb_end;
      TextView tvDisturbEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvDisturbEnd == null) {
        break missingId;
      }

      id = R.id.tv_disturb_start;
      TextView tvDisturbStart = ViewBindings.findChildViewById(rootView, id);
      if (tvDisturbStart == null) {
        break missingId;
      }

      id = R.id.tv_disturb_title;
      TextView tvDisturbTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDisturbTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; the cast requires the root to be a
      // LinearLayout.
      return new SettingDisturbModeBinding((LinearLayout) rootView, cbDisturb, lyDisturbEnd,
          lyDisturbStart, lyDisturbTime, tvDisturbEnd, tvDisturbStart, tvDisturbTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
