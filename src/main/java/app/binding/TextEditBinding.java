/*
 * Gives typed access to a search icon, a divider and two edit fields in the layout named by
 * StringIds.textEdit. inflate builds the view tree and hands its root to bind. bind checks each id
 * in turn and either returns a fully populated instance or throws NullPointerException carrying
 * the resource name of the first id it could not resolve.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ads.LayoutIds;
import app.ads.StringIds;

public final class TextEditBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView searchIcon;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatEditText primaryInput;

  @NonNull
  public final AppCompatEditText secondaryInput;

  private TextEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView searchIcon, @NonNull View divider,
      @NonNull AppCompatEditText primaryInput, @NonNull AppCompatEditText secondaryInput) {
    this.rootView = rootView;
    this.searchIcon = searchIcon;
    this.divider = divider;
    this.primaryInput = primaryInput;
    this.secondaryInput = secondaryInput;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(StringIds.textEdit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextEditBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to the exception below.
    int id;
    missingId: {
      id = LayoutIds.searchIcon;
      AppCompatImageView searchIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = LayoutIds.divider;
      // With no cast, any view type under LayoutIds.divider passes; only a null result breaks out.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = LayoutIds.mainText;
      // primaryInput and secondaryInput share a type but not an id, so swapping the two ids in the
      // layout would silently swap the fields rather than fail.
      AppCompatEditText primaryInput = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
      if (primaryInput == null) {
        break missingId;
      }

      id = LayoutIds.secondaryInput;
      AppCompatEditText secondaryInput = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
      if (secondaryInput == null) {
        break missingId;
      }

      return new TextEditBinding((ConstraintLayout) rootView, searchIcon, divider, primaryInput,
          secondaryInput);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
