/*
 * Gives typed access to the views of the color-editing layout StringIds.colorEditLayout. Either
 * inflate overload builds the hierarchy and hands its root to bind. bind looks up eleven required
 * descendants by their LayoutIds constants and throws on the first one absent. Otherwise it stores
 * them, with the root, in an instance whose fields are all final. Callers then read the public
 * fields directly and use getRoot for the top view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.zenrivo.watermark.view.widget.editview.ColorPanel;

import androidx.viewbinding.ViewBindings;
import app.ads.LayoutIds;
import app.ads.StringIds;

/**
 * The constructor is private, so instances come only from the static factories. Every field is set
 * once, so a binding stays tied to the one hierarchy it was bound to.
 */
public final class ColorEditBinding {
    /**
     * Kept private and exposed through getRoot. Its type is fixed by the cast at the end of bind.
     */
    private final ConstraintLayout rootView;
    public final ColorPanel colorPanel;
    public final AppCompatSeekBar alphaSeekBar;
    public final AppCompatSeekBar shadowSeekBar;
    public final AppCompatSeekBar strokeSeekBar;
    public final AppCompatSeekBar sizeSeekBar;
    public final AppCompatTextView previewText;
    public final AppCompatTextView titleText;
    public final AppCompatTextView valueText;
    public final AppCompatTextView hintText;
    public final AppCompatTextView footerText;
    public final NestedScrollView scrollView;

    /**
     * Several parameters share a type: five text views and four seek bars. The compiler cannot
     * catch a swapped argument, so the call at the end of bind must list them in exactly this
     * order.
     */
    private ColorEditBinding(
            ConstraintLayout rootView,
            AppCompatTextView valueText,
            AppCompatTextView titleText,
            AppCompatSeekBar alphaSeekBar,
            AppCompatTextView hintText,
            AppCompatSeekBar sizeSeekBar,
            ColorPanel colorPanel,
            AppCompatTextView previewText,
            AppCompatSeekBar strokeSeekBar,
            AppCompatSeekBar shadowSeekBar,
            NestedScrollView scrollView,
            AppCompatTextView footerText
    ) {
        this.rootView = rootView;
        this.valueText = valueText;
        this.titleText = titleText;
        this.alphaSeekBar = alphaSeekBar;
        this.hintText = hintText;
        this.sizeSeekBar = sizeSeekBar;
        this.colorPanel = colorPanel;
        this.previewText = previewText;
        this.strokeSeekBar = strokeSeekBar;
        this.shadowSeekBar = shadowSeekBar;
        this.scrollView = scrollView;
        this.footerText = footerText;
    }

    /**
     * Returns the view that was passed to bind. When created through inflate, that is the inflated
     * layout's own top view.
     */
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached. The caller must add getRoot() to a hierarchy itself.
     */
    @NonNull
    public static ColorEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ColorEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing attachToRoot false makes LayoutInflater return the layout's own root rather than
        // parent, while parent is still used to build layout params. Attaching is then done by
        // hand, so bind always receives the inflated root.
        View root = inflater.inflate(StringIds.colorEditLayout, parent, false);
        // Precondition: parent must be non-null whenever attachToParent is true, because addView
        // is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ColorEditBinding bind(@NonNull View rootView) {
        // Each lookup reuses id, so the failure message names the exact resource that was absent.
        // ViewBindings.findChildViewById searches the children of rootView, not rootView itself,
        // and returns null when nothing matches.
        int id = LayoutIds.valueLabel;
        AppCompatTextView valueText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (valueText == null) {
            // getResourceName turns the int id into a readable package:type/entry name. The first
            // absent view aborts binding, so later lookups never run and no partly filled binding
            // is returned.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = LayoutIds.titleLabel;
        AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = LayoutIds.alphaSeek;
        AppCompatSeekBar alphaSeekBar = (AppCompatSeekBar) ViewBindings.findChildViewById(rootView, id);
        if (alphaSeekBar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = LayoutIds.hintLabel;
        AppCompatTextView hintText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (hintText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = LayoutIds.sizeSeek;
        AppCompatSeekBar sizeSeekBar = (AppCompatSeekBar) ViewBindings.findChildViewById(rootView, id);
        if (sizeSeekBar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = LayoutIds.colorPanel;
        // The cast assumes the layout declares this id on a ColorPanel. A view of another type
        // under the same id fails with ClassCastException rather than the NullPointerException
        // above.
        ColorPanel colorPanel = (ColorPanel) ViewBindings.findChildViewById(rootView, id);
        if (colorPanel == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = LayoutIds.previewLabel;
        AppCompatTextView previewText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (previewText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = LayoutIds.strokeSeek;
        AppCompatSeekBar strokeSeekBar = (AppCompatSeekBar) ViewBindings.findChildViewById(rootView, id);
        if (strokeSeekBar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = LayoutIds.shadowSeek;
        AppCompatSeekBar shadowSeekBar = (AppCompatSeekBar) ViewBindings.findChildViewById(rootView, id);
        if (shadowSeekBar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = LayoutIds.scrollContainer;
        NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
        if (scrollView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = LayoutIds.footerLabel;
        AppCompatTextView footerText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (footerText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // Casting rootView requires the layout's top element to be a ConstraintLayout. Arguments
        // follow the constructor's parameter order, which differs from the field declaration
        // order.
        return new ColorEditBinding((ConstraintLayout) rootView, valueText, titleText, alphaSeekBar, hintText, sizeSeekBar, colorPanel, previewText, strokeSeekBar, shadowSeekBar, scrollView, footerText);
    }
}
