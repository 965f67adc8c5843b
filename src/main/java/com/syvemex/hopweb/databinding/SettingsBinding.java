/*
 * Binds the settings layout, which has a LinearLayout root, to its ImageView icon and its
 * ly_settings_btns_bowl container. inflate builds the tree from R.layout.settings and delegates to
 * bind, which requires both children and otherwise throws with the resource name of the first one
 * missing.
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

import com.syvemex.hopweb.R;

public final class SettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSettingsIcon;

  @NonNull
  public final LinearLayout lySettingsBtnsBowl;

  private SettingsBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivSettingsIcon,
      @NonNull LinearLayout lySettingsBtnsBowl) {
    this.rootView = rootView;
    this.ivSettingsIcon = ivSettingsIcon;
    this.lySettingsBtnsBowl = lySettingsBtnsBowl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attachToRoot false makes inflate return the new root instead of the parent, and the
    // new root is what bind must receive.
    View root = inflater.inflate(R.layout.settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    int id;
    // If iv_settings_icon is absent, the block is left at once with id equal to
    // R.id.iv_settings_icon, and ly_settings_btns_bowl is never checked.
    missingId: {
      id = R.id.iv_settings_icon;
      ImageView ivSettingsIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSettingsIcon == null) {
        break missingId;
      }

      id = R.id.ly_settings_btns_bowl;
      LinearLayout lySettingsBtnsBowl = ViewBindings.findChildViewById(rootView, id);
      if (lySettingsBtnsBowl == null) {
        break missingId;
      }

      return new SettingsBinding((LinearLayout) rootView, ivSettingsIcon, lySettingsBtnsBowl);
    }
    // This is reached only through a break; the full resource name lets the message identify the
    // exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
