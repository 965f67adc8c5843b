/*
 * Binds one explorer item layout to typed references for its date text, name text and icon, plus
 * the root LinearLayout, which is exposed both through getRoot and through the public root field.
 * bind looks up the three children in order and reports the first missing one by resource name in
 * a NullPointerException.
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

public final class ExplorerItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView fileDateTextView;

  @NonNull
  public final TextView fileNameTextView;

  @NonNull
  public final ImageView iconView;

  /**
   * Set from rootView in bind, so it is the same object that getRoot returns.
   */
  @NonNull
  public final LinearLayout root;

  private ExplorerItemBinding(@NonNull LinearLayout rootView, @NonNull TextView fileDateTextView,
      @NonNull TextView fileNameTextView, @NonNull ImageView iconView, @NonNull LinearLayout root) {
    this.rootView = rootView;
    this.fileDateTextView = fileDateTextView;
    this.fileNameTextView = fileNameTextView;
    this.iconView = iconView;
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExplorerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExplorerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only for layout parameters; when attachToParent is true the view is added by
    // hand below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.explorer_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExplorerItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the error below can name the missing view.
    int id;
    missingId: {
      id = R.id.file_date_text_view;
      // Lookups run date, name, icon in that order, so with both name and icon absent the message
      // names file_name_text_view.
      TextView fileDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (fileDateTextView == null) {
        break missingId;
      }

      id = R.id.file_name_text_view;
      TextView fileNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (fileNameTextView == null) {
        break missingId;
      }

      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      // root is filled by casting rootView rather than by a lookup, so it has no null check and
      // cannot be reported missing; a root that is not a LinearLayout throws ClassCastException
      // here.
      LinearLayout root = (LinearLayout) rootView;

      return new ExplorerItemBinding((LinearLayout) rootView, fileDateTextView, fileNameTextView,
          iconView, root);
    }
    // id here is always one of the three child ids, never the root's, because the root is never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
