/*
 * Inflates or wraps the profile_detail layout and gathers twenty-six of its views (image views,
 * relative-layout rows and text views) into one holder under a ConstraintLayout root. Both inflate
 * overloads end in bind, which resolves the ids one by one and stops at the first that is absent,
 * reporting it by resource name. The private constructor runs only when every lookup succeeds, so
 * a holder never has a null field. Fields are public and final: callers read views directly and
 * cannot rebind a holder to another tree.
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
import androidx.viewbinding.ViewBindings;

import app.R;

public final class ProfileDetailBinding {
  /**
   * Private, so callers reach the root only through getRoot, which returns the same object bind
   * cast from its argument.
   */
  private final ConstraintLayout root;

  /**
   * This and the other AppCompatImageView fields are each looked up under the id that has the same
   * name as the field.
   */
  public final AppCompatImageView avatar;

  public final RelativeLayout headerRow;

  public final AppCompatImageView badge;

  /**
   * The four text fields from here on are bound in the order nameText, titleText, subtitleText,
   * captionText, each under its same-named id.
   */
  public final AppCompatTextView nameText;

  public final AppCompatTextView titleText;

  public final AppCompatTextView subtitleText;

  public final AppCompatTextView captionText;

  /**
   * infoRowOne to infoRowFour are adjacent, but infoRowFive comes after infoIconOne; the
   * constructor and bind keep this same interleaved order, so a new view needs matching positions
   * in all three places.
   */
  public final RelativeLayout infoRowOne;

  public final RelativeLayout infoRowTwo;

  public final RelativeLayout infoRowThree;

  public final RelativeLayout infoRowFour;

  public final AppCompatImageView infoIconOne;

  public final RelativeLayout infoRowFive;

  public final AppCompatImageView infoIconTwo;

  public final AppCompatImageView infoIconThree;

  public final RelativeLayout actionRow;

  public final AppCompatImageView actionIcon;

  public final RelativeLayout detailRow;

  /**
   * valueOne to valueFour are text views, each found under the id of the same name.
   */
  public final AppCompatTextView valueOne;

  public final AppCompatTextView valueTwo;

  public final AppCompatTextView valueThree;

  public final AppCompatTextView valueFour;

  /**
   * statusIcon and statusRow, like footerIcon and footerRow below, are looked up separately from
   * the root view rather than one inside the other.
   */
  public final AppCompatImageView statusIcon;

  public final RelativeLayout statusRow;

  public final AppCompatImageView footerIcon;

  public final RelativeLayout footerRow;

  /**
   * Takes the root first and then the twenty-six views in field order; being private, it is
   * reached only through bind, which has already rejected any null lookup.
   */
  private ProfileDetailBinding(@NonNull ConstraintLayout root, @NonNull AppCompatImageView avatar,
      @NonNull RelativeLayout headerRow, @NonNull AppCompatImageView badge,
      @NonNull AppCompatTextView nameText, @NonNull AppCompatTextView titleText,
      @NonNull AppCompatTextView subtitleText, @NonNull AppCompatTextView captionText,
      @NonNull RelativeLayout infoRowOne, @NonNull RelativeLayout infoRowTwo,
      @NonNull RelativeLayout infoRowThree, @NonNull RelativeLayout infoRowFour,
      @NonNull AppCompatImageView infoIconOne, @NonNull RelativeLayout infoRowFive,
      @NonNull AppCompatImageView infoIconTwo, @NonNull AppCompatImageView infoIconThree,
      @NonNull RelativeLayout actionRow, @NonNull AppCompatImageView actionIcon,
      @NonNull RelativeLayout detailRow, @NonNull AppCompatTextView valueOne,
      @NonNull AppCompatTextView valueTwo, @NonNull AppCompatTextView valueThree,
      @NonNull AppCompatTextView valueFour, @NonNull AppCompatImageView statusIcon,
      @NonNull RelativeLayout statusRow, @NonNull AppCompatImageView footerIcon,
      @NonNull RelativeLayout footerRow) {
    // Plain assignment: the holder keeps the references it is given and adds no listeners or other
    // state.
    this.root = root;
    this.avatar = avatar;
    this.headerRow = headerRow;
    this.badge = badge;
    this.nameText = nameText;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.captionText = captionText;
    this.infoRowOne = infoRowOne;
    this.infoRowTwo = infoRowTwo;
    this.infoRowThree = infoRowThree;
    this.infoRowFour = infoRowFour;
    this.infoIconOne = infoIconOne;
    this.infoRowFive = infoRowFive;
    this.infoIconTwo = infoIconTwo;
    this.infoIconThree = infoIconThree;
    this.actionRow = actionRow;
    this.actionIcon = actionIcon;
    this.detailRow = detailRow;
    this.valueOne = valueOne;
    this.valueTwo = valueTwo;
    this.valueThree = valueThree;
    this.valueFour = valueFour;
    this.statusIcon = statusIcon;
    this.statusRow = statusRow;
    this.footerIcon = footerIcon;
    this.footerRow = footerRow;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ProfileDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is returned detached, with no parent layout
    // params applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for its layout params; attaching here would make LayoutInflater
    // return the parent, and the ConstraintLayout cast in bind would then act on the wrong view.
    View root = inflater.inflate(R.layout.profile_detail, parent, false);
    // True requires a non-null parent; addView places root as the parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileDetailBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with id still naming the missing view.
    int id;
    missingId: {
      // Twenty-six lookups follow, each one assigning id before it searches, so a break at any
      // step leaves that step's id for the message below.
      id = R.id.avatar;
      AppCompatImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.headerRow;
      RelativeLayout headerRow = ViewBindings.findChildViewById(rootView, id);
      if (headerRow == null) {
        break missingId;
      }

      id = R.id.badge;
      AppCompatImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.nameText;
      AppCompatTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.titleText;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.captionText;
      AppCompatTextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      // The rows are checked in the listed order; when several views are absent, the earliest one
      // in this sequence is the one named.
      id = R.id.infoRowOne;
      RelativeLayout infoRowOne = ViewBindings.findChildViewById(rootView, id);
      if (infoRowOne == null) {
        break missingId;
      }

      id = R.id.infoRowTwo;
      RelativeLayout infoRowTwo = ViewBindings.findChildViewById(rootView, id);
      if (infoRowTwo == null) {
        break missingId;
      }

      id = R.id.infoRowThree;
      RelativeLayout infoRowThree = ViewBindings.findChildViewById(rootView, id);
      if (infoRowThree == null) {
        break missingId;
      }

      id = R.id.infoRowFour;
      RelativeLayout infoRowFour = ViewBindings.findChildViewById(rootView, id);
      if (infoRowFour == null) {
        break missingId;
      }

      // Checked between infoRowFour and infoRowFive to match the field order; reordering these
      // steps changes only which id a multi-view failure reports, not the result when all views
      // exist.
      id = R.id.infoIconOne;
      AppCompatImageView infoIconOne = ViewBindings.findChildViewById(rootView, id);
      if (infoIconOne == null) {
        break missingId;
      }

      id = R.id.infoRowFive;
      RelativeLayout infoRowFive = ViewBindings.findChildViewById(rootView, id);
      if (infoRowFive == null) {
        break missingId;
      }

      id = R.id.infoIconTwo;
      AppCompatImageView infoIconTwo = ViewBindings.findChildViewById(rootView, id);
      if (infoIconTwo == null) {
        break missingId;
      }

      id = R.id.infoIconThree;
      AppCompatImageView infoIconThree = ViewBindings.findChildViewById(rootView, id);
      if (infoIconThree == null) {
        break missingId;
      }

      id = R.id.actionRow;
      RelativeLayout actionRow = ViewBindings.findChildViewById(rootView, id);
      if (actionRow == null) {
        break missingId;
      }

      id = R.id.actionIcon;
      AppCompatImageView actionIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionIcon == null) {
        break missingId;
      }

      id = R.id.detailRow;
      RelativeLayout detailRow = ViewBindings.findChildViewById(rootView, id);
      if (detailRow == null) {
        break missingId;
      }

      // The four value texts are checked after detailRow and before the status and footer pairs.
      id = R.id.valueOne;
      AppCompatTextView valueOne = ViewBindings.findChildViewById(rootView, id);
      if (valueOne == null) {
        break missingId;
      }

      id = R.id.valueTwo;
      AppCompatTextView valueTwo = ViewBindings.findChildViewById(rootView, id);
      if (valueTwo == null) {
        break missingId;
      }

      id = R.id.valueThree;
      AppCompatTextView valueThree = ViewBindings.findChildViewById(rootView, id);
      if (valueThree == null) {
        break missingId;
      }

      id = R.id.valueFour;
      AppCompatTextView valueFour = ViewBindings.findChildViewById(rootView, id);
      if (valueFour == null) {
        break missingId;
      }

      id = R.id.statusIcon;
      AppCompatImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.statusRow;
      RelativeLayout statusRow = ViewBindings.findChildViewById(rootView, id);
      if (statusRow == null) {
        break missingId;
      }

      id = R.id.footerIcon;
      AppCompatImageView footerIcon = ViewBindings.findChildViewById(rootView, id);
      if (footerIcon == null) {
        break missingId;
      }

      id = R.id.footerRow;
      RelativeLayout footerRow = ViewBindings.findChildViewById(rootView, id);
      if (footerRow == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order; many neighbouring parameters
      // share a type, so a swap would still compile and bind the wrong view to a field.
      return new ProfileDetailBinding((ConstraintLayout) rootView, avatar, headerRow, badge,
          nameText, titleText, subtitleText, captionText, infoRowOne, infoRowTwo, infoRowThree,
          infoRowFour, infoIconOne, infoRowFive, infoIconTwo, infoIconThree, actionRow, actionIcon,
          detailRow, valueOne, valueTwo, valueThree, valueFour, statusIcon, statusRow, footerIcon,
          footerRow);
    }
    // For example, with every view present except valueTwo and footerRow, the block breaks at
    // valueTwo, so only valueTwo is named and footerRow is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning null, means callers of bind and inflate never receive a
    // partly filled holder.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
