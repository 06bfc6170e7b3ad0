/*
 * Binds a ConstraintLayout root containing a LinearLayout container and two ViewStubs. With no
 * inflate method, callers pass an already inflated root to bind. bind throws a
 * NullPointerException naming the first of container, first_stub or second_stub that is missing.
 */
package app.binding;

import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import res.R;

public final class TwoStubBinding {
  private final ConstraintLayout rootView;

  public final LinearLayout container;

  /**
   * Same object as rootView, exposed as a public field.
   */
  public final ConstraintLayout rootLayout;

  public final ViewStub firstStub;

  public final ViewStub secondStub;

  private TwoStubBinding(ConstraintLayout rootView, LinearLayout container,
      ConstraintLayout rootLayout, ViewStub firstStub, ViewStub secondStub) {
    this.rootView = rootView;
    this.container = container;
    this.rootLayout = rootLayout;
    this.firstStub = firstStub;
    this.secondStub = secondStub;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static TwoStubBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The cast runs only after container was found, so a root of another type with no container
      // reports the missing id instead of failing the cast.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      // An inflated ViewStub removes itself from the hierarchy, so bind must run before either
      // stub is inflated or these lookups fail.
      id = R.id.first_stub;
      ViewStub firstStub = ViewBindings.findChildViewById(rootView, id);
      if (firstStub == null) {
        break missingId;
      }

      id = R.id.second_stub;
      ViewStub secondStub = ViewBindings.findChildViewById(rootView, id);
      if (secondStub == null) {
        break missingId;
      }

      return new TwoStubBinding((ConstraintLayout) rootView, container, rootLayout, firstStub,
          secondStub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
