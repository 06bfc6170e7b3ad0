/*
 * Binds the text, icon and subtitle views of the layout named by StringIds.introPage into one
 * object whose fields are final and non-null once construction succeeds. Both inflate overloads
 * end in bind, which looks the ids up in order and throws NullPointerException naming the first
 * absent one.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ads.LayoutIds;
import app.ads.StringIds;

public final class IntroPageBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView text;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final TextView subtitle;

  private IntroPageBinding(@NonNull ConstraintLayout rootView, @NonNull TextView text,
      @NonNull AppCompatImageView icon, @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.text = text;
    this.icon = icon;
    this.subtitle = subtitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IntroPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the new root stays detached and gets no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IntroPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(StringIds.introPage, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent here; the one-argument overload always pairs
      // its null parent with false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IntroPageBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to the exception below.
    int id;
    missingId: {
      id = LayoutIds.introText;
      TextView text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = LayoutIds.introIcon;
      AppCompatImageView icon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = LayoutIds.introSubtitle;
      TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // Each cast, including this one on the root, throws ClassCastException if the layout
      // declares a different view type under that id.
      return new IntroPageBinding((ConstraintLayout) rootView, text, icon, subtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
