/*
 * Binds the activity_bulb_options_detail layout: a LinearLayout root holding a ColorPicker and a
 * ValueBar, a RecyclerView, a SeekBar with a value label, three nested LinearLayouts and six
 * buttons, each kept as a final, non-null field. Both inflate overloads inflate without attaching,
 * optionally add the root to a parent, and then hand it to bind. bind looks up fourteen child ids
 * one after another and either builds the binding from all of them or throws naming the first that
 * is absent, so a binding never holds a partial view tree.
 */
package com.ea.easmart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.ValueBar;
import com.ea.easmart.R;

/**
 * Binding for the activity_bulb_options_detail layout.
 */
public final class ActivityBulbOptionsDetailBinding implements ViewBinding {
  /**
   * Private and reached through getRoot; it is the same view object bind received, only cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button applyButton;

  @NonNull
  public final ColorPicker colorPicker;

  @NonNull
  public final LinearLayout colorPickerLinearLayout;

  @NonNull
  public final Button insertButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button removeButton;

  @NonNull
  public final LinearLayout removeInsertButtonsLinearLayout;

  @NonNull
  public final Button resetButton;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final LinearLayout seekBarLinearLayout;

  @NonNull
  public final Button setColorsButton;

  @NonNull
  public final Button setSpeedButton;

  @NonNull
  public final ValueBar valueBar;

  @NonNull
  public final TextView valueTextView;

  private ActivityBulbOptionsDetailBinding(@NonNull LinearLayout rootView,
      @NonNull Button applyButton, @NonNull ColorPicker colorPicker,
      @NonNull LinearLayout colorPickerLinearLayout, @NonNull Button insertButton,
      @NonNull RecyclerView recyclerView, @NonNull Button removeButton,
      @NonNull LinearLayout removeInsertButtonsLinearLayout, @NonNull Button resetButton,
      @NonNull SeekBar seekBar, @NonNull LinearLayout seekBarLinearLayout,
      @NonNull Button setColorsButton, @NonNull Button setSpeedButton, @NonNull ValueBar valueBar,
      @NonNull TextView valueTextView) {
    this.rootView = rootView;
    this.applyButton = applyButton;
    this.colorPicker = colorPicker;
    this.colorPickerLinearLayout = colorPickerLinearLayout;
    this.insertButton = insertButton;
    this.recyclerView = recyclerView;
    this.removeButton = removeButton;
    this.removeInsertButtonsLinearLayout = removeInsertButtonsLinearLayout;
    this.resetButton = resetButton;
    this.seekBar = seekBar;
    this.seekBarLinearLayout = seekBarLinearLayout;
    this.setColorsButton = setColorsButton;
    this.setSpeedButton = setSpeedButton;
    this.valueBar = valueBar;
    this.valueTextView = valueTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBulbOptionsDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // own layout_ attributes are not kept.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBulbOptionsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; attaching, when asked, is a separate addView call,
    // because with true the inflater would return the parent instead of the root that bind needs.
    View root = inflater.inflate(R.layout.activity_bulb_options_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBulbOptionsDetailBinding bind(@NonNull View rootView) {
    int id;
    // A labeled block: each failed lookup breaks out to the throw below, skipping the constructor,
    // and id still holds the value set just before that lookup.
    missingId: {
      id = R.id.applyButton;
      Button applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.colorPicker;
      // The generic lookup returns the view with this id cast to the declared type, so a view of
      // another class under the same id throws ClassCastException here instead of counting as
      // missing.
      ColorPicker colorPicker = ViewBindings.findChildViewById(rootView, id);
      if (colorPicker == null) {
        break missingId;
      }

      id = R.id.colorPickerLinearLayout;
      LinearLayout colorPickerLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (colorPickerLinearLayout == null) {
        break missingId;
      }

      id = R.id.insertButton;
      Button insertButton = ViewBindings.findChildViewById(rootView, id);
      if (insertButton == null) {
        break missingId;
      }

      // Lookups run in alphabetical order of field name, which fixes which id is reported: with
      // both recyclerView and seekBar absent, the message names recyclerView.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.removeButton;
      Button removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      id = R.id.removeInsertButtonsLinearLayout;
      LinearLayout removeInsertButtonsLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (removeInsertButtonsLinearLayout == null) {
        break missingId;
      }

      id = R.id.resetButton;
      Button resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.seekBarLinearLayout;
      LinearLayout seekBarLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (seekBarLinearLayout == null) {
        break missingId;
      }

      id = R.id.setColorsButton;
      Button setColorsButton = ViewBindings.findChildViewById(rootView, id);
      if (setColorsButton == null) {
        break missingId;
      }

      id = R.id.setSpeedButton;
      Button setSpeedButton = ViewBindings.findChildViewById(rootView, id);
      if (setSpeedButton == null) {
        break missingId;
      }

      id = R.id.valueBar;
      ValueBar valueBar = ViewBindings.findChildViewById(rootView, id);
      if (valueBar == null) {
        break missingId;
      }

      id = R.id.valueTextView;
      TextView valueTextView = ViewBindings.findChildViewById(rootView, id);
      if (valueTextView == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned a view; the root cast throws
      // ClassCastException if the layout's top view is not a LinearLayout.
      return new ActivityBulbOptionsDetailBinding((LinearLayout) rootView, applyButton, colorPicker,
          colorPickerLinearLayout, insertButton, recyclerView, removeButton,
          removeInsertButtonsLinearLayout, resetButton, seekBar, seekBarLinearLayout,
          setColorsButton, setSpeedButton, valueBar, valueTextView);
    }
    // getResourceName gives the id's full name in package:type/entry form, so for an absent
    // seekBar the message is "Missing required view with ID: " followed by a name ending in
    // id/seekBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
