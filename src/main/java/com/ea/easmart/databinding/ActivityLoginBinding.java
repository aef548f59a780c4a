/*
 * Binds the activity_login view tree, whose root is a ScrollView, and exposes twelve child views.
 * They are two image views each with its own LinearLayout container, a PhonemailView, a password
 * EditText, a check box with its text view, two buttons and two further text views. inflate
 * creates the tree from the layout and hands the root to bind, and bind also accepts a root
 * inflated elsewhere. bind fetches the twelve children in a fixed order, casting each to its field
 * type, and builds the binding only when all are present. A missing child aborts with a
 * NullPointerException naming its ID.
 */
package com.ea.easmart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ea.easmart.R;
import com.ea.easmart.views.PhonemailView;

/**
 * Binding for the activity_login layout.
 */
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Typed as ScrollView, matching the cast in bind and the return type of getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Container and image are distinct views with their own IDs, so bind fails if either one is
   * absent.
   */
  @NonNull
  public final LinearLayout appleImageViewContainerLinearLayout;

  @NonNull
  public final ImageView appleLogInImageView;

  @NonNull
  public final TextView forgotPasswordTextView;

  @NonNull
  public final LinearLayout googleImageViewContainerLinearLayout;

  @NonNull
  public final ImageView googleSignInImageView;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final EditText passwordEditText;

  @NonNull
  public final CheckBox pdplCheckBox;

  @NonNull
  public final TextView pdplCheckBoxTextView;

  /**
   * Its type is enforced only by the cast when the looked-up view is assigned, which raises
   * ClassCastException if the ID belongs to another view type.
   */
  @NonNull
  public final PhonemailView phonemailView;

  @NonNull
  public final Button registerButton;

  @NonNull
  public final TextView smsLoginTextView;

  private ActivityLoginBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout appleImageViewContainerLinearLayout,
      @NonNull ImageView appleLogInImageView, @NonNull TextView forgotPasswordTextView,
      @NonNull LinearLayout googleImageViewContainerLinearLayout,
      @NonNull ImageView googleSignInImageView, @NonNull Button loginButton,
      @NonNull EditText passwordEditText, @NonNull CheckBox pdplCheckBox,
      @NonNull TextView pdplCheckBoxTextView, @NonNull PhonemailView phonemailView,
      @NonNull Button registerButton, @NonNull TextView smsLoginTextView) {
    this.rootView = rootView;
    this.appleImageViewContainerLinearLayout = appleImageViewContainerLinearLayout;
    this.appleLogInImageView = appleLogInImageView;
    this.forgotPasswordTextView = forgotPasswordTextView;
    this.googleImageViewContainerLinearLayout = googleImageViewContainerLinearLayout;
    this.googleSignInImageView = googleSignInImageView;
    this.loginButton = loginButton;
    this.passwordEditText = passwordEditText;
    this.pdplCheckBox = pdplCheckBox;
    this.pdplCheckBoxTextView = pdplCheckBoxTextView;
    this.phonemailView = phonemailView;
    this.registerButton = registerButton;
    this.smsLoginTextView = smsLoginTextView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout parameters from the XML are not applied and the root
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // A true flag with a null parent fails here, since parent is dereferenced without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // id is reassigned before each search, so the value left after a break always names the view
    // that was missing.
    int id;
    missingId: {
      // Lookups run in the same order as the constructor's parameters, and with several views
      // missing only the first in this order is reported. For example, if both pdplCheckBox and
      // smsLoginTextView are absent, the message names pdplCheckBox.
      id = R.id.appleImageViewContainerLinearLayout;
      LinearLayout appleImageViewContainerLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (appleImageViewContainerLinearLayout == null) {
        break missingId;
      }

      id = R.id.appleLogInImageView;
      ImageView appleLogInImageView = ViewBindings.findChildViewById(rootView, id);
      if (appleLogInImageView == null) {
        break missingId;
      }

      id = R.id.forgotPasswordTextView;
      TextView forgotPasswordTextView = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordTextView == null) {
        break missingId;
      }

      id = R.id.googleImageViewContainerLinearLayout;
      LinearLayout googleImageViewContainerLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (googleImageViewContainerLinearLayout == null) {
        break missingId;
      }

      id = R.id.googleSignInImageView;
      ImageView googleSignInImageView = ViewBindings.findChildViewById(rootView, id);
      if (googleSignInImageView == null) {
        break missingId;
      }

      id = R.id.loginButton;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.passwordEditText;
      EditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.pdplCheckBox;
      CheckBox pdplCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (pdplCheckBox == null) {
        break missingId;
      }

      id = R.id.pdplCheckBoxTextView;
      TextView pdplCheckBoxTextView = ViewBindings.findChildViewById(rootView, id);
      if (pdplCheckBoxTextView == null) {
        break missingId;
      }

      id = R.id.phonemailView;
      PhonemailView phonemailView = ViewBindings.findChildViewById(rootView, id);
      if (phonemailView == null) {
        break missingId;
      }

      id = R.id.registerButton;
      Button registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      id = R.id.smsLoginTextView;
      TextView smsLoginTextView = ViewBindings.findChildViewById(rootView, id);
      if (smsLoginTextView == null) {
        break missingId;
      }

      // The ScrollView cast happens only after every child is found, so a root of the wrong type
      // surfaces as ClassCastException rather than as the missing-view message.
      return new ActivityLoginBinding((ScrollView) rootView, appleImageViewContainerLinearLayout,
          appleLogInImageView, forgotPasswordTextView, googleImageViewContainerLinearLayout,
          googleSignInImageView, loginButton, passwordEditText, pdplCheckBox, pdplCheckBoxTextView,
          phonemailView, registerButton, smsLoginTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
