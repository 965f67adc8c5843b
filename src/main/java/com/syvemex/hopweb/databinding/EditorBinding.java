/*
 * Holds typed references to the views of the editor layout so callers can reach them without
 * repeated id lookups. A caller either inflates the layout through one of the two inflate methods,
 * which both end in bind, or hands an already inflated view straight to bind. bind looks up every
 * required child by id in a fixed order. Only if all of them are present does it pass them to the
 * private constructor, which stores them in final fields. The first absent id aborts the whole
 * binding with an exception that names it, and a finished binding stays tied to the one view tree
 * it was built from.
 */
package com.syvemex.hopweb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.syvemex.hopweb.R;
import com.syvemex.hopweb.explorer.ExplorerView;

/**
 * Implements ViewBinding so generic code can call getRoot without knowing the layout; every public
 * field is final and is filled once from the same view tree that getRoot returns.
 */
public final class EditorBinding implements ViewBinding {
  /**
   * Top view of the layout, kept private and exposed only through getRoot; bind casts it to
   * LinearLayout, so the layout's root must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout autoRunLayout;

  @NonNull
  public final TextView autoRunMsgTextView;

  @NonNull
  public final TextView autoRunTitleTextView;

  @NonNull
  public final MaterialCardView backCardView;

  /**
   * Typed as plain View, so a view of any class with this id satisfies its lookup in bind, whereas
   * the other lookups throw ClassCastException when the found view is not of the field's type.
   */
  @NonNull
  public final View blurBgView;

  @NonNull
  public final LinearLayout charsadderCup;

  @NonNull
  public final ImageView closeSearchImageView;

  @NonNull
  public final TextView convertAppTextview;

  @NonNull
  public final MaterialCardView convertAppTipCardview;

  @NonNull
  public final MaterialCardView databaseTipCardview;

  @NonNull
  public final LinearLayout editorCup;

  @NonNull
  public final TextView editorNoFileTextview;

  @NonNull
  public final LinearLayout explorer;

  @NonNull
  public final ImageView explorerClose;

  @NonNull
  public final LinearLayout explorerContentLayout;

  @NonNull
  public final ImageView explorerGit;

  @NonNull
  public final ImageView explorerImport;

  @NonNull
  public final ImageView explorerNewfile;

  @NonNull
  public final LinearLayout explorerNoFileLayout;

  @NonNull
  public final TextView explorerPath;

  @NonNull
  public final HorizontalScrollView explorerPathHsv;

  @NonNull
  public final LinearLayout explorerProgressbarLayout;

  @NonNull
  public final ImageView explorerSearch;

  @NonNull
  public final TextView explorerTitle;

  /**
   * ExplorerView is a class of this app, so bind requires the view with id explorer_view to be an
   * instance of it or of a subclass.
   */
  @NonNull
  public final ExplorerView explorerView;

  @NonNull
  public final HorizontalScrollView filesListHsv;

  @NonNull
  public final LinearLayout filesListLayout;

  /**
   * Button and EditText fields also accept subclasses of those widgets, because the cast on
   * assignment in bind checks only that the found view is an instance of the declared type.
   */
  @NonNull
  public final Button findNextButton;

  @NonNull
  public final EditText findTextEdittext;

  @NonNull
  public final LinearLayout findandreplaceCup;

  @NonNull
  public final MaterialCardView importFileMaterialCard;

  @NonNull
  public final LinearLayout leftSideLayout;

  @NonNull
  public final RelativeLayout noFileRelativeLayout;

  @NonNull
  public final Button replaceAllButton;

  @NonNull
  public final EditText replaceTextEdittext;

  @NonNull
  public final LinearLayout rootContentLayout;

  @NonNull
  public final LinearLayout searchBarLayout;

  @NonNull
  public final MaterialCardView searchCardView;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final LinearLayout serverInfLayout;

  @NonNull
  public final LinearLayout shareLayout;

  @NonNull
  public final MaterialCardView startAutoRunCardView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout toolsBarLayout;

  /**
   * Private, so a binding can only be created through bind, which checks every argument for null
   * before this call.
   */
  private EditorBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout autoRunLayout,
      @NonNull TextView autoRunMsgTextView, @NonNull TextView autoRunTitleTextView,
      @NonNull MaterialCardView backCardView, @NonNull View blurBgView,
      @NonNull LinearLayout charsadderCup, @NonNull ImageView closeSearchImageView,
      @NonNull TextView convertAppTextview, @NonNull MaterialCardView convertAppTipCardview,
      @NonNull MaterialCardView databaseTipCardview, @NonNull LinearLayout editorCup,
      @NonNull TextView editorNoFileTextview, @NonNull LinearLayout explorer,
      @NonNull ImageView explorerClose, @NonNull LinearLayout explorerContentLayout,
      @NonNull ImageView explorerGit, @NonNull ImageView explorerImport,
      @NonNull ImageView explorerNewfile, @NonNull LinearLayout explorerNoFileLayout,
      @NonNull TextView explorerPath, @NonNull HorizontalScrollView explorerPathHsv,
      @NonNull LinearLayout explorerProgressbarLayout, @NonNull ImageView explorerSearch,
      @NonNull TextView explorerTitle, @NonNull ExplorerView explorerView,
      @NonNull HorizontalScrollView filesListHsv, @NonNull LinearLayout filesListLayout,
      @NonNull Button findNextButton, @NonNull EditText findTextEdittext,
      @NonNull LinearLayout findandreplaceCup, @NonNull MaterialCardView importFileMaterialCard,
      @NonNull LinearLayout leftSideLayout, @NonNull RelativeLayout noFileRelativeLayout,
      @NonNull Button replaceAllButton, @NonNull EditText replaceTextEdittext,
      @NonNull LinearLayout rootContentLayout, @NonNull LinearLayout searchBarLayout,
      @NonNull MaterialCardView searchCardView, @NonNull EditText searchEditText,
      @NonNull LinearLayout serverInfLayout, @NonNull LinearLayout shareLayout,
      @NonNull MaterialCardView startAutoRunCardView,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull Toolbar toolbar,
      @NonNull LinearLayout toolsBarLayout) {
    // Plain field copies with no checks of their own; the non-null guarantee on every field comes
    // from bind.
    this.rootView = rootView;
    this.autoRunLayout = autoRunLayout;
    this.autoRunMsgTextView = autoRunMsgTextView;
    this.autoRunTitleTextView = autoRunTitleTextView;
    this.backCardView = backCardView;
    this.blurBgView = blurBgView;
    this.charsadderCup = charsadderCup;
    this.closeSearchImageView = closeSearchImageView;
    this.convertAppTextview = convertAppTextview;
    this.convertAppTipCardview = convertAppTipCardview;
    this.databaseTipCardview = databaseTipCardview;
    this.editorCup = editorCup;
    this.editorNoFileTextview = editorNoFileTextview;
    this.explorer = explorer;
    this.explorerClose = explorerClose;
    this.explorerContentLayout = explorerContentLayout;
    this.explorerGit = explorerGit;
    this.explorerImport = explorerImport;
    this.explorerNewfile = explorerNewfile;
    this.explorerNoFileLayout = explorerNoFileLayout;
    this.explorerPath = explorerPath;
    this.explorerPathHsv = explorerPathHsv;
    this.explorerProgressbarLayout = explorerProgressbarLayout;
    this.explorerSearch = explorerSearch;
    this.explorerTitle = explorerTitle;
    this.explorerView = explorerView;
    this.filesListHsv = filesListHsv;
    this.filesListLayout = filesListLayout;
    this.findNextButton = findNextButton;
    this.findTextEdittext = findTextEdittext;
    this.findandreplaceCup = findandreplaceCup;
    this.importFileMaterialCard = importFileMaterialCard;
    this.leftSideLayout = leftSideLayout;
    this.noFileRelativeLayout = noFileRelativeLayout;
    this.replaceAllButton = replaceAllButton;
    this.replaceTextEdittext = replaceTextEdittext;
    this.rootContentLayout = rootContentLayout;
    this.searchBarLayout = searchBarLayout;
    this.searchCardView = searchCardView;
    this.searchEditText = searchEditText;
    this.serverInfLayout = serverInfLayout;
    this.shareLayout = shareLayout;
    this.startAutoRunCardView = startAutoRunCardView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toolbar = toolbar;
    this.toolsBarLayout = toolsBarLayout;
  }

  /**
   * Returns the same LinearLayout that was inflated or passed to bind, for the caller to set as
   * content or add to a parent.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): with no parent the inflated root is left detached and
   * gets no layout parameters from a parent, so the caller must attach it.
   */
  @NonNull
  public static EditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since it is used directly to add the
   * view.
   */
  @NonNull
  public static EditorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attach set to false while still passing parent, so the inflater can build
    // layout parameters suited to parent yet returns the layout's own root instead of parent,
    // which bind needs as its starting point.
    View root = inflater.inflate(R.layout.editor, parent, false);
    // Attaching by hand after inflation gives the same tree as letting the inflater attach, while
    // root keeps pointing at the inflated layout.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so a missing id throws after the view has already been added
    // to parent.
    return bind(root);
  }

  /**
   * Works on any view already inflated from the editor layout; it throws NullPointerException when
   * a required child is absent and ClassCastException when the root or a found child does not have
   * its field's class.
   */
  @NonNull
  public static EditorBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the error below can name the missing view.
    int id;
    // Labeled block: each failed lookup breaks out to the lines after the block, and success
    // returns from inside it, so reaching those lines always means a lookup failed and id holds
    // that lookup's id.
    missingId: {
      // Lookups run in the order written, so when several views are missing only the first is
      // reported; for example, with both explorer_git and toolbar absent, the message names
      // explorer_git.
      id = R.id.auto_run_layout;
      // ViewBindings.findChildViewById searches the views below rootView, and the result is cast
      // to the declared local type on assignment.
      LinearLayout autoRunLayout = ViewBindings.findChildViewById(rootView, id);
      if (autoRunLayout == null) {
        break missingId;
      }

      id = R.id.auto_run_msg_text_view;
      TextView autoRunMsgTextView = ViewBindings.findChildViewById(rootView, id);
      if (autoRunMsgTextView == null) {
        break missingId;
      }

      id = R.id.auto_run_title_text_view;
      TextView autoRunTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (autoRunTitleTextView == null) {
        break missingId;
      }

      id = R.id.back_card_view;
      MaterialCardView backCardView = ViewBindings.findChildViewById(rootView, id);
      if (backCardView == null) {
        break missingId;
      }

      id = R.id.blur_bg_view;
      View blurBgView = ViewBindings.findChildViewById(rootView, id);
      if (blurBgView == null) {
        break missingId;
      }

      id = R.id.charsadder_cup;
      LinearLayout charsadderCup = ViewBindings.findChildViewById(rootView, id);
      if (charsadderCup == null) {
        break missingId;
      }

      id = R.id.close_search_image_view;
      ImageView closeSearchImageView = ViewBindings.findChildViewById(rootView, id);
      if (closeSearchImageView == null) {
        break missingId;
      }

      id = R.id.convert_app_textview;
      TextView convertAppTextview = ViewBindings.findChildViewById(rootView, id);
      if (convertAppTextview == null) {
        break missingId;
      }

      id = R.id.convert_app_tip_cardview;
      MaterialCardView convertAppTipCardview = ViewBindings.findChildViewById(rootView, id);
      if (convertAppTipCardview == null) {
        break missingId;
      }

      id = R.id.database_tip_cardview;
      MaterialCardView databaseTipCardview = ViewBindings.findChildViewById(rootView, id);
      if (databaseTipCardview == null) {
        break missingId;
      }

      id = R.id.editor_cup;
      LinearLayout editorCup = ViewBindings.findChildViewById(rootView, id);
      if (editorCup == null) {
        break missingId;
      }

      id = R.id.editor_no_file_textview;
      TextView editorNoFileTextview = ViewBindings.findChildViewById(rootView, id);
      if (editorNoFileTextview == null) {
        break missingId;
      }

      id = R.id.explorer;
      LinearLayout explorer = ViewBindings.findChildViewById(rootView, id);
      if (explorer == null) {
        break missingId;
      }

      id = R.id.explorer_close;
      ImageView explorerClose = ViewBindings.findChildViewById(rootView, id);
      if (explorerClose == null) {
        break missingId;
      }

      id = R.id.explorer_content_layout;
      LinearLayout explorerContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (explorerContentLayout == null) {
        break missingId;
      }

      id = R.id.explorer_git;
      ImageView explorerGit = ViewBindings.findChildViewById(rootView, id);
      if (explorerGit == null) {
        break missingId;
      }

      id = R.id.explorer_import;
      ImageView explorerImport = ViewBindings.findChildViewById(rootView, id);
      if (explorerImport == null) {
        break missingId;
      }

      id = R.id.explorer_newfile;
      ImageView explorerNewfile = ViewBindings.findChildViewById(rootView, id);
      if (explorerNewfile == null) {
        break missingId;
      }

      id = R.id.explorer_no_file_layout;
      LinearLayout explorerNoFileLayout = ViewBindings.findChildViewById(rootView, id);
      if (explorerNoFileLayout == null) {
        break missingId;
      }

      id = R.id.explorer_path;
      TextView explorerPath = ViewBindings.findChildViewById(rootView, id);
      if (explorerPath == null) {
        break missingId;
      }

      id = R.id.explorer_path_hsv;
      HorizontalScrollView explorerPathHsv = ViewBindings.findChildViewById(rootView, id);
      if (explorerPathHsv == null) {
        break missingId;
      }

      id = R.id.explorer_progressbar_layout;
      LinearLayout explorerProgressbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (explorerProgressbarLayout == null) {
        break missingId;
      }

      id = R.id.explorer_search;
      ImageView explorerSearch = ViewBindings.findChildViewById(rootView, id);
      if (explorerSearch == null) {
        break missingId;
      }

      id = R.id.explorer_title;
      TextView explorerTitle = ViewBindings.findChildViewById(rootView, id);
      if (explorerTitle == null) {
        break missingId;
      }

      id = R.id.explorer_view;
      // Only a null result takes the break path; a view with this id but of another class throws
      // ClassCastException here instead of the descriptive exception below.
      ExplorerView explorerView = ViewBindings.findChildViewById(rootView, id);
      if (explorerView == null) {
        break missingId;
      }

      id = R.id.files_list_hsv;
      HorizontalScrollView filesListHsv = ViewBindings.findChildViewById(rootView, id);
      if (filesListHsv == null) {
        break missingId;
      }

      id = R.id.files_list_layout;
      LinearLayout filesListLayout = ViewBindings.findChildViewById(rootView, id);
      if (filesListLayout == null) {
        break missingId;
      }

      id = R.id.find_next_button;
      Button findNextButton = ViewBindings.findChildViewById(rootView, id);
      if (findNextButton == null) {
        break missingId;
      }

      id = R.id.find_text_edittext;
      EditText findTextEdittext = ViewBindings.findChildViewById(rootView, id);
      if (findTextEdittext == null) {
        break missingId;
      }

      id = R.id.findandreplace_cup;
      LinearLayout findandreplaceCup = ViewBindings.findChildViewById(rootView, id);
      if (findandreplaceCup == null) {
        break missingId;
      }

      id = R.id.import_file_material_card;
      MaterialCardView importFileMaterialCard = ViewBindings.findChildViewById(rootView, id);
      if (importFileMaterialCard == null) {
        break missingId;
      }

      id = R.id.left_side_layout;
      LinearLayout leftSideLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftSideLayout == null) {
        break missingId;
      }

      id = R.id.no_file_relative_layout;
      RelativeLayout noFileRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (noFileRelativeLayout == null) {
        break missingId;
      }

      id = R.id.replace_all_button;
      Button replaceAllButton = ViewBindings.findChildViewById(rootView, id);
      if (replaceAllButton == null) {
        break missingId;
      }

      id = R.id.replace_text_edittext;
      EditText replaceTextEdittext = ViewBindings.findChildViewById(rootView, id);
      if (replaceTextEdittext == null) {
        break missingId;
      }

      id = R.id.root_content_layout;
      LinearLayout rootContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootContentLayout == null) {
        break missingId;
      }

      id = R.id.search_bar_layout;
      LinearLayout searchBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchBarLayout == null) {
        break missingId;
      }

      id = R.id.search_card_view;
      MaterialCardView searchCardView = ViewBindings.findChildViewById(rootView, id);
      if (searchCardView == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.server_inf_layout;
      LinearLayout serverInfLayout = ViewBindings.findChildViewById(rootView, id);
      if (serverInfLayout == null) {
        break missingId;
      }

      id = R.id.share_layout;
      LinearLayout shareLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareLayout == null) {
        break missingId;
      }

      id = R.id.start_auto_run_card_view;
      MaterialCardView startAutoRunCardView = ViewBindings.findChildViewById(rootView, id);
      if (startAutoRunCardView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // This is the androidx.appcompat Toolbar, not android.widget.Toolbar, so a layout using the
      // platform class under this id fails the cast here.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tools_bar_layout;
      // Last required lookup; once it passes, every local is non-null and the constructor below
      // never receives null.
      LinearLayout toolsBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolsBarLayout == null) {
        break missingId;
      }

      // The root is cast rather than looked up; a root that is not a LinearLayout throws
      // ClassCastException here, after all child lookups have already succeeded.
      return new EditorBinding((LinearLayout) rootView, autoRunLayout, autoRunMsgTextView,
          autoRunTitleTextView, backCardView, blurBgView, charsadderCup, closeSearchImageView,
          convertAppTextview, convertAppTipCardview, databaseTipCardview, editorCup,
          editorNoFileTextview, explorer, explorerClose, explorerContentLayout, explorerGit,
          explorerImport, explorerNewfile, explorerNoFileLayout, explorerPath, explorerPathHsv,
          explorerProgressbarLayout, explorerSearch, explorerTitle, explorerView, filesListHsv,
          filesListLayout, findNextButton, findTextEdittext, findandreplaceCup,
          importFileMaterialCard, leftSideLayout, noFileRelativeLayout, replaceAllButton,
          replaceTextEdittext, rootContentLayout, searchBarLayout, searchCardView, searchEditText,
          serverInfLayout, shareLayout, startAutoRunCardView, swipeRefreshLayout, toolbar,
          toolsBarLayout);
    }
    // Turns the numeric id left by the failed lookup into its resource name of the form
    // package:id/entry; for example, it ends in id/share_layout when share_layout was the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers of bind and inflate never receive a partly
    // bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
