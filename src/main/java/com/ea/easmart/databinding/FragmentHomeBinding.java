/*
 * Binds seven views of the fragment_home layout: the ad view, the banner container and remove-ads
 * layouts, the device list, the no-device text, and the Wi-Fi connection row with its text.
 * Inflation runs through bind, which looks the views up one by one in a fixed order. It returns
 * the binding only when every lookup succeeds. A missing view throws with that view's resource
 * name, so the first absent id in that order is the one reported. The root is cast to LinearLayout
 * without a check.
 */
package com.ea.easmart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;

import com.ea.easmart.R;

/**
 * Binding for the fragment_home layout; the banner container holds the remove-ads row and the
 * ad view, and stays gone until an ad loads for a user without pro.
 */
public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final LinearLayout bannerContainerLinearLayout;

  @NonNull
  public final TextView noDeviceTextView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout removeAdsLinearLayout;

  @NonNull
  public final ConstraintLayout wifiConnectionConstraintLayout;

  @NonNull
  public final TextView wifiConnectionTextView;

  /**
   * The constructor is private, so a binding can only come from bind, after every view has been
   * found.
   */
  private FragmentHomeBinding(@NonNull LinearLayout rootView, @NonNull AdView adView,
      @NonNull LinearLayout bannerContainerLinearLayout, @NonNull TextView noDeviceTextView,
      @NonNull RecyclerView recyclerView, @NonNull LinearLayout removeAdsLinearLayout,
      @NonNull ConstraintLayout wifiConnectionConstraintLayout,
      @NonNull TextView wifiConnectionTextView) {
    this.rootView = rootView;
    this.adView = adView;
    this.bannerContainerLinearLayout = bannerContainerLinearLayout;
    this.noDeviceTextView = noDeviceTextView;
    this.recyclerView = recyclerView;
    this.removeAdsLinearLayout = removeAdsLinearLayout;
    this.wifiConnectionConstraintLayout = wifiConnectionConstraintLayout;
    this.wifiConnectionTextView = wifiConnectionTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to resolve the root's layout params against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled after inflating so that bind gets this layout's root. A true flag
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order the fields are declared. If both adView and recyclerView were
    // missing, the message would name adView, the first one tried.
    missingId: {
      id = R.id.adView;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.bannerContainerLinearLayout;
      LinearLayout bannerContainerLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainerLinearLayout == null) {
        break missingId;
      }

      id = R.id.noDeviceTextView;
      TextView noDeviceTextView = ViewBindings.findChildViewById(rootView, id);
      if (noDeviceTextView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.removeAdsLinearLayout;
      LinearLayout removeAdsLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (removeAdsLinearLayout == null) {
        break missingId;
      }

      id = R.id.wifiConnectionConstraintLayout;
      ConstraintLayout wifiConnectionConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (wifiConnectionConstraintLayout == null) {
        break missingId;
      }

      id = R.id.wifiConnectionTextView;
      TextView wifiConnectionTextView = ViewBindings.findChildViewById(rootView, id);
      if (wifiConnectionTextView == null) {
        break missingId;
      }

      return new FragmentHomeBinding((LinearLayout) rootView, adView, bannerContainerLinearLayout,
          noDeviceTextView, recyclerView, removeAdsLinearLayout, wifiConnectionConstraintLayout,
          wifiConnectionTextView);
    }
    // Reached only by a break, with id holding the failed lookup. For example, it is
    // R.id.wifiConnectionTextView when the six views before it were all found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
