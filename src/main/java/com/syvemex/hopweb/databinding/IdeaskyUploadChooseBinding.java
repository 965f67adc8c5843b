/*
 * Binds the ideasky_upload_choose layout, a ScrollView root, to a container layout and two cards.
 * inflate creates the tree without attaching it, optionally adds it to parent, then calls bind.
 * bind checks container_layout, ideasky_card_view and ideasky_global_card_view in that order, and
 * the first one absent ends the search with a NullPointerException that names it.
 */
package com.syvemex.hopweb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.syvemex.hopweb.R;

public final class IdeaskyUploadChooseBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final MaterialCardView ideaskyCardView;

  @NonNull
  public final MaterialCardView ideaskyGlobalCardView;

  /**
   * Private, so instances come only from bind after all three views have been found.
   */
  private IdeaskyUploadChooseBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout containerLayout, @NonNull MaterialCardView ideaskyCardView,
      @NonNull MaterialCardView ideaskyGlobalCardView) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.ideaskyCardView = ideaskyCardView;
    this.ideaskyGlobalCardView = ideaskyGlobalCardView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static IdeaskyUploadChooseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IdeaskyUploadChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then calling addView keeps attachment under this
    // method's control; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.ideasky_upload_choose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IdeaskyUploadChooseBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the last id searched. For example, if only ideasky_global_card_view is
    // absent, the first two lookups succeed, id takes its value, the null check breaks out, and
    // the message shows that name.
    missingId: {
      id = R.id.container_layout;
      LinearLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.ideasky_card_view;
      MaterialCardView ideaskyCardView = ViewBindings.findChildViewById(rootView, id);
      if (ideaskyCardView == null) {
        break missingId;
      }

      id = R.id.ideasky_global_card_view;
      MaterialCardView ideaskyGlobalCardView = ViewBindings.findChildViewById(rootView, id);
      if (ideaskyGlobalCardView == null) {
        break missingId;
      }

      // Cast to ScrollView is valid only for the root of this layout.
      return new IdeaskyUploadChooseBinding((ScrollView) rootView, containerLayout, ideaskyCardView,
          ideaskyGlobalCardView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
