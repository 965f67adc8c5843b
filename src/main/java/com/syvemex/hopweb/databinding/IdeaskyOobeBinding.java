/*
 * Binds the ideasky_oobe layout, a ScrollView root with a single required card, start_card_view.
 * inflate builds the tree unattached, adds it to parent when asked, and hands it to bind. bind
 * looks up the card and either returns the holder or throws a NullPointerException naming the
 * missing id.
 */
package com.syvemex.hopweb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.syvemex.hopweb.R;

public final class IdeaskyOobeBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialCardView startCardView;

  private IdeaskyOobeBinding(@NonNull ScrollView rootView,
      @NonNull MaterialCardView startCardView) {
    this.rootView = rootView;
    this.startCardView = startCardView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static IdeaskyOobeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IdeaskyOobeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout parameters here; attaching is a separate step, and
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.ideasky_oobe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IdeaskyOobeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.start_card_view;
      MaterialCardView startCardView = ViewBindings.findChildViewById(rootView, id);
      if (startCardView == null) {
        break missingId;
      }

      // The cast succeeds only when rootView is a ScrollView, such as the root this class
      // inflates.
      return new IdeaskyOobeBinding((ScrollView) rootView, startCardView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
