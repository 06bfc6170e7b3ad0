/*
 * Binds the recycler_separator layout: a RecyclerView and a separator view under a
 * ConstraintLayout root. inflate passes the root to bind, which looks up item_recycler and then
 * separator, and throws a NullPointerException naming the first one absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import res.R;

public final class RecyclerSeparatorBinding {
  private final ConstraintLayout rootView;

  public final RecyclerView itemRecycler;

  /**
   * Typed only as View, so any view class carrying the separator id satisfies bind.
   */
  public final View separator;

  private RecyclerSeparatorBinding(ConstraintLayout rootView, RecyclerView itemRecycler,
      View separator) {
    this.rootView = rootView;
    this.itemRecycler = itemRecycler;
    this.separator = separator;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static RecyclerSeparatorBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static RecyclerSeparatorBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The returned view is the layout root because attachToRoot is false. attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.recycler_separator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RecyclerSeparatorBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.item_recycler;
      RecyclerView itemRecycler = ViewBindings.findChildViewById(rootView, id);
      if (itemRecycler == null) {
        break missingId;
      }

      // Reached only after item_recycler was found, so a missing separator is reported only when
      // the recycler is present.
      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      return new RecyclerSeparatorBinding((ConstraintLayout) rootView, itemRecycler, separator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
