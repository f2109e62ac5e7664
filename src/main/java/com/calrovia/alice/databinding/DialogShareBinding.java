/*
 * Binds the dialog_share layout: a LinearLayout root with an included sub-layout, a RecyclerView
 * and a cancel TextView. bind finds the include's root by id and wraps it in a
 * DialogShareSportBinding, so that nested binding is built between the include lookup and the
 * recycler_view lookup. inflate builds the tree and routes it through bind, which throws with the
 * first missing id.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

public final class DialogShareBinding implements ViewBinding {
  @androidx.annotation.NonNull
  public final LinearLayout rootView;

  /**
   * This field holds the nested binding rather than the included view; the nested binding wraps
   * the view found at id include.
   */
  @androidx.annotation.NonNull
  public final DialogShareSportBinding include;

  @androidx.annotation.NonNull
  public final RecyclerView recyclerView;

  @androidx.annotation.NonNull
  public final TextView tvCancel;

  public DialogShareBinding(@androidx.annotation.NonNull LinearLayout rootView,
      @androidx.annotation.NonNull DialogShareSportBinding include,
      @androidx.annotation.NonNull RecyclerView recyclerView, @androidx.annotation.NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.include = include;
    this.recyclerView = recyclerView;
    this.tvCancel = tvCancel;
  }

  @androidx.annotation.NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static DialogShareBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static DialogShareBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_share, parent, false);
    // The inflater never attaches. addView does so here, which needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static DialogShareBinding bind(@androidx.annotation.NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.include;
      // The include is first found as a plain View, since only its id is checked here; its own
      // children are handled by the nested bind call below.
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // This runs before recycler_view and tv_cancel are looked up, so anything thrown by the
      // nested bind surfaces before a missing view of this layout can be reported.
      DialogShareSportBinding binding_include = DialogShareSportBinding.bind(include);

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast raises a ClassCastException.
      return new DialogShareBinding((LinearLayout) rootView, binding_include, recyclerView, tvCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
