/*
 * Binds the idea_sky_upload_finish layout, a ScrollView root holding a container layout and an ok
 * image view, to typed fields. Both inflate overloads create the tree without attaching it, add it
 * to parent on request, then call bind. bind finds each required child by id and fails with a
 * NullPointerException naming the first one absent.
 */
package com.syvemex.hopweb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvemex.hopweb.R;

public final class IdeaSkyUploadFinishBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final ImageView ivOk;

  private IdeaSkyUploadFinishBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout containerLayout, @NonNull ImageView ivOk) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.ivOk = ivOk;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static IdeaSkyUploadFinishBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IdeaSkyUploadFinishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done after inflation and before bind, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.idea_sky_upload_finish, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IdeaSkyUploadFinishBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so after a break it names the child that was not found;
    // container_layout is checked before iv_ok.
    missingId: {
      id = R.id.container_layout;
      LinearLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.iv_ok;
      ImageView ivOk = ViewBindings.findChildViewById(rootView, id);
      if (ivOk == null) {
        break missingId;
      }

      // The cast to ScrollView runs only after both children are found and needs rootView to be
      // this layout's root.
      return new IdeaSkyUploadFinishBinding((ScrollView) rootView, containerLayout, ivOk);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
