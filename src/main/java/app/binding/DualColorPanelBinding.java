/*
 * Binds the dual_color_panel layout: two ColorPanel views, each paired with an AppCompatTextView,
 * under a ConstraintLayout root. inflate hands the new root to bind, which looks the four children
 * up by id in order and throws a NullPointerException naming the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.zenrivo.watermark.view.widget.editview.ColorPanel;

import res.R;

public final class DualColorPanelBinding {
  private final ConstraintLayout rootView;

  public final ColorPanel colorPanel;

  public final AppCompatTextView firstText;

  public final ColorPanel secondColorPanel;

  public final AppCompatTextView secondText;

  private DualColorPanelBinding(ConstraintLayout rootView, ColorPanel colorPanel,
      AppCompatTextView firstText, ColorPanel secondColorPanel, AppCompatTextView secondText) {
    this.rootView = rootView;
    this.colorPanel = colorPanel;
    this.firstText = firstText;
    this.secondColorPanel = secondColorPanel;
    this.secondText = secondText;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static DualColorPanelBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DualColorPanelBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so the call returns the layout root. A true attachToParent then adds it
    // to parent, which must be non-null.
    View root = inflater.inflate(R.layout.dual_color_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DualColorPanelBinding bind(View rootView) {
    int id;
    // On the first null lookup the block is left with id holding that view's id. The order of
    // lookups therefore decides which id is reported when several are missing.
    missingId: {
      id = R.id.color_panel;
      ColorPanel colorPanel = ViewBindings.findChildViewById(rootView, id);
      if (colorPanel == null) {
        break missingId;
      }

      id = R.id.first_text;
      AppCompatTextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      // Example: if first_text is present and second_color_panel is absent, the reported name is
      // second_color_panel.
      id = R.id.second_color_panel;
      ColorPanel secondColorPanel = ViewBindings.findChildViewById(rootView, id);
      if (secondColorPanel == null) {
        break missingId;
      }

      id = R.id.second_text;
      AppCompatTextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the root is a ConstraintLayout.
      return new DualColorPanelBinding((ConstraintLayout) rootView, colorPanel, firstText,
          secondColorPanel, secondText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
