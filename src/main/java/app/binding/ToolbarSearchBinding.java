/*
 * Binds the toolbar_search layout into a holder under a ConstraintLayout root: a menu icon, a
 * nested toolbar holder, a list, an action icon and a query input. bind resolves the ids in that
 * order. The view found under the id header is passed to ToolbarBinding.bind, and only that result
 * is stored. Several field names differ from their ids, so a failure message names the id, not the
 * field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class ToolbarSearchBinding {
  private final ConstraintLayout root;

  /**
   * Looked up under the id icon, so a failure names icon rather than menuIcon.
   */
  public final AppCompatImageView menuIcon;

  /**
   * Holds ToolbarBinding.bind of the view with id header, not that view itself.
   */
  public final ToolbarBinding toolbarInclude;

  public final RecyclerView toolbarList;

  /**
   * Looked up under the id searchActionIcon.
   */
  public final AppCompatImageView actionIcon;

  public final AppCompatEditText queryInput;

  private ToolbarSearchBinding(@NonNull ConstraintLayout root, @NonNull AppCompatImageView menuIcon,
      @NonNull ToolbarBinding toolbarInclude, @NonNull RecyclerView toolbarList,
      @NonNull AppCompatImageView actionIcon, @NonNull AppCompatEditText queryInput) {
    this.root = root;
    this.menuIcon = menuIcon;
    this.toolbarInclude = toolbarInclude;
    this.toolbarList = toolbarList;
    this.actionIcon = actionIcon;
    this.queryInput = queryInput;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ToolbarSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root; equivalent to passing a null parent and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching here would make the inflater return the parent, so attach stays false and is done
    // below only when asked.
    View root = inflater.inflate(R.layout.toolbar_search, parent, false);
    // True needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarSearchBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with id still naming the missing view.
    int id;
    missingId: {
      id = R.id.icon;
      AppCompatImageView menuIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuIcon == null) {
        break missingId;
      }

      id = R.id.header;
      // Presence is checked before ToolbarBinding.bind runs, so a missing header is reported here
      // under the name header.
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      // Runs before the list lookup; if it throws, the remaining lookups never run.
      ToolbarBinding binding_toolbarInclude = ToolbarBinding.bind(toolbarInclude);

      id = R.id.toolbarList;
      RecyclerView toolbarList = ViewBindings.findChildViewById(rootView, id);
      if (toolbarList == null) {
        break missingId;
      }

      // If this view is absent, the message names searchActionIcon, not actionIcon.
      id = R.id.searchActionIcon;
      AppCompatImageView actionIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionIcon == null) {
        break missingId;
      }

      id = R.id.queryInput;
      AppCompatEditText queryInput = ViewBindings.findChildViewById(rootView, id);
      if (queryInput == null) {
        break missingId;
      }

      return new ToolbarSearchBinding((ConstraintLayout) rootView, menuIcon,
          binding_toolbarInclude, toolbarList, actionIcon, queryInput);
    }
    // id holds the last id tried, so with icon and header found but toolbarList absent, the
    // message ends with the package:id/toolbarList name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
