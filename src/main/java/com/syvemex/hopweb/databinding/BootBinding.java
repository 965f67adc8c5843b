/*
 * Binds R.layout.boot, keeping only its LinearLayout root because no child is looked up. inflate
 * creates the tree and hands it to bind, which wraps the root after a null check.
 */
package com.syvemex.hopweb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syvemex.hopweb.R;

/**
 * Holds the views of R.layout.boot; the layout has no view with an id, so only the root is kept.
 */
public final class BootBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private BootBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BootBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.boot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BootBinding bind(@NonNull View rootView) {
    // With no children to look up, this check is the only validation; a root that is not a
    // LinearLayout still fails at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new BootBinding((LinearLayout) rootView);
  }
}
