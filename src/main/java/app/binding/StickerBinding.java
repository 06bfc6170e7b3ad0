/*
 * Collects the views of the layout named by StringIds.sticker, including a header bar wrapped in
 * its own HeaderBarBinding, so screens can reach them through typed final fields. Inflation goes
 * through the three-argument inflate and then bind, and bind can also be called on a root that is
 * already inflated. Lookups run in declaration order and stop at the first absent id, whose
 * resource name goes into the thrown NullPointerException.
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

public final class StickerBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView thumbnail;

  /**
   * Unlike the other fields this is a binding rather than a View, so the included header is
   * accessed through HeaderBarBinding instead of as a bare view.
   */
  @NonNull
  public final HeaderBarBinding toolbar;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final AppCompatImageView badge;

  @NonNull
  public final AppCompatTextView caption;

  private StickerBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView thumbnail,
      @NonNull HeaderBarBinding toolbar, @NonNull RecyclerView list,
      @NonNull AppCompatImageView badge, @NonNull AppCompatTextView caption) {
    this.rootView = rootView;
    this.thumbnail = thumbnail;
    this.toolbar = toolbar;
    this.list = list;
    this.badge = badge;
    this.caption = caption;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(StringIds.sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StickerBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to the exception below.
    int id;
    missingId: {
      id = LayoutIds.thumbnail;
      AppCompatImageView thumbnail = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = LayoutIds.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The nested bind runs as soon as the toolbar view is found, so anything
      // HeaderBarBinding.bind throws comes before the checks for stickerList, badge and mainText.
      HeaderBarBinding binding_toolbar = HeaderBarBinding.bind(toolbar);

      id = LayoutIds.stickerList;
      RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = LayoutIds.badge;
      AppCompatImageView badge = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      // The caption is looked up under LayoutIds.mainText, the same id TextEditBinding uses for
      // its primary input.
      id = LayoutIds.mainText;
      AppCompatTextView caption = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      return new StickerBinding((ConstraintLayout) rootView, thumbnail, binding_toolbar, list,
          badge, caption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
