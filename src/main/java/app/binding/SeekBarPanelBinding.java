/*
 * Binds the seek_bar_panel layout into one holder: three text labels and three seek bars under a
 * ConstraintLayout root. Both inflate overloads create the tree from R.layout.seek_bar_panel and
 * then call bind. bind resolves all labels before any seek bar and throws on the first id it
 * cannot find. The private constructor sets the six references once, and they never change.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class SeekBarPanelBinding {
  private final ConstraintLayout root;

  /**
   * Labels and seek bars are separate fields; this holder keeps no pairing between, for example,
   * labelOne and seekOne.
   */
  public final AppCompatTextView labelOne;

  public final AppCompatTextView labelTwo;

  public final AppCompatTextView labelThree;

  /**
   * Each seek bar is found under the id of the same name as its field.
   */
  public final AppCompatSeekBar seekOne;

  public final AppCompatSeekBar seekTwo;

  public final AppCompatSeekBar seekThree;

  private SeekBarPanelBinding(@NonNull ConstraintLayout root, @NonNull AppCompatTextView labelOne,
      @NonNull AppCompatTextView labelTwo, @NonNull AppCompatTextView labelThree,
      @NonNull AppCompatSeekBar seekOne, @NonNull AppCompatSeekBar seekTwo,
      @NonNull AppCompatSeekBar seekThree) {
    this.root = root;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.seekOne = seekOne;
    this.seekTwo = seekTwo;
    this.seekThree = seekThree;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static SeekBarPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root; equivalent to passing a null parent and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SeekBarPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the returned view is this layout's root, not the parent; a given
    // parent still shapes its layout params.
    View root = inflater.inflate(R.layout.seek_bar_panel, parent, false);
    // A true flag with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SeekBarPanelBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with id still naming the missing view.
    int id;
    missingId: {
      // All three labels are resolved before the seek bars, so with both labelTwo and seekOne
      // absent, the message names labelTwo.
      id = R.id.labelOne;
      AppCompatTextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.labelTwo;
      AppCompatTextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.labelThree;
      AppCompatTextView labelThree = ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = R.id.seekOne;
      AppCompatSeekBar seekOne = ViewBindings.findChildViewById(rootView, id);
      if (seekOne == null) {
        break missingId;
      }

      id = R.id.seekTwo;
      AppCompatSeekBar seekTwo = ViewBindings.findChildViewById(rootView, id);
      if (seekTwo == null) {
        break missingId;
      }

      id = R.id.seekThree;
      AppCompatSeekBar seekThree = ViewBindings.findChildViewById(rootView, id);
      if (seekThree == null) {
        break missingId;
      }

      // Arguments follow field order, labels then bars; since each group shares a type, swapping
      // two would still compile.
      return new SeekBarPanelBinding((ConstraintLayout) rootView, labelOne, labelTwo, labelThree,
          seekOne, seekTwo, seekThree);
    }
    // For example, if only seekThree is absent, all five other lookups succeed and the message
    // ends with the package:id/seekThree name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
