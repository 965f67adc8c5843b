/*
 * Gives typed access to the idea_sky_item layout, whose only required child is a container
 * LinearLayout. Both inflate overloads delegate to bind. bind checks for that one child and throws
 * a NullPointerException naming it if it is absent; otherwise it casts the root and returns the
 * holder.
 */
package com.syvemex.hopweb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvemex.hopweb.R;

public final class IdeaSkyItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout containerLayout;

    private IdeaSkyItemBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout containerLayout) {
        this.rootView = rootView;
        this.containerLayout = containerLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IdeaSkyItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IdeaSkyItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent provides layout params only; addView attaches the root when requested, which
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.idea_sky_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IdeaSkyItemBinding bind(@NonNull View rootView) {
        // With a single child, bind needs no labelled block; it checks the result directly.
        LinearLayout containerLayout = ViewBindings.findChildViewById(rootView, R.id.container_layout);
        if (containerLayout == null) {
            throw new NullPointerException("Missing required view with ID: "
                            .concat(rootView.getResources().getResourceName(R.id.container_layout)));
        }

        // The root must itself be a LinearLayout, or this cast throws ClassCastException.
        return new IdeaSkyItemBinding((LinearLayout) rootView, containerLayout);
    }
}
