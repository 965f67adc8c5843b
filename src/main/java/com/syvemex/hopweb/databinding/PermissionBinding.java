/*
 * Binds the permission layout, whose root is a ScrollView, to references for its two required
 * children. inflate inflates R.layout.permission and hands the root to bind, which looks up iv_ok
 * and then permission_msg_textview, and throws with the resource name of the first one not found.
 */
package com.syvemex.hopweb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvemex.hopweb.R;

public final class PermissionBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView ivOk;

  @NonNull
  public final TextView permissionMsgTextview;

  private PermissionBinding(@NonNull ScrollView rootView, @NonNull ImageView ivOk,
      @NonNull TextView permissionMsgTextview) {
    this.rootView = rootView;
    this.ivOk = ivOk;
    this.permissionMsgTextview = permissionMsgTextview;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflated ScrollView, not the parent, reaches bind;
    // attaching is done separately, only when attachToParent is true.
    View root = inflater.inflate(R.layout.permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_ok;
      ImageView ivOk = ViewBindings.findChildViewById(rootView, id);
      if (ivOk == null) {
        break missingId;
      }

      id = R.id.permission_msg_textview;
      TextView permissionMsgTextview = ViewBindings.findChildViewById(rootView, id);
      if (permissionMsgTextview == null) {
        break missingId;
      }

      // Both lookups have passed at this point; the cast requires the root to be a ScrollView.
      return new PermissionBinding((ScrollView) rootView, ivOk, permissionMsgTextview);
    }
    // This is reached only by a break, with id still set to the lookup that returned null, such as
    // R.id.permission_msg_textview when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
