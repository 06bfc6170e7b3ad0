/*
 * Inflates or wraps the button_panel layout and holds typed references to five of its views, so
 * callers can reach them without their own id lookups. Both inflate overloads end in bind, which
 * looks up each required view by id in a fixed order. It either builds the holder or throws,
 * naming the first id it could not find. The references are final and set once by the private
 * constructor, so a holder always reflects the view tree it was bound to.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import app.R;

public final class ButtonPanelBinding {
  /**
   * Private and exposed through getRoot; bind casts the layout's top view to ConstraintLayout, so
   * that view must be one or binding fails with ClassCastException.
   */
  private final ConstraintLayout root;

  public final AppCompatImageView icon;

  public final LinearLayoutCompat buttonRow;

  public final MaterialButton actionButton;

  /**
   * Looked up under the id panelTitle, not titleText, so a failure names panelTitle.
   */
  public final AppCompatTextView titleText;

  /**
   * Looked up under the id messageText, so a failure names messageText rather than subtitleText.
   */
  public final TextView subtitleText;

  private ButtonPanelBinding(@NonNull ConstraintLayout root, @NonNull AppCompatImageView icon,
      @NonNull LinearLayoutCompat buttonRow, @NonNull MaterialButton actionButton,
      @NonNull AppCompatTextView titleText, @NonNull TextView subtitleText) {
    this.root = root;
    this.icon = icon;
    this.buttonRow = buttonRow;
    this.actionButton = actionButton;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ButtonPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false: the root comes back detached, with no parent layout
    // params applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with false so it can supply layout params without attaching; with true,
    // LayoutInflater would return the parent instead of this layout's root, and bind would search
    // and cast the wrong view.
    View root = inflater.inflate(R.layout.button_panel, parent, false);
    // A true flag needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonPanelBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with id still naming the missing view.
    int id;
    missingId: {
      id = R.id.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.buttonRow;
      LinearLayoutCompat buttonRow = ViewBindings.findChildViewById(rootView, id);
      if (buttonRow == null) {
        break missingId;
      }

      id = R.id.actionButton;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.panelTitle;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.messageText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      return new ButtonPanelBinding((ConstraintLayout) rootView, icon, buttonRow, actionButton,
          titleText, subtitleText);
    }
    // For example, if icon is found but buttonRow is not, id still holds R.id.buttonRow here, and
    // getResourceName turns it into a package:id/buttonRow string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
