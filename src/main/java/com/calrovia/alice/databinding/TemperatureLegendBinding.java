/*
 * Binds a layout with a LinearLayout root and three TextViews with ids tv_high, tv_low and
 * tv_normal. There is no inflate, so callers pass an already inflated root to bind. bind checks
 * the three ids in that order and throws a NullPointerException naming the first missing one.
 */
package com.calrovia.alice.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

public final class TemperatureLegendBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvHigh;

  @NonNull
  public final TextView tvLow;

  @NonNull
  public final TextView tvNormal;

  public TemperatureLegendBinding(@NonNull LinearLayout rootView, @NonNull TextView tvHigh,
      @NonNull TextView tvLow, @NonNull TextView tvNormal) {
    this.rootView = rootView;
    this.tvHigh = tvHigh;
    this.tvLow = tvLow;
    this.tvNormal = tvNormal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TemperatureLegendBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still in "id".
    int id;
    // Any break leaves id on the failed lookup; with tv_high and tv_low present and tv_normal
    // absent, the message names tv_normal.
    missingId: {
      id = R.id.tv_high;
      TextView tvHigh = ViewBindings.findChildViewById(rootView, id);
      if (tvHigh == null) {
        break missingId;
      }

      id = R.id.tv_low;
      TextView tvLow = ViewBindings.findChildViewById(rootView, id);
      if (tvLow == null) {
        break missingId;
      }

      id = R.id.tv_normal;
      TextView tvNormal = ViewBindings.findChildViewById(rootView, id);
      if (tvNormal == null) {
        break missingId;
      }

      // All three were found; the root must be a LinearLayout or the cast throws
      // ClassCastException.
      return new TemperatureLegendBinding((LinearLayout) rootView, tvHigh, tvLow, tvNormal);
    }
    // Reached only through a break; converts id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
