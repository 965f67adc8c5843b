/*
 * Holds typed references to the views of the main layout so callers avoid repeated lookups.
 * Callers get an instance from inflate, which inflates R.layout.main and passes the root to bind,
 * or from bind on a view that is already inflated. bind resolves each required child by ID, then
 * either builds the object or throws with the first missing ID. All references are final and set
 * once in the private constructor, and getRoot returns the same LinearLayout that bind received.
 */
package com.syvemex.hopweb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.syvemex.hopweb.R;
import com.syvemex.hopweb.w.BottomSwitcher;

/**
 * The constructor is private, so instances come only from the static factories; each instance
 * covers the views of one inflated tree.
 */
public final class MainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton aboutButton;

  @NonNull
  public final ImageButton accountButton;

  @NonNull
  public final MaterialCardView addCardView;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final MaterialCardView gitCardView;

  @NonNull
  public final BottomSwitcher homeBottomSwitcher;

  @NonNull
  public final LinearLayout homeLayout;

  @NonNull
  public final BottomSwitcher ideaskyBottomSwitcher;

  @NonNull
  public final FragmentContainerView ideaskyFragmentContainerView;

  @NonNull
  public final LinearLayout itemCup;

  @NonNull
  public final ImageButton moreProjectsButton;

  @NonNull
  public final LinearLayout moreProjectsLayout;

  @NonNull
  public final TextView noItemTextView;

  @NonNull
  public final RecyclerView projectRecycleView;

  @NonNull
  public final CardView recoveryCardView;

  @NonNull
  public final ImageButton settingButton;

  @NonNull
  public final LinearLayout topBar;

  /**
   * This is the only field that may be null, because bind stores whatever its lookup returns
   * without checking it. Callers must test it before use, while every other field is non-null
   * after a successful bind.
   */
  @Nullable
  public final TextView versionSignTextView;

  /**
   * Stores the arguments as given, with no checks; bind has already verified every argument except
   * versionSignTextView.
   */
  private MainBinding(@NonNull LinearLayout rootView, @NonNull ImageButton aboutButton,
      @NonNull ImageButton accountButton, @NonNull MaterialCardView addCardView,
      @NonNull LinearLayout bottomLayout, @NonNull MaterialCardView gitCardView,
      @NonNull BottomSwitcher homeBottomSwitcher, @NonNull LinearLayout homeLayout,
      @NonNull BottomSwitcher ideaskyBottomSwitcher,
      @NonNull FragmentContainerView ideaskyFragmentContainerView, @NonNull LinearLayout itemCup,
      @NonNull ImageButton moreProjectsButton, @NonNull LinearLayout moreProjectsLayout,
      @NonNull TextView noItemTextView, @NonNull RecyclerView projectRecycleView,
      @NonNull CardView recoveryCardView, @NonNull ImageButton settingButton,
      @NonNull LinearLayout topBar, @Nullable TextView versionSignTextView) {
    this.rootView = rootView;
    this.aboutButton = aboutButton;
    this.accountButton = accountButton;
    this.addCardView = addCardView;
    this.bottomLayout = bottomLayout;
    this.gitCardView = gitCardView;
    this.homeBottomSwitcher = homeBottomSwitcher;
    this.homeLayout = homeLayout;
    this.ideaskyBottomSwitcher = ideaskyBottomSwitcher;
    this.ideaskyFragmentContainerView = ideaskyFragmentContainerView;
    this.itemCup = itemCup;
    this.moreProjectsButton = moreProjectsButton;
    this.moreProjectsLayout = moreProjectsLayout;
    this.noItemTextView = noItemTextView;
    this.projectRecycleView = projectRecycleView;
    this.recoveryCardView = recoveryCardView;
    this.settingButton = settingButton;
    this.topBar = topBar;
    this.versionSignTextView = versionSignTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_* attributes are not resolved against any parent, and
    // the result stays detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so LayoutInflater can build layout params for the root.
    // attachToRoot stays false because with true, inflate would return the parent instead of the
    // new root, and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.main, parent, false);
    // Attaching by hand keeps root pointing at the inflated view; this path requires a non-null
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBinding bind(@NonNull View rootView) {
    // id always holds the ID of the most recent required lookup, so after a break it names the
    // view that was not found.
    int id;
    // Required views are looked up in declaration order, and the first null result breaks out of
    // this labeled block to the throw below. For example, if home_layout is absent, the six
    // earlier lookups succeed, id is left at R.id.home_layout, and no later view is checked.
    missingId: {
      id = R.id.about_button;
      // findChildViewById searches the root's descendants but not the root itself, and its result
      // is cast to the variable's type on assignment.
      ImageButton aboutButton = ViewBindings.findChildViewById(rootView, id);
      if (aboutButton == null) {
        break missingId;
      }

      id = R.id.account_button;
      ImageButton accountButton = ViewBindings.findChildViewById(rootView, id);
      if (accountButton == null) {
        break missingId;
      }

      id = R.id.add_card_view;
      MaterialCardView addCardView = ViewBindings.findChildViewById(rootView, id);
      if (addCardView == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.git_card_view;
      MaterialCardView gitCardView = ViewBindings.findChildViewById(rootView, id);
      if (gitCardView == null) {
        break missingId;
      }

      id = R.id.home_bottom_switcher;
      BottomSwitcher homeBottomSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (homeBottomSwitcher == null) {
        break missingId;
      }

      id = R.id.home_layout;
      LinearLayout homeLayout = ViewBindings.findChildViewById(rootView, id);
      if (homeLayout == null) {
        break missingId;
      }

      id = R.id.ideasky_bottom_switcher;
      BottomSwitcher ideaskyBottomSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (ideaskyBottomSwitcher == null) {
        break missingId;
      }

      id = R.id.ideasky_fragment_container_view;
      FragmentContainerView ideaskyFragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (ideaskyFragmentContainerView == null) {
        break missingId;
      }

      id = R.id.item_cup;
      LinearLayout itemCup = ViewBindings.findChildViewById(rootView, id);
      if (itemCup == null) {
        break missingId;
      }

      id = R.id.more_projects_button;
      ImageButton moreProjectsButton = ViewBindings.findChildViewById(rootView, id);
      if (moreProjectsButton == null) {
        break missingId;
      }

      id = R.id.more_projects_layout;
      LinearLayout moreProjectsLayout = ViewBindings.findChildViewById(rootView, id);
      if (moreProjectsLayout == null) {
        break missingId;
      }

      id = R.id.no_item_text_view;
      TextView noItemTextView = ViewBindings.findChildViewById(rootView, id);
      if (noItemTextView == null) {
        break missingId;
      }

      id = R.id.project_recycle_view;
      RecyclerView projectRecycleView = ViewBindings.findChildViewById(rootView, id);
      if (projectRecycleView == null) {
        break missingId;
      }

      id = R.id.recovery_card_view;
      CardView recoveryCardView = ViewBindings.findChildViewById(rootView, id);
      if (recoveryCardView == null) {
        break missingId;
      }

      id = R.id.setting_button;
      ImageButton settingButton = ViewBindings.findChildViewById(rootView, id);
      if (settingButton == null) {
        break missingId;
      }

      id = R.id.top_bar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants
      TextView versionSignTextView = ViewBindings.findChildViewById(rootView,
          R.id.version_sign_text_view);

      // The root is never looked up, only cast, so it must be a LinearLayout; any other root type
      // throws ClassCastException here, after all lookups have passed.
      return new MainBinding((LinearLayout) rootView, aboutButton, accountButton, addCardView,
          bottomLayout, gitCardView, homeBottomSwitcher, homeLayout, ideaskyBottomSwitcher,
          ideaskyFragmentContainerView, itemCup, moreProjectsButton, moreProjectsLayout,
          noItemTextView, projectRecycleView, recoveryCardView, settingButton, topBar,
          versionSignTextView);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name, so the message
    // identifies the missing view in readable form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
