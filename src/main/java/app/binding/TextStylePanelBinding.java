/*
 * Exposes the seven views of the layout named by StringIds.textStylePanel: a label, a row of
 * buttons, four icons and a seek bar. Construction happens only through bind, reached either
 * directly or from inflate, and it succeeds only when every id resolves to a view of the declared
 * type. Lookups follow the same order as the fields, so a layout missing several views reports
 * whichever comes first in that order.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ads.LayoutIds;
import app.ads.StringIds;

public final class TextStylePanelBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView label;

  @NonNull
  public final AppCompatImageView playIcon;

  @NonNull
  public final LinearLayout buttonRow;

  @NonNull
  public final AppCompatImageView prevIcon;

  @NonNull
  public final AppCompatImageView nextIcon;

  @NonNull
  public final AppCompatSeekBar progressBar;

  @NonNull
  public final AppCompatImageView volumeIcon;

  private TextStylePanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView label, @NonNull AppCompatImageView playIcon,
      @NonNull LinearLayout buttonRow, @NonNull AppCompatImageView prevIcon,
      @NonNull AppCompatImageView nextIcon, @NonNull AppCompatSeekBar progressBar,
      @NonNull AppCompatImageView volumeIcon) {
    this.rootView = rootView;
    this.label = label;
    this.playIcon = playIcon;
    this.buttonRow = buttonRow;
    this.prevIcon = prevIcon;
    this.nextIcon = nextIcon;
    this.progressBar = progressBar;
    this.volumeIcon = volumeIcon;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextStylePanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent: the returned root stays detached until the caller adds getRoot()
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextStylePanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the inflated root itself, which bind must receive; the
    // parent is still passed so its layout params apply, and the attach happens on the next lines.
    View root = inflater.inflate(StringIds.textStylePanel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextStylePanelBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to the exception below.
    int id;
    missingId: {
      id = LayoutIds.label;
      AppCompatTextView label = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = LayoutIds.playIcon;
      AppCompatImageView playIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (playIcon == null) {
        break missingId;
      }

      id = LayoutIds.buttonRow;
      LinearLayout buttonRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (buttonRow == null) {
        break missingId;
      }

      id = LayoutIds.prevIcon;
      AppCompatImageView prevIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (prevIcon == null) {
        break missingId;
      }

      id = LayoutIds.nextIcon;
      AppCompatImageView nextIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (nextIcon == null) {
        break missingId;
      }

      id = LayoutIds.progressBar;
      // The cast is to AppCompatSeekBar, so a plain SeekBar under LayoutIds.progressBar throws
      // ClassCastException rather than reaching the null check.
      AppCompatSeekBar progressBar = (AppCompatSeekBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = LayoutIds.volumeIcon;
      AppCompatImageView volumeIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (volumeIcon == null) {
        break missingId;
      }

      return new TextStylePanelBinding((ConstraintLayout) rootView, label, playIcon, buttonRow,
          prevIcon, nextIcon, progressBar, volumeIcon);
    }
    // Example: if prevIcon and volumeIcon are both absent, id equals LayoutIds.prevIcon when the
    // break fires, and that is the only name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
