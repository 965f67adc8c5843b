/*
 * Gives typed access to the views of the idea_sky_items_activity layout: a toolbar, tabs, a list,
 * a progress bar and two layouts under a LinearLayout root. The inflate overloads create the tree
 * and pass its root to bind. bind resolves the six children in a fixed order, throws on the first
 * absent one with its resource name, and otherwise casts the root and returns an immutable holder.
 * A returned instance therefore has all six fields set, and getRoot returns the same root that
 * bind received.
 */
package com.syvemex.hopweb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.syvemex.hopweb.R;

public final class IdeaSkyItemsActivityBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout accidentLayout;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RecyclerView recycleView;

    @NonNull
    public final RelativeLayout relativeLayout;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Private, so every instance passes through the null checks in bind first.
     */
    private IdeaSkyItemsActivityBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout accidentLayout, @NonNull ProgressBar progressBar,
            @NonNull RecyclerView recycleView, @NonNull RelativeLayout relativeLayout,
            @NonNull TabLayout tabLayout, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.accidentLayout = accidentLayout;
        this.progressBar = progressBar;
        this.recycleView = recycleView;
        this.relativeLayout = relativeLayout;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IdeaSkyItemsActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // The root is neither attached to a parent nor given a container's layout params; the
        // caller is responsible for placing getRoot().
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IdeaSkyItemsActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done explicitly by addView below rather than by the inflater. With
        // attachToParent true, a null parent throws NullPointerException before bind runs.
        View root = inflater.inflate(R.layout.idea_sky_items_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IdeaSkyItemsActivityBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one breaks out and is reported by ID.
        int id;
        // The lookups run from accident_layout to toolbar, so a layout missing both recycle_view
        // and toolbar reports recycle_view.
        missingId: {
            id = R.id.accident_layout;
            LinearLayout accidentLayout = ViewBindings.findChildViewById(rootView, id);
            if (accidentLayout == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.recycle_view;
            // The field name recycleView follows the resource ID recycle_view, so renaming either
            // one requires renaming the other.
            RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
            if (recycleView == null) {
                break missingId;
            }

            id = R.id.relative_layout;
            RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
            if (relativeLayout == null) {
                break missingId;
            }

            id = R.id.tab_layout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The root must be a LinearLayout; another root type throws ClassCastException at this
            // point.
            return new IdeaSkyItemsActivityBinding((LinearLayout) rootView, accidentLayout,
                    progressBar, recycleView, relativeLayout, tabLayout, toolbar);
        }
        // id still holds the ID of the failed lookup, so the exception message names exactly that
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
