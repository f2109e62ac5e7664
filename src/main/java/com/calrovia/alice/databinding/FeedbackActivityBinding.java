/*
 * Binds the feedback screen layout. inflate builds it from R.layout.feedback_activity and passes
 * the root to bind, which looks up the checkbox, two text inputs, two lists and three text views
 * by ID. The toolbar is found as a plain view and then wrapped by LyToolbarBinding.bind, so this
 * binding exposes a nested binding rather than the raw toolbar view. Lookups stop at the first
 * missing ID and throw a NullPointerException naming it; only a complete set of views reaches the
 * constructor.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

public final class FeedbackActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CheckBox cbUploadLog;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final EditText etPhone;

  /**
   * Nested binding for the included toolbar; the toolbar's own views are reached through this
   * object, not through fields of this class.
   */
  @NonNull
  public final LyToolbarBinding lyToolbar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RecyclerView rvPicture;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final TextView tvPicCount;

  public FeedbackActivityBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbUploadLog,
      @NonNull EditText etContent, @NonNull EditText etPhone, @NonNull LyToolbarBinding lyToolbar,
      @NonNull RecyclerView recyclerView, @NonNull RecyclerView rvPicture,
      @NonNull TextView textView3, @NonNull TextView tvNum, @NonNull TextView tvPicCount) {
    this.rootView = rootView;
    this.cbUploadLog = cbUploadLog;
    this.etContent = etContent;
    this.etPhone = etPhone;
    this.lyToolbar = lyToolbar;
    this.recyclerView = recyclerView;
    this.rvPicture = rvPicture;
    this.textView3 = textView3;
    this.tvNum = tvNum;
    this.tvPicCount = tvPicCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with attach set to false so the returned view is the layout root.
    // addView then attaches it only when asked, and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.feedback_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cb_upload_log;
      CheckBox cbUploadLog = ViewBindings.findChildViewById(rootView, id);
      if (cbUploadLog == null) {
        break missingId;
      }

      id = R.id.et_content;
      EditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.et_phone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.ly_toolbar;
      // Looked up as a plain View because only its ID matters here; its own children are resolved
      // by the nested bind call.
      View lyToolbar = ViewBindings.findChildViewById(rootView, id);
      if (lyToolbar == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so any exception it raises surfaces ahead of a later
      // missing view in this layout.
      LyToolbarBinding binding_lyToolbar = LyToolbarBinding.bind(lyToolbar);

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rv_picture;
      RecyclerView rvPicture = ViewBindings.findChildViewById(rootView, id);
      if (rvPicture == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.tv_num;
      TextView tvNum = ViewBindings.findChildViewById(rootView, id);
      if (tvNum == null) {
        break missingId;
      }

      id = R.id.tv_pic_count;
      TextView tvPicCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPicCount == null) {
        break missingId;
      }

      // Receives the nested toolbar binding, not the view found under ly_toolbar; the root cast
      // requires a LinearLayout at the top of the layout.
      return new FeedbackActivityBinding((LinearLayout) rootView, cbUploadLog, etContent, etPhone,
          binding_lyToolbar, recyclerView, rvPicture, textView3, tvNum, tvPicCount);
    }
    // id still holds the ID of the failed lookup; for example, it is tv_num if every view before
    // it was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
