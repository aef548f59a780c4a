/*
 * Holds typed references into the activity_check_for_updates layout: a LinearLayout root, three
 * text views and one button. inflate produces the view tree and passes it to bind, which resolves
 * the four children by id in a fixed order and throws if any is missing, so every public field is
 * set to a real view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ea.easmart.R;

/**
 * Binding for the activity_check_for_updates layout; the update button stays gone until an
 * update is reported.
 */
public final class ActivityCheckForUpdatesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView detailTextView;

  @NonNull
  public final TextView newVersionTextView;

  @NonNull
  public final Button updateButton;

  @NonNull
  public final TextView versionTextView;

  private ActivityCheckForUpdatesBinding(@NonNull LinearLayout rootView,
      @NonNull TextView detailTextView, @NonNull TextView newVersionTextView,
      @NonNull Button updateButton, @NonNull TextView versionTextView) {
    this.rootView = rootView;
    this.detailTextView = detailTextView;
    this.newVersionTextView = newVersionTextView;
    this.updateButton = updateButton;
    this.versionTextView = versionTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCheckForUpdatesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCheckForUpdatesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the root's layout params; because attachToRoot is false
    // the inflater returns the root itself, which is what bind needs.
    View root = inflater.inflate(R.layout.activity_check_for_updates, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCheckForUpdatesBinding bind(@NonNull View rootView) {
    int id;
    // Four lookups in the order detailTextView, newVersionTextView, updateButton, versionTextView;
    // a break at any of them leaves id on that view, and the later ones are not searched.
    missingId: {
      id = R.id.detailTextView;
      TextView detailTextView = ViewBindings.findChildViewById(rootView, id);
      if (detailTextView == null) {
        break missingId;
      }

      id = R.id.newVersionTextView;
      TextView newVersionTextView = ViewBindings.findChildViewById(rootView, id);
      if (newVersionTextView == null) {
        break missingId;
      }

      id = R.id.updateButton;
      Button updateButton = ViewBindings.findChildViewById(rootView, id);
      if (updateButton == null) {
        break missingId;
      }

      id = R.id.versionTextView;
      TextView versionTextView = ViewBindings.findChildViewById(rootView, id);
      if (versionTextView == null) {
        break missingId;
      }

      return new ActivityCheckForUpdatesBinding((LinearLayout) rootView, detailTextView,
          newVersionTextView, updateButton, versionTextView);
    }
    // For a layout with no versionTextView, the three earlier lookups succeed, id ends as
    // R.id.versionTextView, and its resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
