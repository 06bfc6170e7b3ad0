/*
 * Binds the three_panel layout, whose root is a LinearLayoutCompat holding three RelativeLayout
 * panels, each with an image and a text view. Both inflate overloads give the inflated root to
 * bind, which resolves nine children by id: first the three images, then the three panels, then
 * the three texts. It builds an immutable holder only when all nine are present. The first id that
 * is not found ends binding with a NullPointerException naming that resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import res.R;

public final class ThreePanelBinding {
  /**
   * The layout root must be a LinearLayoutCompat, since bind casts the given view to that type.
   */
  private final LinearLayoutCompat rootView;

  public final AppCompatImageView firstPanelImage;

  public final AppCompatImageView secondPanelImage;

  public final AppCompatImageView thirdPanelImage;

  public final RelativeLayout firstPanel;

  public final RelativeLayout secondPanel;

  public final RelativeLayout thirdPanel;

  public final AppCompatTextView firstPanelText;

  public final AppCompatTextView secondPanelText;

  public final AppCompatTextView thirdPanelText;

  private ThreePanelBinding(LinearLayoutCompat rootView, AppCompatImageView firstPanelImage,
      AppCompatImageView secondPanelImage, AppCompatImageView thirdPanelImage,
      RelativeLayout firstPanel, RelativeLayout secondPanel, RelativeLayout thirdPanel,
      AppCompatTextView firstPanelText, AppCompatTextView secondPanelText,
      AppCompatTextView thirdPanelText) {
    this.rootView = rootView;
    this.firstPanelImage = firstPanelImage;
    this.secondPanelImage = secondPanelImage;
    this.thirdPanelImage = thirdPanelImage;
    this.firstPanel = firstPanel;
    this.secondPanel = secondPanel;
    this.thirdPanel = thirdPanel;
    this.firstPanelText = firstPanelText;
    this.secondPanelText = secondPanelText;
    this.thirdPanelText = thirdPanelText;
  }

  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  public static ThreePanelBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ThreePanelBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false returns the layout root itself for bind. When attachToParent is true the
    // root is added afterwards, so parent must be non-null.
    View root = inflater.inflate(R.layout.three_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ThreePanelBinding bind(View rootView) {
    int id;
    // Each null lookup exits this block with id still naming the missing view. A full pass of nine
    // lookups ends at the return instead.
    missingId: {
      id = R.id.first_panel_image;
      AppCompatImageView firstPanelImage = ViewBindings.findChildViewById(rootView, id);
      if (firstPanelImage == null) {
        break missingId;
      }

      id = R.id.second_panel_image;
      AppCompatImageView secondPanelImage = ViewBindings.findChildViewById(rootView, id);
      if (secondPanelImage == null) {
        break missingId;
      }

      id = R.id.third_panel_image;
      AppCompatImageView thirdPanelImage = ViewBindings.findChildViewById(rootView, id);
      if (thirdPanelImage == null) {
        break missingId;
      }

      // Panels are checked only after all three images, so a layout missing both third_panel_image
      // and first_panel reports third_panel_image.
      id = R.id.first_panel;
      RelativeLayout firstPanel = ViewBindings.findChildViewById(rootView, id);
      if (firstPanel == null) {
        break missingId;
      }

      id = R.id.second_panel;
      RelativeLayout secondPanel = ViewBindings.findChildViewById(rootView, id);
      if (secondPanel == null) {
        break missingId;
      }

      id = R.id.third_panel;
      RelativeLayout thirdPanel = ViewBindings.findChildViewById(rootView, id);
      if (thirdPanel == null) {
        break missingId;
      }

      // Example: if everything up to third_panel exists but first_panel_text does not, the message
      // names first_panel_text and the last two texts are not looked up.
      id = R.id.first_panel_text;
      AppCompatTextView firstPanelText = ViewBindings.findChildViewById(rootView, id);
      if (firstPanelText == null) {
        break missingId;
      }

      id = R.id.second_panel_text;
      AppCompatTextView secondPanelText = ViewBindings.findChildViewById(rootView, id);
      if (secondPanelText == null) {
        break missingId;
      }

      id = R.id.third_panel_text;
      AppCompatTextView thirdPanelText = ViewBindings.findChildViewById(rootView, id);
      if (thirdPanelText == null) {
        break missingId;
      }

      return new ThreePanelBinding((LinearLayoutCompat) rootView, firstPanelImage,
          secondPanelImage, thirdPanelImage, firstPanel, secondPanel, thirdPanel, firstPanelText,
          secondPanelText, thirdPanelText);
    }
    // getResourceName converts the int id into its resource name so the message says which view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
