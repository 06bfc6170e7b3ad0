/*
 * Binds the recycler_list layout into a holder that exposes its ConstraintLayout root and the
 * RecyclerView with id recyclerList. inflate creates the tree, optionally attaches it, and defers
 * to bind, which throws naming the id when the list is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class RecyclerListBinding {
  private final ConstraintLayout root;

  /**
   * Looked up from the root view under the id recyclerList; non-null whenever a holder exists.
   */
  public final RecyclerView recyclerList;

  private RecyclerListBinding(@NonNull ConstraintLayout root, @NonNull RecyclerView recyclerList) {
    this.root = root;
    this.recyclerList = recyclerList;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static RecyclerListBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root; equivalent to passing a null parent and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is kept false so root is this layout's own top view; attaching happens below
    // only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.recycler_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerListBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with id still naming the missing view.
    int id;
    missingId: {
      id = R.id.recyclerList;
      RecyclerView recyclerList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerList == null) {
        break missingId;
      }

      // Reached only when the list was found; the cast requires the layout's top view to be a
      // ConstraintLayout.
      return new RecyclerListBinding((ConstraintLayout) rootView, recyclerList);
    }
    // If the list is absent, id is still R.id.recyclerList, so the message ends with its
    // package:id/recyclerList name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
