/*
 * Binds the scroll_list layout into a holder with its NestedScrollView root and the RecyclerView
 * with id contentList. Callers either inflate it, which optionally attaches the root and then
 * binds, or call bind on a tree they already have; bind throws if contentList is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class ScrollListBinding {
  /**
   * Typed as NestedScrollView, unlike the ConstraintLayout roots of the other holders here; bind
   * casts the top view to this type.
   */
  private final NestedScrollView root;

  public final RecyclerView contentList;

  private ScrollListBinding(@NonNull NestedScrollView root, @NonNull RecyclerView contentList) {
    this.root = root;
    this.contentList = contentList;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return root;
  }

  @NonNull
  public static ScrollListBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root; equivalent to passing a null parent and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps root as the scroll view itself rather than the parent,
    // which the cast in bind relies on.
    View root = inflater.inflate(R.layout.scroll_list, parent, false);
    // True needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollListBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with id still naming the missing view.
    int id;
    missingId: {
      id = R.id.contentList;
      RecyclerView contentList = ViewBindings.findChildViewById(rootView, id);
      if (contentList == null) {
        break missingId;
      }

      // Fails with ClassCastException if the layout's top view is not a NestedScrollView, even
      // when contentList was found.
      return new ScrollListBinding((NestedScrollView) rootView, contentList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
