/*
 * Binds R.layout.club_client: a LinearLayout root with a ClientWebView, a progress LinearLayout
 * and a Toolbar. inflate creates the tree and passes it to bind, which looks up the three in the
 * order web view, progress, toolbar. The first absent id is reported by resource name in a
 * NullPointerException, so no partial binding is returned.
 */
package com.syvemex.hopweb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvemex.club.client.ClientWebView;
import com.syvemex.hopweb.R;

/**
 * Holds the views of R.layout.club_client: the toolbar, the club web view and its progress layout.
 */
public final class ClubClientBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClientWebView clientWebView;

  @NonNull
  public final LinearLayout progressLayout;

  @NonNull
  public final Toolbar toolbar;

  private ClubClientBinding(@NonNull LinearLayout rootView, @NonNull ClientWebView clientWebView,
      @NonNull LinearLayout progressLayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.clientWebView = clientWebView;
    this.progressLayout = progressLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClubClientBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClubClientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done here rather than by the inflater, so root is the inflated layout;
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.club_client, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClubClientBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a missing toolbar, for example, reaches the throw with
    // id still equal to R.id.toolbar.
    missingId: {
      id = R.id.client_web_view;
      ClientWebView clientWebView = ViewBindings.findChildViewById(rootView, id);
      if (clientWebView == null) {
        break missingId;
      }

      id = R.id.progress_layout;
      LinearLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Casting requires the layout's root to be a LinearLayout.
      return new ClubClientBinding((LinearLayout) rootView, clientWebView, progressLayout, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
