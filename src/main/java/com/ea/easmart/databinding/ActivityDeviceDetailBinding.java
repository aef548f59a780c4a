/*
 * Exposes the views of the activity_device_detail layout as final fields: a LinearLayout root, two
 * ConstraintLayouts, four image views, four status text views, a further LinearLayout, a
 * FrameLayout, a ComposeView and a plain View. Both inflate overloads route through bind, which
 * looks up fourteen children by id in alphabetical order of their fields and either returns a
 * complete binding or throws for the first one missing. The numbered fields 1 to 4 are separate
 * lookups by separate ids, so none is derived from another.
 */
package com.ea.easmart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ea.easmart.R;

/**
 * Binding for the activity_device_detail layout; the four buttons carry the tags "1" to "4",
 * which the detail screen sends as button numbers.
 */
public final class ActivityDeviceDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout bulbOptionsFragmentContainerView;

  /**
   * Declared as plain View, so a widget of any class with this id satisfies the lookup, and
   * callers get only the View API without casting.
   */
  @NonNull
  public final View connectionView;

  @NonNull
  public final ConstraintLayout firstRowContainerConstraintLayout;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView4;

  /**
   * A ComposeView hosts Jetpack Compose content inside this view-based layout; the binding only
   * finds it and does not set its content.
   */
  @NonNull
  public final ComposeView localConnectionContainerView;

  @NonNull
  public final ConstraintLayout secondRowContainerConstraintLayout;

  @NonNull
  public final LinearLayout secondRowStatusContainerLinearLayout;

  @NonNull
  public final TextView statusTextView1;

  @NonNull
  public final TextView statusTextView2;

  @NonNull
  public final TextView statusTextView3;

  @NonNull
  public final TextView statusTextView4;

  private ActivityDeviceDetailBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout bulbOptionsFragmentContainerView, @NonNull View connectionView,
      @NonNull ConstraintLayout firstRowContainerConstraintLayout, @NonNull ImageView imageView1,
      @NonNull ImageView imageView2, @NonNull ImageView imageView3, @NonNull ImageView imageView4,
      @NonNull ComposeView localConnectionContainerView,
      @NonNull ConstraintLayout secondRowContainerConstraintLayout,
      @NonNull LinearLayout secondRowStatusContainerLinearLayout, @NonNull TextView statusTextView1,
      @NonNull TextView statusTextView2, @NonNull TextView statusTextView3,
      @NonNull TextView statusTextView4) {
    // Fields are final and set once here, so a binding always refers to the one view tree bind was
    // given; a new tree needs a new bind call.
    this.rootView = rootView;
    this.bulbOptionsFragmentContainerView = bulbOptionsFragmentContainerView;
    this.connectionView = connectionView;
    this.firstRowContainerConstraintLayout = firstRowContainerConstraintLayout;
    this.imageView1 = imageView1;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.localConnectionContainerView = localConnectionContainerView;
    this.secondRowContainerConstraintLayout = secondRowContainerConstraintLayout;
    this.secondRowStatusContainerLinearLayout = secondRowStatusContainerLinearLayout;
    this.statusTextView1 = statusTextView1;
    this.statusTextView2 = statusTextView2;
    this.statusTextView3 = statusTextView3;
    this.statusTextView4 = statusTextView4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching, so nothing is added to a hierarchy
    // and the root must be placed by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false: with true, inflate would return the parent instead of the layout's
    // root, and bind needs the root.
    View root = inflater.inflate(R.layout.activity_device_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceDetailBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump past the constructor to the throw; id,
    // declared outside it, keeps the id of the lookup that failed.
    missingId: {
      id = R.id.bulbOptionsFragmentContainerView;
      FrameLayout bulbOptionsFragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (bulbOptionsFragmentContainerView == null) {
        break missingId;
      }

      id = R.id.connectionView;
      View connectionView = ViewBindings.findChildViewById(rootView, id);
      if (connectionView == null) {
        break missingId;
      }

      id = R.id.firstRowContainerConstraintLayout;
      // Each generic lookup casts to its declared type at this call, so a view of another class
      // with the same id throws ClassCastException rather than counting as missing.
      ConstraintLayout firstRowContainerConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstRowContainerConstraintLayout == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.localConnectionContainerView;
      ComposeView localConnectionContainerView = ViewBindings.findChildViewById(rootView, id);
      if (localConnectionContainerView == null) {
        break missingId;
      }

      id = R.id.secondRowContainerConstraintLayout;
      ConstraintLayout secondRowContainerConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondRowContainerConstraintLayout == null) {
        break missingId;
      }

      id = R.id.secondRowStatusContainerLinearLayout;
      LinearLayout secondRowStatusContainerLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondRowStatusContainerLinearLayout == null) {
        break missingId;
      }

      // Lookup order is alphabetical by field name, so if statusTextView2 and imageView4 were both
      // absent, the message would name imageView4, which is searched earlier.
      id = R.id.statusTextView1;
      TextView statusTextView1 = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView1 == null) {
        break missingId;
      }

      id = R.id.statusTextView2;
      TextView statusTextView2 = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView2 == null) {
        break missingId;
      }

      id = R.id.statusTextView3;
      TextView statusTextView3 = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView3 == null) {
        break missingId;
      }

      id = R.id.statusTextView4;
      TextView statusTextView4 = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView4 == null) {
        break missingId;
      }

      // Reached only when all fourteen views were found; the root is cast to LinearLayout without
      // a lookup, which throws ClassCastException for any other root type.
      return new ActivityDeviceDetailBinding((LinearLayout) rootView,
          bulbOptionsFragmentContainerView, connectionView, firstRowContainerConstraintLayout,
          imageView1, imageView2, imageView3, imageView4, localConnectionContainerView,
          secondRowContainerConstraintLayout, secondRowStatusContainerLinearLayout, statusTextView1,
          statusTextView2, statusTextView3, statusTextView4);
    }
    // The message is "Missing required view with ID: " joined to the full resource name, such as
    // one ending in id/connectionView when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
