/*
 * Binds R.layout.app_convert: a ScrollView root with a MaterialCardView and a LinearLayout, both
 * of which must be present. inflate makes the tree and passes it to bind, which finds the two
 * children by id, card first. It throws a NullPointerException naming the first missing id rather
 * than returning a partial binding.
 */
package com.syvemex.hopweb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.syvemex.hopweb.R;

/**
 * View binding for R.layout.app_convert: a ScrollView root holding the options column that
 * AppConvertActivity fills and the card shown where building is not possible.
 */
public final class AppConvertBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialCardView convertAppLimitationCardview;

  @NonNull
  public final LinearLayout lyOptionsBowl;

  private AppConvertBinding(@NonNull ScrollView rootView,
      @NonNull MaterialCardView convertAppLimitationCardview, @NonNull LinearLayout lyOptionsBowl) {
    this.rootView = rootView;
    this.convertAppLimitationCardview = convertAppLimitationCardview;
    this.lyOptionsBowl = lyOptionsBowl;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AppConvertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppConvertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so root stays the inflated layout; attachToParent adds
    // it by hand and requires parent to be non-null.
    View root = inflater.inflate(R.layout.app_convert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppConvertBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so breaking out of the block leaves id on the
    // view that was not found, for example ly_options_bowl when only the card exists.
    missingId: {
      id = R.id.convert_app_limitation_cardview;
      MaterialCardView convertAppLimitationCardview = ViewBindings.findChildViewById(rootView, id);
      if (convertAppLimitationCardview == null) {
        break missingId;
      }

      id = R.id.ly_options_bowl;
      LinearLayout lyOptionsBowl = ViewBindings.findChildViewById(rootView, id);
      if (lyOptionsBowl == null) {
        break missingId;
      }

      // The root must be a ScrollView, or this cast throws ClassCastException.
      return new AppConvertBinding((ScrollView) rootView, convertAppLimitationCardview,
          lyOptionsBowl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
