/*
 * Gives typed access to the views of the idea_sky_alert layout: a card and two text views inside a
 * ScrollView root. Either inflate overload passes the inflated root to bind, which checks the
 * three children in a fixed order and wraps them with the root in an immutable holder. If a child
 * is missing, binding throws instead of returning a partial instance.
 */
package com.syvemex.hopweb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.syvemex.hopweb.R;

public final class IdeaSkyAlertBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final MaterialCardView controlCardView;

    @NonNull
    public final TextView msgTextView;

    @NonNull
    public final TextView titleTextView;

    /**
     * Reached only from bind, after each child reference has been checked for null.
     */
    private IdeaSkyAlertBinding(@NonNull ScrollView rootView,
            @NonNull MaterialCardView controlCardView, @NonNull TextView msgTextView,
            @NonNull TextView titleTextView) {
        this.rootView = rootView;
        this.controlCardView = controlCardView;
        this.msgTextView = msgTextView;
        this.titleTextView = titleTextView;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static IdeaSkyAlertBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IdeaSkyAlertBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; attaching happens through addView, which needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.idea_sky_alert, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IdeaSkyAlertBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one breaks out and is reported by ID.
        int id;
        // The checks run in order (card, message, title), so when several IDs are missing, only
        // the first one in this order is reported.
        missingId: {
            id = R.id.control_card_view;
            MaterialCardView controlCardView = ViewBindings.findChildViewById(rootView, id);
            if (controlCardView == null) {
                break missingId;
            }

            id = R.id.msg_text_view;
            TextView msgTextView = ViewBindings.findChildViewById(rootView, id);
            if (msgTextView == null) {
                break missingId;
            }

            id = R.id.title_text_view;
            TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
            if (titleTextView == null) {
                break missingId;
            }

            // The root view must be a ScrollView, or this cast throws ClassCastException.
            return new IdeaSkyAlertBinding((ScrollView) rootView, controlCardView, msgTextView,
                    titleTextView);
        }
        // getResourceName turns the integer ID into its package:type/entry form, so the message
        // names the view rather than a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
