/*
 * Wraps the feed layout in a holder of seven typed view references plus its ConstraintLayout root:
 * an icon, a list, a header, a title, a footer, a scroll view and a caption. inflate builds the
 * tree from R.layout.feed, attaches it to the parent only when asked, and hands it to bind. bind
 * can also be called on its own for a tree inflated elsewhere. It checks every id in field order
 * and stops at the first absent one, so a holder is built only when all seven views exist.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class FeedBinding {
  /**
   * Set from the bound view after a cast in bind; a top view of any other type fails with
   * ClassCastException before the constructor runs.
   */
  private final ConstraintLayout root;

  public final AppCompatImageView feedIcon;

  public final RecyclerView feedList;

  public final RelativeLayout feedHeader;

  public final AppCompatTextView feedTitle;

  /**
   * A second ConstraintLayout, nested inside the root and found by its own id, distinct from root.
   */
  public final ConstraintLayout feedFooter;

  public final NestedScrollView feedScroll;

  public final AppCompatTextView feedCaption;

  private FeedBinding(@NonNull ConstraintLayout root, @NonNull AppCompatImageView feedIcon,
      @NonNull RecyclerView feedList, @NonNull RelativeLayout feedHeader,
      @NonNull AppCompatTextView feedTitle, @NonNull ConstraintLayout feedFooter,
      @NonNull NestedScrollView feedScroll, @NonNull AppCompatTextView feedCaption) {
    this.root = root;
    this.feedIcon = feedIcon;
    this.feedList = feedList;
    this.feedHeader = feedHeader;
    this.feedTitle = feedTitle;
    this.feedFooter = feedFooter;
    this.feedScroll = feedScroll;
    this.feedCaption = feedCaption;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FeedBinding inflate(@NonNull LayoutInflater inflater) {
    // For callers that attach the root themselves; equivalent to inflate(inflater, null, false).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with the attach flag false keeps root pointing at this layout's own top view,
    // which bind needs, while a given parent still shapes its layout params.
    View root = inflater.inflate(R.layout.feed, parent, false);
    // True with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with id still naming the missing view.
    int id;
    missingId: {
      // The seven lookups run in the same order as the constructor arguments; when several views
      // are absent, only the first in this order is reported.
      id = R.id.feedIcon;
      AppCompatImageView feedIcon = ViewBindings.findChildViewById(rootView, id);
      if (feedIcon == null) {
        break missingId;
      }

      id = R.id.feedList;
      RecyclerView feedList = ViewBindings.findChildViewById(rootView, id);
      if (feedList == null) {
        break missingId;
      }

      id = R.id.feedHeader;
      RelativeLayout feedHeader = ViewBindings.findChildViewById(rootView, id);
      if (feedHeader == null) {
        break missingId;
      }

      id = R.id.feedTitle;
      AppCompatTextView feedTitle = ViewBindings.findChildViewById(rootView, id);
      if (feedTitle == null) {
        break missingId;
      }

      id = R.id.feedFooter;
      ConstraintLayout feedFooter = ViewBindings.findChildViewById(rootView, id);
      if (feedFooter == null) {
        break missingId;
      }

      id = R.id.feedScroll;
      NestedScrollView feedScroll = ViewBindings.findChildViewById(rootView, id);
      if (feedScroll == null) {
        break missingId;
      }

      id = R.id.feedCaption;
      AppCompatTextView feedCaption = ViewBindings.findChildViewById(rootView, id);
      if (feedCaption == null) {
        break missingId;
      }

      // Reached only after all seven lookups have returned non-null views.
      return new FeedBinding((ConstraintLayout) rootView, feedIcon, feedList, feedHeader, feedTitle,
          feedFooter, feedScroll, feedCaption);
    }
    // For example, if the first six views are found and feedCaption is not, id is R.id.feedCaption
    // and the message ends with that resource's package:id/feedCaption name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
