/*
 * Binds the ideasky layout, whose root is a LinearLayout, to seven typed child references: four
 * nested layouts, one image view and two cards. Inflation and binding follow one path: inflate
 * creates the tree unattached, adds it to parent on request, and passes it to bind. bind resolves
 * each id in a fixed order and builds the object through the private constructor. A view missing
 * from the layout stops construction with a NullPointerException carrying its resource name, so
 * every field of a built instance refers to a real view.
 */
package com.syvemex.hopweb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.syvemex.hopweb.R;

public final class IdeaskyBinding implements ViewBinding {
  /**
   * The root here is a LinearLayout, unlike the ScrollView roots of the neighbouring screens, so
   * getRoot is typed accordingly.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout ideaskyCup;

  @NonNull
  public final ImageView ideaskyImageView;

  @NonNull
  public final LinearLayout progressLayout;

  @NonNull
  public final MaterialCardView uploadCardView;

  @NonNull
  public final MaterialCardView viewMoreCardView;

  private IdeaskyBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout buttonsLayout,
      @NonNull LinearLayout contentLayout, @NonNull LinearLayout ideaskyCup,
      @NonNull ImageView ideaskyImageView, @NonNull LinearLayout progressLayout,
      @NonNull MaterialCardView uploadCardView, @NonNull MaterialCardView viewMoreCardView) {
    this.rootView = rootView;
    this.buttonsLayout = buttonsLayout;
    this.contentLayout = contentLayout;
    this.ideaskyCup = ideaskyCup;
    this.ideaskyImageView = ideaskyImageView;
    this.progressLayout = progressLayout;
    this.uploadCardView = uploadCardView;
    this.viewMoreCardView = viewMoreCardView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IdeaskyBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater cannot turn the root's XML layout attributes into parameters,
    // and the view stays unattached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IdeaskyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Parent is used only for layout parameters; the explicit addView below does the attaching, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.ideasky, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IdeaskyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run from buttons_layout to view_more_card_view; when several views are absent the
    // earliest wins. For example, with progress_layout and upload_card_view both missing, the
    // break fires at progress_layout and the message names it.
    missingId: {
      id = R.id.buttons_layout;
      LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.ideasky_cup;
      LinearLayout ideaskyCup = ViewBindings.findChildViewById(rootView, id);
      if (ideaskyCup == null) {
        break missingId;
      }

      id = R.id.ideasky_image_view;
      ImageView ideaskyImageView = ViewBindings.findChildViewById(rootView, id);
      if (ideaskyImageView == null) {
        break missingId;
      }

      id = R.id.progress_layout;
      LinearLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.upload_card_view;
      MaterialCardView uploadCardView = ViewBindings.findChildViewById(rootView, id);
      if (uploadCardView == null) {
        break missingId;
      }

      id = R.id.view_more_card_view;
      MaterialCardView viewMoreCardView = ViewBindings.findChildViewById(rootView, id);
      if (viewMoreCardView == null) {
        break missingId;
      }

      // The cast requires the view passed to bind to be the layout's LinearLayout root, not one of
      // its children.
      return new IdeaskyBinding((LinearLayout) rootView, buttonsLayout, contentLayout, ideaskyCup,
          ideaskyImageView, progressLayout, uploadCardView, viewMoreCardView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
