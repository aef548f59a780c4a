/*
 * Binds the activity_register view tree, a ScrollView root with ten required children. They are
 * three EditText fields, two buttons, two LinearLayout containers, a check box with its text view
 * and a PhonemailView. inflate creates the tree and delegates to bind, which also accepts a root
 * inflated elsewhere. bind resolves the children in a fixed order and builds the binding only once
 * all are found, so every public field is non-null. The first missing child ends the call with a
 * NullPointerException naming its ID.
 */
package com.ea.easmart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
 * Binding for the activity_register layout.
 */
public final class ActivityRegisterBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText codeEditText;

  @NonNull
  public final Button getCodeButton;

  @NonNull
  public final LinearLayout getCodeContainerLinearLayout;

  /**
   * The two password EditText fields are bound as distinct views; nothing in this class compares
   * their contents.
   */
  @NonNull
  public final EditText passwordAgainEditText;

  @NonNull
  public final EditText passwordEditText;

  @NonNull
  public final CheckBox pdplCheckBox;

  @NonNull
  public final TextView pdplCheckBoxTextView;

  /**
   * Spelled pdplCheckbox, unlike pdplCheckBox above; the name follows the resource ID that bind
   * looks up, R.id.pdplCheckboxLinearLayout.
   */
  @NonNull
  public final LinearLayout pdplCheckboxLinearLayout;

  @NonNull
  public final PhonemailView phonemailView;

  @NonNull
  public final Button registerButton;

  private ActivityRegisterBinding(@NonNull ScrollView rootView, @NonNull EditText codeEditText,
      @NonNull Button getCodeButton, @NonNull LinearLayout getCodeContainerLinearLayout,
      @NonNull EditText passwordAgainEditText, @NonNull EditText passwordEditText,
      @NonNull CheckBox pdplCheckBox, @NonNull TextView pdplCheckBoxTextView,
      @NonNull LinearLayout pdplCheckboxLinearLayout, @NonNull PhonemailView phonemailView,
      @NonNull Button registerButton) {
    this.rootView = rootView;
    this.codeEditText = codeEditText;
    this.getCodeButton = getCodeButton;
    this.getCodeContainerLinearLayout = getCodeContainerLinearLayout;
    this.passwordAgainEditText = passwordAgainEditText;
    this.passwordEditText = passwordEditText;
    this.pdplCheckBox = pdplCheckBox;
    this.pdplCheckBoxTextView = pdplCheckBoxTextView;
    this.pdplCheckboxLinearLayout = pdplCheckboxLinearLayout;
    this.phonemailView = phonemailView;
    this.registerButton = registerButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent, so XML layout parameters on the root are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater give the root layout parameters for
    // that parent, while attachment is left to the flag below.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so a break always leaves the ID of the view that was not
    // found. If codeEditText through pdplCheckBoxTextView resolve but pdplCheckboxLinearLayout
    // does not, id is R.id.pdplCheckboxLinearLayout and the two later lookups never run.
    missingId: {
      id = R.id.codeEditText;
      EditText codeEditText = ViewBindings.findChildViewById(rootView, id);
      if (codeEditText == null) {
        break missingId;
      }

      id = R.id.getCodeButton;
      Button getCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (getCodeButton == null) {
        break missingId;
      }

      id = R.id.getCodeContainerLinearLayout;
      LinearLayout getCodeContainerLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (getCodeContainerLinearLayout == null) {
        break missingId;
      }

      id = R.id.passwordAgainEditText;
      EditText passwordAgainEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordAgainEditText == null) {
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

      id = R.id.pdplCheckboxLinearLayout;
      LinearLayout pdplCheckboxLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (pdplCheckboxLinearLayout == null) {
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

      // The ScrollView cast comes last, so a wrongly typed root is reported as ClassCastException
      // only after all ten children are found.
      return new ActivityRegisterBinding((ScrollView) rootView, codeEditText, getCodeButton,
          getCodeContainerLinearLayout, passwordAgainEditText, passwordEditText, pdplCheckBox,
          pdplCheckBoxTextView, pdplCheckboxLinearLayout, phonemailView, registerButton);
    }
    // getResourceName gives the package:type/entry name, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
