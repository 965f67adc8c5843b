/*
 * Binds the views of R.layout.abi_warning: inflate builds the tree and hands the root to bind,
 * which finds each required child by id and keeps it with the root. The checks run in a fixed
 * order inside a labeled block; the first missing id breaks out, and its resource name is thrown
 * in a NullPointerException, so a binding only exists with every child found.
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

/**
 * Holds the views of R.layout.abi_warning; both child fields are non-null after bind().
 */
public final class AbiWarningBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView ivOk;

  @NonNull
  public final TextView text;

  private AbiWarningBinding(@NonNull ScrollView rootView, @NonNull ImageView ivOk, @NonNull TextView text) {
    this.rootView = rootView;
    this.ivOk = ivOk;
    this.text = text;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AbiWarningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AbiWarningBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches, so the returned root is the layout itself, not the parent;
    // attachToParent then adds it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.abi_warning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbiWarningBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_ok;
      ImageView ivOk = ViewBindings.findChildViewById(rootView, id);
      if (ivOk == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ScrollView.
      return new AbiWarningBinding((ScrollView) rootView, ivOk, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
