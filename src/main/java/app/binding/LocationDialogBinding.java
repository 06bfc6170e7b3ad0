/*
 * Holds typed references to the views of the layout named by StringIds.locationDialog, with the
 * header bar wrapped in a nested TwoStubBinding (the loading cover). Callers either inflate the layout, which then
 * hands its root to bind, or call bind on a view they already have. bind resolves every required
 * id in a fixed order and fails on the first one that is absent, so a returned instance always has
 * all four views set.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.LayoutIds;
import app.ads.StringIds;

public final class LocationDialogBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TwoStubBinding includedToolbar;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatTextView title;

  private LocationDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TwoStubBinding includedToolbar, @NonNull RecyclerView list,
      @NonNull AppCompatImageView icon, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.includedToolbar = includedToolbar;
    this.list = list;
    this.icon = icon;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root rather than the parent, and
    // bind needs that root; the parent is still given so the root's layout params come from it,
    // and attaching is done by hand below.
    View root = inflater.inflate(StringIds.locationDialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationDialogBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to the exception below.
    int id;
    missingId: {
      id = LayoutIds.toolbar;
      View includedToolbar = ViewBindings.findChildViewById(rootView, id);
      if (includedToolbar == null) {
        break missingId;
      }
      TwoStubBinding binding_includedToolbar = TwoStubBinding.bind(includedToolbar);

      id = LayoutIds.locationList;
      RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = LayoutIds.locationIcon;
      AppCompatImageView icon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = LayoutIds.locationTitle;
      AppCompatTextView title = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView must itself be a ConstraintLayout; any other type makes this cast throw
      // ClassCastException even after every child was found.
      return new LocationDialogBinding((ConstraintLayout) rootView, binding_includedToolbar, list,
          icon, title);
    }
    // id still holds the lookup that failed: if both the list and the title were absent, the break
    // fires at the list check first, so only LayoutIds.locationList is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
