/*
 * Binds R.layout.bottom_switcher: a LinearLayout root with an icon ImageView and a label TextView.
 * inflate makes the tree and calls bind, which finds image_view, then text_view. Whichever is
 * missing first is named in a NullPointerException, so a returned binding always has both.
 */
package com.syvemex.hopweb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvemex.hopweb.R;

/**
 * Holds the views of R.layout.bottom_switcher, the icon and label of one BottomSwitcher.
 */
public final class BottomSwitcherBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textView;

  private BottomSwitcherBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSwitcherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSwitcherBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater does not attach, so root is this layout itself; a true attachToParent adds it
    // afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.bottom_switcher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSwitcherBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so the exception after a break names the view that was not
    // found, for example text_view when only the icon exists.
    missingId: {
      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.text_view;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new BottomSwitcherBinding((LinearLayout) rootView, imageView, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
