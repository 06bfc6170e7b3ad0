/*
 * Binds the seek_bar layout, giving typed access to a value AppCompatTextView and an
 * AppCompatSeekBar under a ConstraintLayout root. Both inflate overloads end in bind, which looks
 * up value_text and then seek_bar, and throws a NullPointerException naming the first id not
 * found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import res.R;

public final class SeekBarBinding {
  private final ConstraintLayout rootView;

  public final AppCompatTextView valueText;

  public final AppCompatSeekBar seekBar;

  private SeekBarBinding(ConstraintLayout rootView, AppCompatTextView valueText,
      AppCompatSeekBar seekBar) {
    this.rootView = rootView;
    this.valueText = valueText;
    this.seekBar = seekBar;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static SeekBarBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SeekBarBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root. Attaching is done afterwards and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.seek_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SeekBarBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.value_text;
      AppCompatTextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // Only reached when value_text was found, so if both views are missing the message names
      // value_text.
      id = R.id.seek_bar;
      AppCompatSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout.
      return new SeekBarBinding((ConstraintLayout) rootView, valueText, seekBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
