/*
 * Wraps the idea_sky_upload layout, whose root is a ScrollView, and holds typed references to
 * nineteen of its child views: text inputs, cards, image views, labels, layouts and a progress
 * bar. Callers either inflate the layout through one of the two inflate overloads or pass an
 * already inflated view to bind. Both paths end in bind, which looks up every required child by id
 * and builds the instance through the private constructor. Once built, the object only holds final
 * references, so later access to a view needs no further lookup.
 */
package com.syvemex.hopweb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.syvemex.hopweb.R;

public final class IdeaSkyUploadBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to ScrollView; getRoot returns it so callers can place the whole
   * screen in a hierarchy or set it as content.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextInputEditText authorEditText;

  @NonNull
  public final MaterialCardView chooseProjCardView;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final TextInputEditText descriptionEditText;

  @NonNull
  public final ImageView ideaskyBrandImageView;

  @NonNull
  public final MaterialCardView infHiderCardView;

  @NonNull
  public final TextView infHiderTextView;

  @NonNull
  public final TextView infTextView;

  @NonNull
  public final ImageView ivOk;

  @NonNull
  public final TextInputEditText longDescriptionEditText;

  @NonNull
  public final TextView posterTipTextView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView projIconImageView;

  @NonNull
  public final TextView projNameTextView;

  @NonNull
  public final LinearLayout projectChooseLayout;

  @NonNull
  public final LinearLayout resInfLayout;

  @NonNull
  public final LinearLayout screenshotsLayout;

  @NonNull
  public final TextInputEditText titleEditText;

  @NonNull
  public final TextInputEditText websiteEditText;

  /**
   * Private, so instances come only from bind, which calls it after every lookup has succeeded;
   * each field of a built instance therefore refers to a view that was found.
   */
  private IdeaSkyUploadBinding(@NonNull ScrollView rootView,
      @NonNull TextInputEditText authorEditText, @NonNull MaterialCardView chooseProjCardView,
      @NonNull LinearLayout containerLayout, @NonNull TextInputEditText descriptionEditText,
      @NonNull ImageView ideaskyBrandImageView, @NonNull MaterialCardView infHiderCardView,
      @NonNull TextView infHiderTextView, @NonNull TextView infTextView, @NonNull ImageView ivOk,
      @NonNull TextInputEditText longDescriptionEditText, @NonNull TextView posterTipTextView,
      @NonNull ProgressBar progressBar, @NonNull ImageView projIconImageView,
      @NonNull TextView projNameTextView, @NonNull LinearLayout projectChooseLayout,
      @NonNull LinearLayout resInfLayout, @NonNull LinearLayout screenshotsLayout,
      @NonNull TextInputEditText titleEditText, @NonNull TextInputEditText websiteEditText) {
    this.rootView = rootView;
    this.authorEditText = authorEditText;
    this.chooseProjCardView = chooseProjCardView;
    this.containerLayout = containerLayout;
    this.descriptionEditText = descriptionEditText;
    this.ideaskyBrandImageView = ideaskyBrandImageView;
    this.infHiderCardView = infHiderCardView;
    this.infHiderTextView = infHiderTextView;
    this.infTextView = infTextView;
    this.ivOk = ivOk;
    this.longDescriptionEditText = longDescriptionEditText;
    this.posterTipTextView = posterTipTextView;
    this.progressBar = progressBar;
    this.projIconImageView = projIconImageView;
    this.projNameTextView = projNameTextView;
    this.projectChooseLayout = projectChooseLayout;
    this.resInfLayout = resInfLayout;
    this.screenshotsLayout = screenshotsLayout;
    this.titleEditText = titleEditText;
    this.websiteEditText = websiteEditText;
  }

  /**
   * Narrows the View return type of the interface to ScrollView, so callers get scrolling methods
   * without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the inflater has no parent from which to build layout
   * parameters for the root, and the root is left unattached until the caller adds getRoot()
   * somewhere.
   */
  @NonNull
  public static IdeaSkyUploadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IdeaSkyUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create layout parameters that fit its type;
    // false stops the inflater from attaching, and attachment is done explicitly in the next step.
    View root = inflater.inflate(R.layout.idea_sky_upload, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attachment, so if a required child is missing the exception is thrown
    // when the root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static IdeaSkyUploadBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup writes id before searching, so when a break leaves this block id still holds
    // the view that failed. For example, if author_edit_text is found but choose_proj_card_view is
    // not, the second search returns null, the break fires with id equal to
    // R.id.choose_proj_card_view, and the message names that resource. Only the first missing view
    // in this order is reported.
    missingId: {
      id = R.id.author_edit_text;
      // Searches rootView and its descendants for the id; a null result means the layout has no
      // such view.
      TextInputEditText authorEditText = ViewBindings.findChildViewById(rootView, id);
      if (authorEditText == null) {
        break missingId;
      }

      id = R.id.choose_proj_card_view;
      MaterialCardView chooseProjCardView = ViewBindings.findChildViewById(rootView, id);
      if (chooseProjCardView == null) {
        break missingId;
      }

      id = R.id.container_layout;
      LinearLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.description_edit_text;
      TextInputEditText descriptionEditText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionEditText == null) {
        break missingId;
      }

      id = R.id.ideasky_brand_image_view;
      ImageView ideaskyBrandImageView = ViewBindings.findChildViewById(rootView, id);
      if (ideaskyBrandImageView == null) {
        break missingId;
      }

      id = R.id.inf_hider_card_view;
      MaterialCardView infHiderCardView = ViewBindings.findChildViewById(rootView, id);
      if (infHiderCardView == null) {
        break missingId;
      }

      id = R.id.inf_hider_text_view;
      TextView infHiderTextView = ViewBindings.findChildViewById(rootView, id);
      if (infHiderTextView == null) {
        break missingId;
      }

      id = R.id.inf_text_view;
      TextView infTextView = ViewBindings.findChildViewById(rootView, id);
      if (infTextView == null) {
        break missingId;
      }

      id = R.id.iv_ok;
      ImageView ivOk = ViewBindings.findChildViewById(rootView, id);
      if (ivOk == null) {
        break missingId;
      }

      id = R.id.long_description_edit_text;
      TextInputEditText longDescriptionEditText = ViewBindings.findChildViewById(rootView, id);
      if (longDescriptionEditText == null) {
        break missingId;
      }

      id = R.id.poster_tip_text_view;
      TextView posterTipTextView = ViewBindings.findChildViewById(rootView, id);
      if (posterTipTextView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.proj_icon_image_view;
      ImageView projIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (projIconImageView == null) {
        break missingId;
      }

      id = R.id.proj_name_text_view;
      TextView projNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (projNameTextView == null) {
        break missingId;
      }

      id = R.id.project_choose_layout;
      LinearLayout projectChooseLayout = ViewBindings.findChildViewById(rootView, id);
      if (projectChooseLayout == null) {
        break missingId;
      }

      id = R.id.res_inf_layout;
      LinearLayout resInfLayout = ViewBindings.findChildViewById(rootView, id);
      if (resInfLayout == null) {
        break missingId;
      }

      id = R.id.screenshots_layout;
      LinearLayout screenshotsLayout = ViewBindings.findChildViewById(rootView, id);
      if (screenshotsLayout == null) {
        break missingId;
      }

      id = R.id.title_edit_text;
      TextInputEditText titleEditText = ViewBindings.findChildViewById(rootView, id);
      if (titleEditText == null) {
        break missingId;
      }

      id = R.id.website_edit_text;
      TextInputEditText websiteEditText = ViewBindings.findChildViewById(rootView, id);
      if (websiteEditText == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups returned views. The cast requires rootView to be a
      // ScrollView, as the root of this layout is; any other view type throws ClassCastException
      // here.
      return new IdeaSkyUploadBinding((ScrollView) rootView, authorEditText, chooseProjCardView,
          containerLayout, descriptionEditText, ideaskyBrandImageView, infHiderCardView,
          infHiderTextView, infTextView, ivOk, longDescriptionEditText, posterTipTextView,
          progressBar, projIconImageView, projNameTextView, projectChooseLayout, resInfLayout,
          screenshotsLayout, titleEditText, websiteEditText);
    }
    // Turns the numeric id into its full resource name (package, type and entry) so the message
    // identifies the view readably.
    String missingId = rootView.getResources().getResourceName(id);
    // Absence is reported as a NullPointerException, so code that wants to recover from a missing
    // view must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
