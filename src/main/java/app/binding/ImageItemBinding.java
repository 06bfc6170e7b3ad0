/*
 * Wraps the item layout StringIds.imageItemLayout and exposes seven required views. They are two
 * image views, a label, a MaterialButton, a ShapeableImageView, a FrameLayout and an inner
 * ConstraintLayout. Creating it through inflate or bind resolves them in a fixed order and throws
 * a NullPointerException naming the first absent id. The finished object only holds final
 * references and adds no behavior of its own.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

import androidx.viewbinding.ViewBindings;
import app.ads.LayoutIds;
import app.ads.StringIds;

public final class ImageItemBinding {
    private final ConstraintLayout rootView;
    public final FrameLayout frameContainer;
    public final ShapeableImageView shapeImage;
    /**
     * Found by LayoutIds.rootContainer and distinct from the private rootView. The lookup only
     * searches rootView's children, so it never returns the top view itself.
     */
    public final ConstraintLayout rootLayout;
    public final AppCompatImageView imageOne;
    public final AppCompatImageView imageTwo;
    public final MaterialButton actionButton;
    public final AppCompatTextView labelText;

    /**
     * imageOne and imageTwo share a type, as do rootView and rootLayout. Arguments must stay in
     * this order in the final call of bind, or views are silently swapped.
     */
    private ImageItemBinding(
            ConstraintLayout rootView,
            AppCompatImageView imageOne,
            AppCompatImageView imageTwo,
            AppCompatTextView labelText,
            MaterialButton actionButton,
            ShapeableImageView shapeImage,
            FrameLayout frameContainer,
            ConstraintLayout rootLayout
    ) {
        this.rootView = rootView;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.labelText = labelText;
        this.actionButton = actionButton;
        this.shapeImage = shapeImage;
        this.frameContainer = frameContainer;
        this.rootLayout = rootLayout;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Produces a detached root with no container layout params; the caller attaches getRoot()
     * itself.
     */
    @NonNull
    public static ImageItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout's own root is returned because attachToRoot is false. Attaching is done
        // afterwards only on request, and parent must then be non-null.
        View root = inflater.inflate(StringIds.imageItemLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageItemBinding bind(@NonNull View rootView) {
        // LayoutIds.leadingView is a shared constant: here it must name an AppCompatImageView,
        // while MainBannerBinding expects a RelativeLayout under the same id. Each layout file
        // decides the type behind it.
        int id = LayoutIds.leadingView;
        AppCompatImageView imageOne = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
        if (imageOne == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = LayoutIds.secondImage;
        AppCompatImageView imageTwo = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
        if (imageTwo == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = LayoutIds.itemLabel;
        AppCompatTextView labelText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (labelText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = LayoutIds.itemButton;
        MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
        if (actionButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = LayoutIds.shapeImage;
        ShapeableImageView shapeImage = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
        if (shapeImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = LayoutIds.frameContainer;
        FrameLayout frameContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
        if (frameContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // LayoutIds.rootContainer is also used by RecyclerPageBinding for its footerLayout. In
        // both layouts it must be a ConstraintLayout, or the cast fails.
        id = LayoutIds.rootContainer;
        ConstraintLayout rootLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (rootLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // The top element of the layout must itself be a ConstraintLayout for this cast to
        // succeed.
        return new ImageItemBinding((ConstraintLayout) rootView, imageOne, imageTwo, labelText, actionButton, shapeImage, frameContainer, rootLayout);
    }
}
