/*
 * Binds the lang_set_changed layout, a ScrollView root, to an ok image view and a message text
 * view. Inflation goes through inflate, which attaches the root to parent only when asked and then
 * calls bind. bind finds iv_ok, then permission_msg_textview, and throws a NullPointerException
 * naming the first one missing.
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

public final class LangSetChangedBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView ivOk;

  @NonNull
  public final TextView permissionMsgTextview;

  /**
   * Private, so only bind creates instances, after both views are found.
   */
  private LangSetChangedBinding(@NonNull ScrollView rootView, @NonNull ImageView ivOk,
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
  public static LangSetChangedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LangSetChangedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment happens after inflation, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.lang_set_changed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LangSetChangedBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is written before each lookup, so a break leaves it naming the view that was absent.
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

      return new LangSetChangedBinding((ScrollView) rootView, ivOk, permissionMsgTextview);
    }
    // getResourceName gives the full package, type and entry name of that id for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
