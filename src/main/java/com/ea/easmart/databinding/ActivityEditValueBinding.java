/*
 * Binds the activity_edit_value view tree, giving callers typed handles to two EditText fields, a
 * SwitchCompat with its row layout and text view, another text view, a PhonemailView and a save
 * button. inflate builds the tree from the layout and delegates to bind, and bind can also be
 * given a root inflated elsewhere. bind looks up the eight children one at a time in a fixed
 * order. Only after all of them are found does it cast the root to LinearLayout, so a root of
 * another type fails with ClassCastException at that point. The first lookup that returns null
 * aborts with a NullPointerException naming that ID.
 */
package com.ea.easmart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ea.easmart.R;
import com.ea.easmart.views.PhonemailView;

/**
 * Binding for the activity_edit_value layout.
 */
public final class ActivityEditValueBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText firstEditText;

  @NonNull
  public final SwitchCompat firstSwitchCompat;

  @NonNull
  public final LinearLayout firstSwitchLinearLayout;

  @NonNull
  public final TextView firstSwitchTextView;

  @NonNull
  public final TextView firstTextView;

  /**
   * The lookup only checks that a view with this ID exists; the cast to PhonemailView happens on
   * assignment, so a view of another type under the same ID raises ClassCastException.
   */
  @NonNull
  public final PhonemailView phonemailView;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final EditText secondEditText;

  private ActivityEditValueBinding(@NonNull LinearLayout rootView, @NonNull EditText firstEditText,
      @NonNull SwitchCompat firstSwitchCompat, @NonNull LinearLayout firstSwitchLinearLayout,
      @NonNull TextView firstSwitchTextView, @NonNull TextView firstTextView,
      @NonNull PhonemailView phonemailView, @NonNull Button saveButton,
      @NonNull EditText secondEditText) {
    this.rootView = rootView;
    this.firstEditText = firstEditText;
    this.firstSwitchCompat = firstSwitchCompat;
    this.firstSwitchLinearLayout = firstSwitchLinearLayout;
    this.firstSwitchTextView = firstSwitchTextView;
    this.firstTextView = firstTextView;
    this.phonemailView = phonemailView;
    this.saveButton = saveButton;
    this.secondEditText = secondEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditValueBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout parameters and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_edit_value, parent, false);
    // parent is used without a null check, so callers passing true must supply a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditValueBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out to the throw below and skips construction, while the last
    // assigned id still identifies the missing view. For example, if firstEditText and
    // firstSwitchCompat are found but firstSwitchLinearLayout is not, id equals
    // R.id.firstSwitchLinearLayout at the break, the later five lookups never run, and the message
    // ends with that resource's name.
    missingId: {
      id = R.id.firstEditText;
      EditText firstEditText = ViewBindings.findChildViewById(rootView, id);
      if (firstEditText == null) {
        break missingId;
      }

      id = R.id.firstSwitchCompat;
      SwitchCompat firstSwitchCompat = ViewBindings.findChildViewById(rootView, id);
      if (firstSwitchCompat == null) {
        break missingId;
      }

      id = R.id.firstSwitchLinearLayout;
      LinearLayout firstSwitchLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstSwitchLinearLayout == null) {
        break missingId;
      }

      id = R.id.firstSwitchTextView;
      TextView firstSwitchTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstSwitchTextView == null) {
        break missingId;
      }

      id = R.id.firstTextView;
      TextView firstTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      id = R.id.phonemailView;
      PhonemailView phonemailView = ViewBindings.findChildViewById(rootView, id);
      if (phonemailView == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.secondEditText;
      EditText secondEditText = ViewBindings.findChildViewById(rootView, id);
      if (secondEditText == null) {
        break missingId;
      }

      return new ActivityEditValueBinding((LinearLayout) rootView, firstEditText, firstSwitchCompat,
          firstSwitchLinearLayout, firstSwitchTextView, firstTextView, phonemailView, saveButton,
          secondEditText);
    }
    // getResourceName returns the ID in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
