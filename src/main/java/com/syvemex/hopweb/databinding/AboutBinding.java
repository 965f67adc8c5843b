/*
 * Binds R.layout.about, whose ScrollView root holds five required children. inflate creates the
 * tree and delegates to bind, which looks each child up by id in a fixed order. The first one not
 * found stops the lookups, and its resource name is thrown in a NullPointerException, so callers
 * get either every field filled or no binding at all.
 */
package com.syvemex.hopweb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvemex.hopweb.R;

/**
 * Holds the views of R.layout.about: a ScrollView root around ly_about with the version, the
 * button bowl and the agreement / privacy buttons.
 */
public final class AboutBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout aboutBtnsBowl;

  @NonNull
  public final TextView aboutVersion;

  @NonNull
  public final LinearLayout lyAbout;

  @NonNull
  public final Button ppBtn;

  @NonNull
  public final Button usBtn;

  private AboutBinding(@NonNull ScrollView rootView, @NonNull LinearLayout aboutBtnsBowl,
      @NonNull TextView aboutVersion, @NonNull LinearLayout lyAbout, @NonNull Button ppBtn,
      @NonNull Button usBtn) {
    this.rootView = rootView;
    this.aboutBtnsBowl = aboutBtnsBowl;
    this.aboutVersion = aboutVersion;
    this.lyAbout = lyAbout;
    this.ppBtn = ppBtn;
    this.usBtn = usBtn;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach false keeps root as the layout's own view, and attachToParent adds it
    // afterwards, so parent must not be null then.
    View root = inflater.inflate(R.layout.about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup so that after a break it still names the view that failed; for
    // example, a layout lacking pp_btn passes three checks and then reports pp_btn.
    missingId: {
      id = R.id.about_btns_bowl;
      LinearLayout aboutBtnsBowl = ViewBindings.findChildViewById(rootView, id);
      if (aboutBtnsBowl == null) {
        break missingId;
      }

      id = R.id.about_version;
      TextView aboutVersion = ViewBindings.findChildViewById(rootView, id);
      if (aboutVersion == null) {
        break missingId;
      }

      id = R.id.ly_about;
      LinearLayout lyAbout = ViewBindings.findChildViewById(rootView, id);
      if (lyAbout == null) {
        break missingId;
      }

      id = R.id.pp_btn;
      Button ppBtn = ViewBindings.findChildViewById(rootView, id);
      if (ppBtn == null) {
        break missingId;
      }

      id = R.id.us_btn;
      Button usBtn = ViewBindings.findChildViewById(rootView, id);
      if (usBtn == null) {
        break missingId;
      }

      // The cast requires the root to be a ScrollView, matching getRoot's type.
      return new AboutBinding((ScrollView) rootView, aboutBtnsBowl, aboutVersion, lyAbout, ppBtn,
          usBtn);
    }
    // getResourceName turns the numeric id into its readable package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
