/*
 * Gives typed access to the purchase button and the product list of the activity_subscription
 * layout. Both inflate overloads end in bind, which can also be handed a root inflated elsewhere.
 * bind finds each child by id and builds the binding only when all are present; otherwise it
 * throws, naming the first missing id. The root must be a LinearLayout, because bind casts it to
 * one.
 */
package com.ea.easmart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ea.easmart.R;

/**
 * Binding for the activity_subscription layout: the product list and the purchase button under a
 * LinearLayout root.
 */
public final class ActivitySubscriptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button purchaseButton;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivitySubscriptionBinding(@NonNull LinearLayout rootView,
      @NonNull Button purchaseButton, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.purchaseButton = purchaseButton;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. inflate would return the parent when attaching,
    // so passing false and adding the view afterwards keeps root as the inflated layout.
    // attachToParent true with a null parent fails on addView.
    View root = inflater.inflate(R.layout.activity_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySubscriptionBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.purchaseButton;
      Button purchaseButton = ViewBindings.findChildViewById(rootView, id);
      if (purchaseButton == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ActivitySubscriptionBinding((LinearLayout) rootView, purchaseButton,
          recyclerView);
    }
    // Only reached through a break, with id still holding the lookup that failed. For example, it
    // is R.id.recyclerView when the button was found but the list was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
