/*
 * Gives typed access to the nineteen child views of the idea_sky_detail layout under a
 * RelativeLayout root. Both inflate overloads hand the inflated root to bind; bind can also wrap a
 * root inflated elsewhere. bind looks up the children one after another, stops at the first one
 * that is absent, and throws an exception naming that ID. Only when every lookup succeeds does it
 * cast the root and build the immutable holder. The result is that each public field of a returned
 * instance is non-null for as long as the instance lives.
 */
package com.syvemex.hopweb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.syvemex.hopweb.R;

public final class IdeaSkyDetailBinding implements ViewBinding {
    /**
     * Root of the inflated tree, exposed only through getRoot.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout descriptionLayout;

    @NonNull
    public final TextView descriptionTextView;

    @NonNull
    public final LinearLayout detailLayout;

    @NonNull
    public final MaterialCardView downloadCardView;

    @NonNull
    public final TextView downloadNumTextView;

    /**
     * The lookup below also requires this view to be a ScrollView, so it must keep that type in
     * the layout.
     */
    @NonNull
    public final ScrollView errorLayout;

    @NonNull
    public final ImageView forwardImageView;

    @NonNull
    public final ImageView ideaskyLogoImageView;

    @NonNull
    public final LinearLayout loadLayout;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final LinearLayout ridLayout;

    @NonNull
    public final LinearLayout ridLayout2;

    @NonNull
    public final TextView ridTextView;

    @NonNull
    public final TextView ridTextView2;

    @NonNull
    public final LinearLayout screenshotsLayout;

    @NonNull
    public final TextView shareAuthorTextView;

    @NonNull
    public final TextView timeTextView;

    @NonNull
    public final TextView titleTextView;

    @NonNull
    public final MaterialCardView websiteCardView;

    /**
     * Private, with arguments in the same order as the lookups in bind. Adding a view means adding
     * a field, a parameter here, a lookup in bind, and an argument in the call at the end of bind,
     * all in matching positions.
     */
    private IdeaSkyDetailBinding(@NonNull RelativeLayout rootView,
            @NonNull LinearLayout descriptionLayout, @NonNull TextView descriptionTextView,
            @NonNull LinearLayout detailLayout, @NonNull MaterialCardView downloadCardView,
            @NonNull TextView downloadNumTextView, @NonNull ScrollView errorLayout,
            @NonNull ImageView forwardImageView, @NonNull ImageView ideaskyLogoImageView,
            @NonNull LinearLayout loadLayout, @NonNull ProgressBar progressBar,
            @NonNull LinearLayout ridLayout, @NonNull LinearLayout ridLayout2,
            @NonNull TextView ridTextView, @NonNull TextView ridTextView2,
            @NonNull LinearLayout screenshotsLayout, @NonNull TextView shareAuthorTextView,
            @NonNull TextView timeTextView, @NonNull TextView titleTextView,
            @NonNull MaterialCardView websiteCardView) {
        this.rootView = rootView;
        this.descriptionLayout = descriptionLayout;
        this.descriptionTextView = descriptionTextView;
        this.detailLayout = detailLayout;
        this.downloadCardView = downloadCardView;
        this.downloadNumTextView = downloadNumTextView;
        this.errorLayout = errorLayout;
        this.forwardImageView = forwardImageView;
        this.ideaskyLogoImageView = ideaskyLogoImageView;
        this.loadLayout = loadLayout;
        this.progressBar = progressBar;
        this.ridLayout = ridLayout;
        this.ridLayout2 = ridLayout2;
        this.ridTextView = ridTextView;
        this.ridTextView2 = ridTextView2;
        this.screenshotsLayout = screenshotsLayout;
        this.shareAuthorTextView = shareAuthorTextView;
        this.timeTextView = timeTextView;
        this.titleTextView = titleTextView;
        this.websiteCardView = websiteCardView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IdeaSkyDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root carries no container layout params and stays detached until the
        // caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IdeaSkyDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false and then calling addView keeps bind's argument as the
        // layout root itself; when attachToParent is true, parent must not be null.
        View root = inflater.inflate(R.layout.idea_sky_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IdeaSkyDetailBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one breaks out and is reported by ID.
        int id;
        // The order of the lookups decides which ID is reported when several are absent. For
        // example, if both progress_bar and website_card_view are missing, the loop of breaks
        // stops at progress_bar, and only that name appears in the message.
        missingId: {
            id = R.id.description_layout;
            // Each lookup searches only below rootView, so a matching ID elsewhere in the window
            // is never picked up.
            LinearLayout descriptionLayout = ViewBindings.findChildViewById(rootView, id);
            if (descriptionLayout == null) {
                break missingId;
            }

            id = R.id.description_text_view;
            TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
            if (descriptionTextView == null) {
                break missingId;
            }

            id = R.id.detail_layout;
            LinearLayout detailLayout = ViewBindings.findChildViewById(rootView, id);
            if (detailLayout == null) {
                break missingId;
            }

            id = R.id.download_card_view;
            // The declared type of the local variable fixes the expected view class; a view with
            // this ID but of another class would fail at this assignment rather than return null.
            MaterialCardView downloadCardView = ViewBindings.findChildViewById(rootView, id);
            if (downloadCardView == null) {
                break missingId;
            }

            id = R.id.download_num_text_view;
            TextView downloadNumTextView = ViewBindings.findChildViewById(rootView, id);
            if (downloadNumTextView == null) {
                break missingId;
            }

            id = R.id.error_layout;
            ScrollView errorLayout = ViewBindings.findChildViewById(rootView, id);
            if (errorLayout == null) {
                break missingId;
            }

            id = R.id.forward_image_view;
            ImageView forwardImageView = ViewBindings.findChildViewById(rootView, id);
            if (forwardImageView == null) {
                break missingId;
            }

            id = R.id.ideasky_logo_image_view;
            ImageView ideaskyLogoImageView = ViewBindings.findChildViewById(rootView, id);
            if (ideaskyLogoImageView == null) {
                break missingId;
            }

            id = R.id.load_layout;
            LinearLayout loadLayout = ViewBindings.findChildViewById(rootView, id);
            if (loadLayout == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.rid_layout;
            LinearLayout ridLayout = ViewBindings.findChildViewById(rootView, id);
            if (ridLayout == null) {
                break missingId;
            }

            id = R.id.rid_layout_2;
            LinearLayout ridLayout2 = ViewBindings.findChildViewById(rootView, id);
            if (ridLayout2 == null) {
                break missingId;
            }

            id = R.id.rid_text_view;
            TextView ridTextView = ViewBindings.findChildViewById(rootView, id);
            if (ridTextView == null) {
                break missingId;
            }

            id = R.id.rid_text_view_2;
            TextView ridTextView2 = ViewBindings.findChildViewById(rootView, id);
            if (ridTextView2 == null) {
                break missingId;
            }

            id = R.id.screenshots_layout;
            LinearLayout screenshotsLayout = ViewBindings.findChildViewById(rootView, id);
            if (screenshotsLayout == null) {
                break missingId;
            }

            id = R.id.share_author_text_view;
            TextView shareAuthorTextView = ViewBindings.findChildViewById(rootView, id);
            if (shareAuthorTextView == null) {
                break missingId;
            }

            id = R.id.time_text_view;
            TextView timeTextView = ViewBindings.findChildViewById(rootView, id);
            if (timeTextView == null) {
                break missingId;
            }

            // title_text_view is also looked up by other bindings; each lookup is confined to its
            // own root, so the IDs do not clash.
            id = R.id.title_text_view;
            TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
            if (titleTextView == null) {
                break missingId;
            }

            id = R.id.website_card_view;
            MaterialCardView websiteCardView = ViewBindings.findChildViewById(rootView, id);
            if (websiteCardView == null) {
                break missingId;
            }

            // The root must be a RelativeLayout; any other root type throws ClassCastException
            // here, even though all nineteen children were found.
            return new IdeaSkyDetailBinding((RelativeLayout) rootView, descriptionLayout,
                    descriptionTextView, detailLayout, downloadCardView, downloadNumTextView,
                    errorLayout, forwardImageView, ideaskyLogoImageView, loadLayout, progressBar,
                    ridLayout, ridLayout2, ridTextView, ridTextView2, screenshotsLayout,
                    shareAuthorTextView, timeTextView, titleTextView, websiteCardView);
        }
        // id holds the value from the last assignment before the break, which is the lookup that
        // failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
