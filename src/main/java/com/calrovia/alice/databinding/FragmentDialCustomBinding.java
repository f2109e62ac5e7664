/*
 * Holds typed references to the eight views of fragment_dial_custom: the root scroll view plus
 * seven required children, built either by inflating the layout or by binding a root inflated
 * elsewhere. Both inflate overloads end in bind, which looks the children up in a fixed order,
 * stops at the first that is absent and reports its resource name in a NullPointerException.
 * Fields are final and set once in the constructor, so a binding always points at one view tree.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

/**
 * Binds fragment_dial_custom.
 */
public final class FragmentDialCustomBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final TextView btnOk;

  @NonNull
  public final FrameLayout flLayout;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivDialBg;

  @NonNull
  public final ImageView ivTimeFormat;

  @NonNull
  public final ProgressBar pbBar;

  @NonNull
  public final RecyclerView recyclerView;

  public FragmentDialCustomBinding(@NonNull NestedScrollView rootView, @NonNull TextView btnOk,
      @NonNull FrameLayout flLayout, @NonNull ImageView ivAdd, @NonNull ImageView ivDialBg,
      @NonNull ImageView ivTimeFormat, @NonNull ProgressBar pbBar,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.flLayout = flLayout;
    this.ivAdd = ivAdd;
    this.ivDialBg = ivDialBg;
    this.ivTimeFormat = ivTimeFormat;
    this.pbBar = pbBar;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialCustomBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root's layout_ attributes have no
    // container to produce layout params from and the caller adds the view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach; the addView call below does that, so attachToParent
    // set to true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_dial_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialCustomBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, btn_ok first and recycler_view last; if both btn_ok and pb_bar
    // are absent, the block breaks at btn_ok and only that name is reported.
    missingId: {
      id = R.id.btn_ok;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.fl_layout;
      FrameLayout flLayout = ViewBindings.findChildViewById(rootView, id);
      if (flLayout == null) {
        break missingId;
      }

      id = R.id.iv_add;
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.iv_dial_bg;
      ImageView ivDialBg = ViewBindings.findChildViewById(rootView, id);
      if (ivDialBg == null) {
        break missingId;
      }

      id = R.id.iv_time_format;
      ImageView ivTimeFormat = ViewBindings.findChildViewById(rootView, id);
      if (ivTimeFormat == null) {
        break missingId;
      }

      id = R.id.pb_bar;
      ProgressBar pbBar = ViewBindings.findChildViewById(rootView, id);
      if (pbBar == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast assumes the root is a NestedScrollView; binding some other root view that happens
      // to contain these ids throws ClassCastException here, after all lookups passed.
      return new FragmentDialCustomBinding((NestedScrollView) rootView, btnOk, flLayout, ivAdd,
          ivDialBg, ivTimeFormat, pbBar, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
