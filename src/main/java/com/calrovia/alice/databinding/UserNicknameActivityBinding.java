/*
 * Binds the user_nickname_activity layout, a LinearLayout root with one EditText exposed as
 * etNick. Both inflate overloads end in bind, which finds the field once and throws with the
 * resource name if it is absent.
 */
package com.calrovia.alice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrovia.alice.R;

public final class UserNicknameActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText etNick;

  public UserNicknameActivityBinding(@NonNull LinearLayout rootView, @NonNull EditText etNick) {
    this.rootView = rootView;
    this.etNick = etNick;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserNicknameActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserNicknameActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; adding happens below when attachToParent is
    // true, and that path needs parent to be non-null.
    View root = inflater.inflate(R.layout.user_nickname_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserNicknameActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.et_nick;
      // A null here means et_nick is absent from the layout. In that case bind throws
      // NullPointerException instead of returning a binding with a null field.
      EditText etNick = ViewBindings.findChildViewById(rootView, id);
      if (etNick == null) {
        break missingId;
      }

      return new UserNicknameActivityBinding((LinearLayout) rootView, etNick);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
