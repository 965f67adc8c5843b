/*
 * Gives typed access to the icon, time and title views of the project_panel_flex layout, together
 * with its root under two names. Both inflate overloads build from R.layout.project_panel_flex and
 * end in bind, which searches the children by ID in order. bind stops with a NullPointerException
 * at the first child that is absent.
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

public final class ProjectPanelFlexBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconView;

  /**
   * Same object as rootView, assigned by bind from the cast root, so both names always point at
   * one LinearLayout.
   */
  @NonNull
  public final LinearLayout rootLinearLayout;

  @NonNull
  public final TextView timeTextView;

  @NonNull
  public final TextView titleTextView;

  private ProjectPanelFlexBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconView,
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
  public static ProjectPanelFlexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProjectPanelFlexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the value reaching bind is the panel's root. When
    // attachToParent is true, the root is added to a parent that must not be null.
    View root = inflater.inflate(R.layout.project_panel_flex, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProjectPanelFlexBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      // There is no lookup and no null check here: findChildViewById skips the root, so the root
      // is taken directly and must be a LinearLayout.
      LinearLayout rootLinearLayout = (LinearLayout) rootView;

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

      return new ProjectPanelFlexBinding((LinearLayout) rootView, iconView, rootLinearLayout,
          timeTextView, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
