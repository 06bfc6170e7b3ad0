/*
 * Gives typed access to the eight child views of the card_item layout. Either inflate overload
 * ends in bind, which also accepts a root inflated elsewhere. bind looks each child up by id in a
 * fixed order and builds an immutable holder only when all eight are found. The first missing id
 * aborts with a NullPointerException naming that resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

import com.zenrivo.watermark.R;

public final class CardItemBinding {
  /**
   * Comes from casting the view given to bind, so the layout root must be a ConstraintLayout or
   * bind throws ClassCastException.
   */
  private final ConstraintLayout rootView;

  public final TextView labelText;

  public final ShapeableImageView iconImage;

  public final AppCompatTextView titleText;

  public final MaterialButton actionButton;

  public final ConstraintLayout contentLayout;

  public final AppCompatImageView previewImage;

  public final AppCompatTextView bodyText;

  public final FrameLayout frameContainer;

  private CardItemBinding(ConstraintLayout rootView, TextView labelText,
      ShapeableImageView iconImage, AppCompatTextView titleText, MaterialButton actionButton,
      ConstraintLayout contentLayout, AppCompatImageView previewImage, AppCompatTextView bodyText,
      FrameLayout frameContainer) {
    this.rootView = rootView;
    this.labelText = labelText;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.actionButton = actionButton;
    this.contentLayout = contentLayout;
    this.previewImage = previewImage;
    this.bodyText = bodyText;
    this.frameContainer = frameContainer;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static CardItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CardItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root instead of the parent, which
    // is what bind needs. Attaching is done below by hand, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.card_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CardItemBinding bind(View rootView) {
    int id;
    // Any failed lookup breaks out of this block with id still set to the missing view, so only
    // the error path after the block runs.
    missingId: {
      id = R.id.label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // Example: if label_text is found but icon_image is not, the block exits here and the
      // message names icon_image. The six later ids are never looked up.
      id = R.id.icon_image;
      ShapeableImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.title_text;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.action_button;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.content_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.preview_image;
      AppCompatImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = R.id.body_text;
      AppCompatTextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = R.id.frame_container;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      return new CardItemBinding((ConstraintLayout) rootView, labelText, iconImage, titleText,
          actionButton, contentLayout, previewImage, bodyText, frameContainer);
    }
    // Maps the numeric id back to its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
