/*
 * Binds the pikcer_photo layout, a LinearLayout root holding three required TextViews. inflate
 * builds the layout and passes its root to bind. bind finds each child by ID and throws a
 * NullPointerException naming the first one missing.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

/**
 * Used to inflate layout
 * pikcer_photo.xml.
 */
@SuppressWarnings("all")
public final class PikcerPhotoBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvSelectPicture;

  @NonNull
  public final TextView tvTakePhoto;

  public PikcerPhotoBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCancel,
      @NonNull TextView tvSelectPicture, @NonNull TextView tvTakePhoto) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvSelectPicture = tvSelectPicture;
    this.tvTakePhoto = tvTakePhoto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PikcerPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PikcerPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view the layout's own LinearLayout
    // root, which bind casts. The parent only shapes the layout params.
    View root = inflater.inflate(R.layout.pikcer_photo, parent, false);
    // A true flag needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PikcerPhotoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run tv_cancel, tv_select_picture, tv_take_photo. A null result exits this block with
    // id at the failing ID, so a layout missing the last two reports tv_select_picture.
    missingId: {
      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_select_picture;
      TextView tvSelectPicture = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectPicture == null) {
        break missingId;
      }

      id = R.id.tv_take_photo;
      TextView tvTakePhoto = ViewBindings.findChildViewById(rootView, id);
      if (tvTakePhoto == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed. The cast requires the layout's top element
      // to be a LinearLayout.
      return new PikcerPhotoBinding((LinearLayout) rootView, tvCancel, tvSelectPicture, tvTakePhoto);
    }
    // Gives the exception the readable resource name of the first missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
