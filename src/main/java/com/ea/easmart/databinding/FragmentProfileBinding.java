/*
 * Binds the views of the fragment_profile layout: the copy icon, the email row and its text, the
 * name and version texts, and a recycler view. bind resolves the six children in declaration order
 * and constructs the binding only once all exist. The first missing one stops the search and is
 * named in the thrown exception. Both inflate overloads delegate to bind. A view inflated
 * elsewhere can also be passed to bind, as long as its root is a LinearLayout.
 */
package com.ea.easmart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ea.easmart.R;

/**
 * Binding for the fragment_profile layout.
 */
public final class FragmentProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView copyImageView;

  @NonNull
  public final LinearLayout emailContainerLinearLayout;

  @NonNull
  public final TextView emailTextView;

  @NonNull
  public final TextView nameSurnameTextView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView versionTextView;

  /**
   * Only bind calls this, so every field of a binding is non-null.
   */
  private FragmentProfileBinding(@NonNull LinearLayout rootView, @NonNull ImageView copyImageView,
      @NonNull LinearLayout emailContainerLinearLayout, @NonNull TextView emailTextView,
      @NonNull TextView nameSurnameTextView, @NonNull RecyclerView recyclerView,
      @NonNull TextView versionTextView) {
    this.rootView = rootView;
    this.copyImageView = copyImageView;
    this.emailContainerLinearLayout = emailContainerLinearLayout;
    this.emailTextView = emailTextView;
    this.nameSurnameTextView = nameSurnameTextView;
    this.recyclerView = recyclerView;
    this.versionTextView = versionTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and the root's XML layout params are not resolved
    // against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false here holds even when attaching, because inflate with true would hand back the
    // parent, whereas bind needs this layout's own root.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still set. For example, a missing versionTextView
    // after five found views leaves id as R.id.versionTextView.
    missingId: {
      id = R.id.copyImageView;
      ImageView copyImageView = ViewBindings.findChildViewById(rootView, id);
      if (copyImageView == null) {
        break missingId;
      }

      id = R.id.emailContainerLinearLayout;
      LinearLayout emailContainerLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailContainerLinearLayout == null) {
        break missingId;
      }

      id = R.id.emailTextView;
      TextView emailTextView = ViewBindings.findChildViewById(rootView, id);
      if (emailTextView == null) {
        break missingId;
      }

      id = R.id.nameSurnameTextView;
      TextView nameSurnameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameSurnameTextView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.versionTextView;
      TextView versionTextView = ViewBindings.findChildViewById(rootView, id);
      if (versionTextView == null) {
        break missingId;
      }

      return new FragmentProfileBinding((LinearLayout) rootView, copyImageView,
          emailContainerLinearLayout, emailTextView, nameSurnameTextView, recyclerView,
          versionTextView);
    }
    // Turns the numeric id into its resource name so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
