/*
 * Binds the activity_recommend_dials_details layout, rooted in a ConstraintLayout, to two fields:
 * a toolbar sub-binding built from the include view and a RecyclerView. inflate builds the tree
 * and passes it to bind, which finds both ids in order and throws a NullPointerException naming
 * the first one missing.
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

import com.calrovia.alice.R;

public final class ActivityRecommendDialsDetailsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Holds the LyToolbarBinding that bind builds from the view with id include, not that view
   * itself.
   */
  @NonNull
  public final LyToolbarBinding include;

  @NonNull
  public final RecyclerView recyclerView;

  public ActivityRecommendDialsDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LyToolbarBinding include, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.include = include;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecommendDialsDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecommendDialsDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root comes back rather than parent; a true
    // attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_recommend_dials_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecommendDialsDetailsBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // Built before recycler_view is checked, so a missing include is reported first and the
      // sub-binding exists before the constructor runs.
      LyToolbarBinding includeBinding = LyToolbarBinding.bind(include);

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ActivityRecommendDialsDetailsBinding((ConstraintLayout) rootView, includeBinding,
          recyclerView);
    }
    // If recycler_view is absent, id is R.id.recycler_view here and the message ends with
    // id/recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
