/*
 * Binds a LinearLayout root holding a container LinearLayout and a ViewStub. There is no inflate
 * method, so callers inflate elsewhere and pass the root to bind, which throws a
 * NullPointerException naming the first missing id.
 */
package app.binding;

import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import res.R;

public final class StubLinearBinding {
  private final LinearLayout rootView;

  /**
   * Same object as rootView, exposed again as a public field.
   */
  public final LinearLayout rootLayout;

  public final LinearLayout container;

  public final ViewStub viewStub;

  private StubLinearBinding(LinearLayout rootView, LinearLayout rootLayout, LinearLayout container,
      ViewStub viewStub) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.container = container;
    this.viewStub = viewStub;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static StubLinearBinding bind(View rootView) {
    // Cast before any lookup, so a root that is not a LinearLayout fails with ClassCastException
    // before any ids are checked.
    LinearLayout rootLayout = (LinearLayout) rootView;

    int id;
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // An inflated ViewStub removes itself from the hierarchy, so bind must run before the stub
      // is inflated or this lookup fails.
      id = R.id.view_stub;
      ViewStub viewStub = ViewBindings.findChildViewById(rootView, id);
      if (viewStub == null) {
        break missingId;
      }

      return new StubLinearBinding((LinearLayout) rootView, rootLayout, container, viewStub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
