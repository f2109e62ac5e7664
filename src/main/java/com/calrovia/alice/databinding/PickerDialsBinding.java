/*
 * Binds the picker_dials layout, a ConstraintLayout root with seven required children: a
 * RecyclerView and six TextViews, two of which are stored as view and view2. inflate builds the
 * layout and passes its root to bind. bind finds each child by ID in declaration order and fails
 * with a NullPointerException naming the first absent ID.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

/**
 * Used to inflate layout
 * picker_dials.xml.
 */
@SuppressWarnings("all")
public final class PickerDialsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnOk;

  /**
   * Only the reference is held, and no adapter or layout manager is set on it here.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTips;

  /**
   * Declared as TextView despite its name. A view of another class under R.id.view would make bind
   * fail with ClassCastException when the lookup result is assigned, and the same holds for view2.
   */
  @NonNull
  public final TextView view;

  @NonNull
  public final TextView view2;

  public PickerDialsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnOk, @NonNull RecyclerView recyclerView, @NonNull TextView tvContent,
      @NonNull TextView tvTips, @NonNull TextView view, @NonNull TextView view2) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.recyclerView = recyclerView;
    this.tvContent = tvContent;
    this.tvTips = tvTips;
    this.view = view;
    this.view2 = view2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PickerDialsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PickerDialsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the root, so bind receives the picker's own ConstraintLayout
    // and not the parent, which only contributes layout params.
    View root = inflater.inflate(R.layout.picker_dials, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PickerDialsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run btn_cancel, btn_ok, recycler_view, tv_content, tv_tips, view, view2. The first
    // null leaves this block with id set to that ID, so if tv_tips and view2 were both missing,
    // only tv_tips would be reported.
    missingId: {
      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.view;
      TextView view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.view2;
      TextView view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      // Reached only if all seven lookups succeeded. The cast requires a ConstraintLayout root.
      return new PickerDialsBinding((ConstraintLayout) rootView, btnCancel, btnOk, recyclerView,
          tvContent, tvTips, view, view2);
    }
    // Converts the failing ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
