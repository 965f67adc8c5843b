/*
 * Binds the project panel layout to its icon, time and title views, plus a second reference to its
 * own root. inflate creates the tree from R.layout.project_panel, and bind resolves the children
 * by ID, throwing with the name of the first missing ID.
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

public final class ProjectPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconView;

  /**
   * Refers to the same object as the private root; as a field, the root can be reached the same
   * way as the other views.
   */
  @NonNull
  public final LinearLayout rootLinearLayout;

  @NonNull
  public final TextView timeTextView;

  @NonNull
  public final TextView titleTextView;

  private ProjectPanelBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconView,
      @NonNull LinearLayout rootLinearLayout, @NonNull TextView timeTextView,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.rootLinearLayout = rootLinearLayout;
    this.timeTextView = timeTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProjectPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProjectPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.project_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProjectPanelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      // The root is cast rather than looked up, because findChildViewById searches only
      // descendants and would never find the root's own ID. A root that is not a LinearLayout
      // throws ClassCastException here.
      LinearLayout rootLinearLayout = (LinearLayout) rootView;

      // Reassigning id matters here: after the root step it still holds R.id.icon_view, and a
      // missing time view must report its own ID.
      id = R.id.time_text_view;
      TextView timeTextView = ViewBindings.findChildViewById(rootView, id);
      if (timeTextView == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new ProjectPanelBinding((LinearLayout) rootView, iconView, rootLinearLayout,
          timeTextView, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
