/*
 * Holds references to the children of the project list layout: a search card and its text, a tip
 * card, the recycler view, a progress layout and a no-result text. inflate creates the tree from
 * R.layout.project_list and passes its root to bind, which looks up the six IDs in declaration
 * order. Every lookup must succeed; the first failure aborts with a NullPointerException naming
 * that ID, and success yields an object whose fields never change.
 */
package com.syvemex.hopweb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.syvemex.hopweb.R;

public final class ProjectListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView noResultTextView;

  @NonNull
  public final LinearLayout progressBarLayout;

  @NonNull
  public final RecyclerView projectRecycleView;

  @NonNull
  public final MaterialCardView searchCardView;

  @NonNull
  public final TextView searchTextView;

  @NonNull
  public final MaterialCardView tipCardView;

  private ProjectListBinding(@NonNull LinearLayout rootView,
      @NonNull TextView noResultTextView, @NonNull LinearLayout progressBarLayout,
      @NonNull RecyclerView projectRecycleView, @NonNull MaterialCardView searchCardView,
      @NonNull TextView searchTextView, @NonNull MaterialCardView tipCardView) {
    this.rootView = rootView;
    this.noResultTextView = noResultTextView;
    this.progressBarLayout = progressBarLayout;
    this.projectRecycleView = projectRecycleView;
    this.searchCardView = searchCardView;
    this.searchTextView = searchTextView;
    this.tipCardView = tipCardView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProjectListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProjectListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and attaching afterwards keeps root as the inflated
    // LinearLayout, which is what bind needs. Passing attachToParent as true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.project_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProjectListBinding bind(@NonNull View rootView) {
    int id;
    // The label lets every failed lookup share one throw. id is overwritten before each lookup, so
    // after a break it is the ID of the view that was null; for example, R.id.search_card_view
    // when the first three lookups pass and the fourth does not.
    missingId: {
      id = R.id.no_result_text_view;
      TextView noResultTextView = ViewBindings.findChildViewById(rootView, id);
      if (noResultTextView == null) {
        break missingId;
      }

      id = R.id.progress_bar_layout;
      LinearLayout progressBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLayout == null) {
        break missingId;
      }

      id = R.id.project_recycle_view;
      RecyclerView projectRecycleView = ViewBindings.findChildViewById(rootView, id);
      if (projectRecycleView == null) {
        break missingId;
      }

      id = R.id.search_card_view;
      MaterialCardView searchCardView = ViewBindings.findChildViewById(rootView, id);
      if (searchCardView == null) {
        break missingId;
      }

      id = R.id.search_text_view;
      TextView searchTextView = ViewBindings.findChildViewById(rootView, id);
      if (searchTextView == null) {
        break missingId;
      }

      id = R.id.tip_card_view;
      MaterialCardView tipCardView = ViewBindings.findChildViewById(rootView, id);
      if (tipCardView == null) {
        break missingId;
      }

      // The root itself is never looked up, only cast, so it must be a LinearLayout for
      // construction to succeed.
      return new ProjectListBinding((LinearLayout) rootView, noResultTextView,
          progressBarLayout, projectRecycleView, searchCardView, searchTextView, tipCardView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
