/*
 * Gives typed access to the activity_device_authorization layout: a LinearLayout root, a button, a
 * nested LinearLayout, a user count text view and a RecyclerView. Both inflate overloads inflate
 * the layout detached, add it to the parent only when attachToParent is true, and return what bind
 * returns. bind resolves the four children by id, one after another, and throws a
 * NullPointerException naming the first one it cannot find.
 */
package com.ea.easmart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ea.easmart.R;

/**
 * Binding for the activity_device_authorization layout; linearLayout holds the user count and
 * the buy button and stays gone until the account limit is known.
 */
public final class ActivityDeviceAuthorizationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buyMoreLimitButton;

  /**
   * A nested LinearLayout with its own id, a different view from rootView even though both are
   * LinearLayouts.
   */
  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView numberOfUsersTextView;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivityDeviceAuthorizationBinding(@NonNull LinearLayout rootView,
      @NonNull Button buyMoreLimitButton, @NonNull LinearLayout linearLayout,
      @NonNull TextView numberOfUsersTextView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.buyMoreLimitButton = buyMoreLimitButton;
    this.linearLayout = linearLayout;
    this.numberOfUsersTextView = numberOfUsersTextView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceAuthorizationBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no parent, so nothing is attached and the root
    // gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceAuthorizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_device_authorization, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceAuthorizationBinding bind(@NonNull View rootView) {
    int id;
    // If numberOfUsersTextView were absent, buyMoreLimitButton and linearLayout are found first,
    // then the break leaves id at R.id.numberOfUsersTextView and recyclerView is never searched.
    missingId: {
      id = R.id.buyMoreLimitButton;
      Button buyMoreLimitButton = ViewBindings.findChildViewById(rootView, id);
      if (buyMoreLimitButton == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.numberOfUsersTextView;
      TextView numberOfUsersTextView = ViewBindings.findChildViewById(rootView, id);
      if (numberOfUsersTextView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ActivityDeviceAuthorizationBinding((LinearLayout) rootView, buyMoreLimitButton,
          linearLayout, numberOfUsersTextView, recyclerView);
    }
    // getResourceName turns the id held at the break into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
