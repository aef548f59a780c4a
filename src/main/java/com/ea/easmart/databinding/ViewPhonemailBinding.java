/*
 * Binds the view_phonemail layout's views to typed fields: inflate builds the view tree and passes
 * its root to bind, which finds the country code button and text field by id. The root must be a
 * LinearLayout, as it fills both rootView and linearLayout.
 */
package com.ea.easmart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ea.easmart.R;

public final class ViewPhonemailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button countryCodeButton;

  @NonNull
  public final EditText editText;

  @NonNull
  public final LinearLayout linearLayout;

  private ViewPhonemailBinding(@NonNull LinearLayout rootView, @NonNull Button countryCodeButton,
      @NonNull EditText editText, @NonNull LinearLayout linearLayout) {
    this.rootView = rootView;
    this.countryCodeButton = countryCodeButton;
    this.editText = editText;
    this.linearLayout = linearLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPhonemailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPhonemailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the new root; true would return parent instead.
    View root = inflater.inflate(R.layout.view_phonemail, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPhonemailBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.countryCodeButton;
      Button countryCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (countryCodeButton == null) {
        break missingId;
      }

      id = R.id.editText;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      // Any root that is not a LinearLayout throws ClassCastException here.
      LinearLayout linearLayout = (LinearLayout) rootView;

      return new ViewPhonemailBinding((LinearLayout) rootView, countryCodeButton, editText,
          linearLayout);
    }
    // id holds the first missing view, e.g. R.id.editText when only the button was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
