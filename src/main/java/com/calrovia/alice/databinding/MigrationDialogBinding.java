/*
 * Holds typed references to the views of migration_dialog: a LinearLayout root with two text
 * buttons, a privacy checkbox and a content text. The inflate overloads inflate the layout and
 * pass its root to bind, which looks up each child by ID once. bind throws on the first ID it
 * cannot find rather than returning a partial binding.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

/**
 * Binds migration_dialog.
 */
public final class MigrationDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView btnNotSync;

  @NonNull
  public final TextView btnSyncNow;

  @NonNull
  public final CheckBox cbPrivacy;

  @NonNull
  public final TextView tvContent;

  public MigrationDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView btnNotSync,
      @NonNull TextView btnSyncNow, @NonNull CheckBox cbPrivacy, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.btnNotSync = btnNotSync;
    this.btnSyncNow = btnSyncNow;
    this.cbPrivacy = cbPrivacy;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MigrationDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MigrationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with parent only for its layout params and is not attached here; the
    // addView below attaches it only when attachToParent is true.
    View root = inflater.inflate(R.layout.migration_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MigrationDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so when a check breaks out of this
    // labelled block, id still names the missing view and the message below can report it.
    missingId: {
      id = R.id.btn_not_sync;
      TextView btnNotSync = ViewBindings.findChildViewById(rootView, id);
      if (btnNotSync == null) {
        break missingId;
      }

      id = R.id.btn_sync_now;
      TextView btnSyncNow = ViewBindings.findChildViewById(rootView, id);
      if (btnSyncNow == null) {
        break missingId;
      }

      id = R.id.cb_privacy;
      CheckBox cbPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (cbPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      // The cast requires migration_dialog's root element to be a LinearLayout; any other root
      // type throws ClassCastException here.
      return new MigrationDialogBinding((LinearLayout) rootView, btnNotSync, btnSyncNow, cbPrivacy,
          tvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
