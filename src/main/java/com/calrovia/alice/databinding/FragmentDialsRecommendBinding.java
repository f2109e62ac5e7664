/*
 * Inflates or binds a layout rooted in a ConstraintLayout and exposes as fields its tab bar, list,
 * two plain views and an included failure layout. Both inflate overloads end in bind, which
 * resolves each child by id in order and throws on the first absent one. The included layout is
 * wrapped with LayoutDialsFailBinding.bind rather than kept as a raw view, so its own children are
 * also checked before this binding exists.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.calrovia.alice.R;

public final class FragmentDialsRecommendBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Nested binding for the included layout; its views are reached through it, e.g.
   * layoutDialsFail.btnOk.
   */
  @NonNull
  public final LayoutDialsFailBinding layoutDialsFail;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final View view;

  @NonNull
  public final View view2;

  public FragmentDialsRecommendBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutDialsFailBinding layoutDialsFail, @NonNull RecyclerView recyclerView,
      @NonNull TabLayout tabLayout, @NonNull View view, @NonNull View view2) {
    this.rootView = rootView;
    this.layoutDialsFail = layoutDialsFail;
    this.recyclerView = recyclerView;
    this.tabLayout = tabLayout;
    this.view = view;
    this.view2 = view2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialsRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout_ attributes on the root have no container to produce
    // layout params for.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialsRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params matching the parent's type
    // without attaching; addView below does the attaching. When attachToParent is true, parent
    // must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_dials_recommend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialsRecommendBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    missingId: {
      id = R.id.layout_dials_fail;
      View layoutDialsFail = ViewBindings.findChildViewById(rootView, id);
      if (layoutDialsFail == null) {
        break missingId;
      }
      // If the nested bind finds a child missing, it throws its own NullPointerException naming
      // that child rather than layout_dials_fail. This method does not catch it.
      LayoutDialsFailBinding binding_layoutDialsFail = LayoutDialsFailBinding.bind(layoutDialsFail);

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      return new FragmentDialsRecommendBinding((ConstraintLayout) rootView,
          binding_layoutDialsFail, recyclerView, tabLayout, view, view2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
