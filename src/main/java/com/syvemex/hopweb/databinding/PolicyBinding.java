/*
 * Gives typed references to the six required children of the policy layout under a ScrollView
 * root. The inflate overloads create the view tree from R.layout.policy and delegate to bind,
 * which checks iv_no, iv_ok, pp_btn, text, title and us_btn in that order and stops at the first
 * one missing. On success every field is non-null and fixed for the life of the object. On
 * failure, a NullPointerException carries the missing view's resource name.
 */
package com.syvemex.hopweb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvemex.hopweb.R;

public final class PolicyBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView ivNo;

  @NonNull
  public final ImageView ivOk;

  @NonNull
  public final Button ppBtn;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView title;

  @NonNull
  public final Button usBtn;

  private PolicyBinding(@NonNull ScrollView rootView, @NonNull ImageView ivNo,
      @NonNull ImageView ivOk, @NonNull Button ppBtn, @NonNull TextView text,
      @NonNull TextView title, @NonNull Button usBtn) {
    this.rootView = rootView;
    this.ivNo = ivNo;
    this.ivOk = ivOk;
    this.ppBtn = ppBtn;
    this.text = text;
    this.title = title;
    this.usBtn = usBtn;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PolicyBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form leaves the root detached, with no parent for resolving its layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PolicyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the return value the inflated root, since true would return the parent.
    // The addView below handles attaching, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PolicyBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block skips the return and lands on the throw. For example, if pp_btn
    // is missing, id equals R.id.pp_btn, and text, title and us_btn are never looked up.
    missingId: {
      id = R.id.iv_no;
      ImageView ivNo = ViewBindings.findChildViewById(rootView, id);
      if (ivNo == null) {
        break missingId;
      }

      id = R.id.iv_ok;
      ImageView ivOk = ViewBindings.findChildViewById(rootView, id);
      if (ivOk == null) {
        break missingId;
      }

      id = R.id.pp_btn;
      Button ppBtn = ViewBindings.findChildViewById(rootView, id);
      if (ppBtn == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.us_btn;
      Button usBtn = ViewBindings.findChildViewById(rootView, id);
      if (usBtn == null) {
        break missingId;
      }

      return new PolicyBinding((ScrollView) rootView, ivNo, ivOk, ppBtn, text, title, usBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
