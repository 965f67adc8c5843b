/*
 * Gives typed access to the views of the idea_card layout, so callers never look its children up
 * themselves. Both inflate overloads build the view tree and pass its root to bind; bind can also
 * be called on a root that was inflated elsewhere. bind finds each required child below the root,
 * casts the root to LinearLayout and returns one immutable holder. If a child is missing, binding
 * stops with a NullPointerException that names that child's resource, so a returned instance never
 * has a null field.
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

public final class IdeaCardBinding implements ViewBinding {
    /**
     * Root of the inflated tree; it is private and read only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView descriptionTextView;

    @NonNull
    public final LinearLayout downloadLayout;

    @NonNull
    public final TextView downloadTextView;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final LinearLayout infLayout;

    @NonNull
    public final LinearLayout loadingLayout;

    @NonNull
    public final TextView titleTextView;

    @NonNull
    public final View view;

    /**
     * Private, so instances come only from bind, which has already null-checked every argument it
     * passes here.
     */
    private IdeaCardBinding(@NonNull LinearLayout rootView, @NonNull TextView descriptionTextView,
            @NonNull LinearLayout downloadLayout, @NonNull TextView downloadTextView,
            @NonNull ImageView imageView, @NonNull LinearLayout infLayout,
            @NonNull LinearLayout loadingLayout, @NonNull TextView titleTextView, @NonNull View view) {
        this.rootView = rootView;
        this.descriptionTextView = descriptionTextView;
        this.downloadLayout = downloadLayout;
        this.downloadTextView = downloadTextView;
        this.imageView = imageView;
        this.infLayout = infLayout;
        this.loadingLayout = loadingLayout;
        this.titleTextView = titleTextView;
        this.view = view;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IdeaCardBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout params from a container and is not
        // attached; the caller must add getRoot() to a view hierarchy.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IdeaCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params for the root, and
        // attaching is left to addView below; when attachToParent is true, parent must be non-null
        // or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.idea_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // A layout inflated here that lacks any required ID still fails inside bind, after the
        // root has already been added to parent.
        return bind(root);
    }

    @NonNull
    public static IdeaCardBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one breaks out and is reported by ID.
        int id;
        missingId: {
            id = R.id.description_text_view;
            // findChildViewById searches below the root and returns null when no view carries the
            // ID.
            TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
            if (descriptionTextView == null) {
                break missingId;
            }

            id = R.id.download_layout;
            LinearLayout downloadLayout = ViewBindings.findChildViewById(rootView, id);
            if (downloadLayout == null) {
                break missingId;
            }

            id = R.id.download_text_view;
            TextView downloadTextView = ViewBindings.findChildViewById(rootView, id);
            if (downloadTextView == null) {
                break missingId;
            }

            id = R.id.image_view;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.inf_layout;
            LinearLayout infLayout = ViewBindings.findChildViewById(rootView, id);
            if (infLayout == null) {
                break missingId;
            }

            id = R.id.loading_layout;
            LinearLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
            if (loadingLayout == null) {
                break missingId;
            }

            id = R.id.title_text_view;
            TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
            if (titleTextView == null) {
                break missingId;
            }

            id = R.id.view;
            View view = ViewBindings.findChildViewById(rootView, id);
            if (view == null) {
                break missingId;
            }

            // The cast requires the root view to be a LinearLayout; another root type throws
            // ClassCastException here, even after every child was found.
            return new IdeaCardBinding((LinearLayout) rootView, descriptionTextView, downloadLayout,
                    downloadTextView, imageView, infLayout, loadingLayout, titleTextView, view);
        }
        // id still holds the ID of the failed lookup. For example, if download_layout is absent,
        // id was last set to R.id.download_layout, and its full resource name goes into the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
