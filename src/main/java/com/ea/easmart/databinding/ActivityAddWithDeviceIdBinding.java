/*
 * Wraps the activity_add_with_device_id layout, exposing its root LinearLayout, an add button and
 * a device id text field as final fields. Inflation goes through bind, which finds each child by
 * id in turn and throws before building the object if one is absent, so the fields are never null.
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

/**
 * Binding for the activity_add_with_device_id layout.
 */
public final class ActivityAddWithDeviceIdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addButton;

  @NonNull
  public final EditText deviceIdEditText;

  private ActivityAddWithDeviceIdBinding(@NonNull LinearLayout rootView, @NonNull Button addButton,
      @NonNull EditText deviceIdEditText) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.deviceIdEditText = deviceIdEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddWithDeviceIdBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root
    // gets none until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddWithDeviceIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_add_with_device_id, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddWithDeviceIdBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.addButton;
      Button addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      // Lookups stop at the first null: if both views were absent, the message names only
      // addButton, the one searched first.
      id = R.id.deviceIdEditText;
      EditText deviceIdEditText = ViewBindings.findChildViewById(rootView, id);
      if (deviceIdEditText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout; it runs
      // only after every child was found.
      return new ActivityAddWithDeviceIdBinding((LinearLayout) rootView, addButton,
          deviceIdEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
