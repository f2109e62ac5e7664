/*
 * Binds the today_fg layout, exposing its LinearLayout root plus a FrameLayout, an ImageView, a
 * SmartRefreshLayout, a RecyclerView and a TextView as final fields. Both inflate overloads feed
 * into bind, which resolves every child once so callers can use the fields without further
 * lookups. A layout missing any of the five ids makes bind throw instead of returning a partial
 * binding.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class TodayFgBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout flLayout;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView tvToolbarTitle;

  public TodayFgBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flLayout,
      @NonNull ImageView ivAdd, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull RecyclerView rvList, @NonNull TextView tvToolbarTitle) {
    this.rootView = rootView;
    this.flLayout = flLayout;
    this.ivAdd = ivAdd;
    this.refreshLayout = refreshLayout;
    this.rvList = rvList;
    this.tvToolbarTitle = tvToolbarTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TodayFgBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the root is built without layout params from
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TodayFgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.today_fg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TodayFgBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump to the shared error path with id still
    // holding the view that was missing. Checks run in field order, so if both fl_layout and
    // rv_list are absent, the message names fl_layout.
    missingId: {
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

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.tv_toolbar_title;
      TextView tvToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, so binding a view whose root is another type throws
      // ClassCastException rather than the missing-view error.
      return new TodayFgBinding((LinearLayout) rootView, flLayout, ivAdd, refreshLayout, rvList,
          tvToolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
