/*
 * Wraps the preview layout, rooted at a LinearLayout, with references to its ly_webview_cup
 * container and its HWToolBar. inflate builds the tree from R.layout.preview and passes the root
 * to bind, which resolves both IDs in order and throws naming the first one that is absent.
 */
package com.syvemex.hopweb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvemex.hopweb.R;
import com.syvemex.hopweb.w.HWToolBar;

public final class PreviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout lyWebviewCup;

  @NonNull
  public final HWToolBar toolbar;

  private PreviewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout lyWebviewCup,
      @NonNull HWToolBar toolbar) {
    this.rootView = rootView;
    this.lyWebviewCup = lyWebviewCup;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens below, so that bind receives
    // the new root rather than the parent.
    View root = inflater.inflate(R.layout.preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ly_webview_cup;
      LinearLayout lyWebviewCup = ViewBindings.findChildViewById(rootView, id);
      if (lyWebviewCup == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // A view with the toolbar ID must be an HWToolBar, because the lookup result is cast to that
      // type on assignment.
      HWToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new PreviewBinding((LinearLayout) rootView, lyWebviewCup, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
