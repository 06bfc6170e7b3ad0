/*
 * Binds the search_list layout into a holder under a ConstraintLayout root: an input field, a
 * nested header holder, a result list, a clear icon and an empty-state text. bind looks up each id
 * in order. The header view is not stored directly; it is passed to TwoStubBinding.bind, and the
 * holder keeps that result. The only inflate here always takes a parent argument, which may be
 * null when the flag is false.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class SearchListBinding {
  private final ConstraintLayout root;

  public final AppCompatEditText searchInput;

  /**
   * Holds the result of TwoStubBinding.bind on the view with id header, not that view itself.
   */
  public final TwoStubBinding header;

  public final RecyclerView resultList;

  public final AppCompatImageView clearIcon;

  /**
   * Looked up under the id messageText, so a failure names messageText rather than emptyText.
   */
  public final AppCompatTextView emptyText;

  private SearchListBinding(@NonNull ConstraintLayout root, @NonNull AppCompatEditText searchInput,
      @NonNull TwoStubBinding header, @NonNull RecyclerView resultList,
      @NonNull AppCompatImageView clearIcon, @NonNull AppCompatTextView emptyText) {
    this.root = root;
    this.searchInput = searchInput;
    this.header = header;
    this.resultList = resultList;
    this.clearIcon = clearIcon;
    this.emptyText = emptyText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static SearchListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With the flag false the inflater returns this layout's own root, which bind needs; the
    // parent, if any, only supplies layout params.
    View root = inflater.inflate(R.layout.search_list, parent, false);
    // True requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchListBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with id still naming the missing view.
    int id;
    missingId: {
      id = R.id.searchInput;
      AppCompatEditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.header;
      // The included header is first checked for presence, so a missing header is reported by this
      // block's message under the name header.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Runs before resultList is looked up; if it throws, the remaining lookups never run.
      TwoStubBinding binding_header = TwoStubBinding.bind(header);

      id = R.id.resultList;
      RecyclerView resultList = ViewBindings.findChildViewById(rootView, id);
      if (resultList == null) {
        break missingId;
      }

      id = R.id.clearIcon;
      AppCompatImageView clearIcon = ViewBindings.findChildViewById(rootView, id);
      if (clearIcon == null) {
        break missingId;
      }

      id = R.id.messageText;
      AppCompatTextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      // The nested holder, not the raw header view, goes into the header slot.
      return new SearchListBinding((ConstraintLayout) rootView, searchInput, binding_header,
          resultList, clearIcon, emptyText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
