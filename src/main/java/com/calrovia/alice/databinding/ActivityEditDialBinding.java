/*
 * Binds the activity_edit_dial layout, a ConstraintLayout root with a toolbar include and a
 * RecyclerView. inflate creates the tree and calls bind, which checks both ids in order and throws
 * on the first missing one, naming it.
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

public final class ActivityEditDialBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * The toolbar include is held as a LyToolbarBinding under the id name include.
     */
    @NonNull
    public final LyToolbarBinding include;

    @NonNull
    public final RecyclerView recyclerView;

    public ActivityEditDialBinding(@NonNull ConstraintLayout rootView,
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
    public static ActivityEditDialBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityEditDialBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated detached so that bind receives the layout's own root, not the
        // parent.
        View root = inflater.inflate(R.layout.activity_edit_dial, parent, false);
        // When true, this needs a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityEditDialBinding bind(@NonNull View rootView) {
        int id;
        // id tracks the current lookup. If include is missing, the recycler_view lookup is never
        // reached and the message names include.
        missingId: {
            id = R.id.include;
            View include = ViewBindings.findChildViewById(rootView, id);
            if (include == null) {
                break missingId;
            }
            LyToolbarBinding binding_include = LyToolbarBinding.bind(include);

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The root cast requires a ConstraintLayout.
            return new ActivityEditDialBinding((ConstraintLayout) rootView, binding_include,
                    recyclerView);
        }
        // The numeric id is resolved to its resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
