/*
 * Wraps the color_panel layout, exposing its root ConstraintLayout and one ColorPanel child.
 * inflate delegates to bind, which throws a NullPointerException naming color_panel if that child
 * is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.zenrivo.watermark.view.widget.editview.ColorPanel;

import res.R;

public final class ColorPanelBinding {
  private final ConstraintLayout rootView;

  public final ColorPanel colorPanel;

  private ColorPanelBinding(ConstraintLayout rootView, ColorPanel colorPanel) {
    this.rootView = rootView;
    this.colorPanel = colorPanel;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ColorPanelBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ColorPanelBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflated root is returned, not the parent, because attachToRoot is false. A true
    // attachToParent then adds it to parent, which must be non-null.
    View root = inflater.inflate(R.layout.color_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ColorPanelBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.color_panel;
      ColorPanel colorPanel = ViewBindings.findChildViewById(rootView, id);
      if (colorPanel == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a ConstraintLayout.
      return new ColorPanelBinding((ConstraintLayout) rootView, colorPanel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
