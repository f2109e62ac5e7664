/*
 * Binds fragment_dial_my, whose FrameLayout root holds two included sections, each bound by its
 * own binding class. bind finds each include by id and immediately passes it to that class's bind,
 * so the result carries nested bindings rather than raw views.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

/**
 * Binds fragment_dial_my.
 */
public final class FragmentDialMyBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FragmentDialsMyDefaultBinding layoutDefault;

  @NonNull
  public final LayoutDialsFailBinding layoutEmpty;

  public FragmentDialMyBinding(@NonNull FrameLayout rootView,
      @NonNull FragmentDialsMyDefaultBinding layoutDefault,
      @NonNull LayoutDialsFailBinding layoutEmpty) {
    this.rootView = rootView;
    this.layoutDefault = layoutDefault;
    this.layoutEmpty = layoutEmpty;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialMyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialMyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent, while attachment is done by hand below.
    View root = inflater.inflate(R.layout.fragment_dial_my, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialMyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_default;
      View layoutDefault = ViewBindings.findChildViewById(rootView, id);
      if (layoutDefault == null) {
        break missingId;
      }
      // The include is bound as soon as it is found, so any failure inside that nested bind
      // surfaces before layout_empty is looked up.
      FragmentDialsMyDefaultBinding binding_layoutDefault = FragmentDialsMyDefaultBinding.bind(layoutDefault);

      id = R.id.layout_empty;
      View layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }
      LayoutDialsFailBinding binding_layoutEmpty = LayoutDialsFailBinding.bind(layoutEmpty);

      return new FragmentDialMyBinding((FrameLayout) rootView, binding_layoutDefault,
          binding_layoutEmpty);
    }
    // Reached only by a break; id still holds the include id that was not found, so for example a
    // missing layout_empty reports that name even though layout_default was bound already.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
