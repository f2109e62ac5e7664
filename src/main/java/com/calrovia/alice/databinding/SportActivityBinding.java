/*
 * Binds the sport_activity layout, a LinearLayout root holding a date header and a RecyclerView.
 * inflate loads the layout and hands the root to bind. bind finds the date header view, wraps it
 * with SportHeaderDateBinding.bind so the header's own children are looked up too, then finds the
 * list. A missing view at either level stops binding with a NullPointerException naming its id.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

public final class SportActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * A nested binding rather than a raw view; its own fields give access to the header's children.
   */
  @NonNull
  public final SportHeaderDateBinding dateHeader;

  @NonNull
  public final RecyclerView rvList;

  public SportActivityBinding(@NonNull LinearLayout rootView,
      @NonNull SportHeaderDateBinding dateHeader, @NonNull RecyclerView rvList) {
    this.rootView = rootView;
    this.dateHeader = dateHeader;
    this.rvList = rvList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SportActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent, so the root gets no layout params from a container and is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SportActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when attaching, so inflate returns the layout's own
    // root rather than parent while parent still supplies layout params; the addView below does
    // the attaching.
    View root = inflater.inflate(R.layout.sport_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SportActivityBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still in "id".
    int id;
    missingId: {
      id = R.id.date_header;
      View dateHeader = ViewBindings.findChildViewById(rootView, id);
      if (dateHeader == null) {
        break missingId;
      }
      // Binding the header here can throw its own NullPointerException naming an id inside the
      // header, before rv_list is checked.
      SportHeaderDateBinding binding_dateHeader = SportHeaderDateBinding.bind(dateHeader);

      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      // Casts the root, so a root that is not a LinearLayout fails with ClassCastException.
      return new SportActivityBinding((LinearLayout) rootView, binding_dateHeader, rvList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
