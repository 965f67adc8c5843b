/*
 * Binds the error layout, whose root must be a LinearLayout, to typed references for its copy
 * button and text view, and fails with an exception naming the first absent child.
 */
package com.syvemex.hopweb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvemex.hopweb.R;

public final class ErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button copy;

  @NonNull
  public final TextView textview;

  private ErrorBinding(@NonNull LinearLayout rootView, @NonNull Button copy,
      @NonNull TextView textview) {
    this.rootView = rootView;
    this.copy = copy;
    this.textview = textview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passes parent only so the inflater can build layout parameters; any attachment happens on
    // the next lines, which require a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ErrorBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the error below can name the missing view.
    int id;
    missingId: {
      id = R.id.copy;
      // copy is checked before textview, so if both are missing the message names copy.
      Button copy = ViewBindings.findChildViewById(rootView, id);
      if (copy == null) {
        break missingId;
      }

      id = R.id.textview;
      TextView textview = ViewBindings.findChildViewById(rootView, id);
      if (textview == null) {
        break missingId;
      }

      // The root itself is cast, not looked up, so a root of another class throws
      // ClassCastException instead of the NullPointerException below.
      return new ErrorBinding((LinearLayout) rootView, copy, textview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
