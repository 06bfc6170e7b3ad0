/*
 * Binds the page layout StringIds.recyclerPageLayout. It holds two RecyclerViews, three inner
 * ConstraintLayouts, an icon image, a title, a subtitle and a MaterialButton. Both inflate
 * overloads produce the root and call bind. bind resolves nine required views in a fixed order and
 * throws a NullPointerException naming the first absent id. The resulting object has only final
 * fields and simply exposes the references.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBindings;
import app.ads.LayoutIds;
import app.ads.StringIds;

public final class RecyclerPageBinding {
    private final ConstraintLayout rootView;
    public final AppCompatImageView iconImage;
    /**
     * firstLayout, secondLayout and footerLayout are all ConstraintLayouts, as is the private
     * root. They differ only by the id each was looked up with.
     */
    public final ConstraintLayout firstLayout;
    public final ConstraintLayout secondLayout;
    public final RecyclerView firstRecycler;
    public final AppCompatTextView titleText;
    public final AppCompatTextView subtitleText;
    public final RecyclerView secondRecycler;
    public final MaterialButton actionButton;
    public final ConstraintLayout footerLayout;

    /**
     * Four ConstraintLayout parameters, two RecyclerViews and two text views share types, so an
     * argument swap in bind compiles without warning. Keep this order aligned with the final call
     * in bind.
     */
    private RecyclerPageBinding(
            ConstraintLayout rootView,
            AppCompatImageView iconImage,
            ConstraintLayout firstLayout,
            ConstraintLayout secondLayout,
            MaterialButton actionButton,
            RecyclerView firstRecycler,
            AppCompatTextView titleText,
            AppCompatTextView subtitleText,
            RecyclerView secondRecycler,
            ConstraintLayout footerLayout
    ) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.actionButton = actionButton;
        this.firstRecycler = firstRecycler;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.secondRecycler = secondRecycler;
        this.footerLayout = footerLayout;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerPageBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience overload with no parent; the returned root is detached and has no container
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecyclerPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater returns the layout's own root because attachToRoot is false. parent only
        // contributes layout params here.
        View root = inflater.inflate(StringIds.recyclerPageLayout, parent, false);
        // Precondition: parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecyclerPageBinding bind(@NonNull View rootView) {
        // The shared constant LayoutIds.leadingView must name an AppCompatImageView in this
        // layout. MainBannerBinding expects a RelativeLayout under the same id.
        int id = LayoutIds.leadingView;
        AppCompatImageView iconImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
        if (iconImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = LayoutIds.firstContainer;
        ConstraintLayout firstLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (firstLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = LayoutIds.secondContainer;
        ConstraintLayout secondLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (secondLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = LayoutIds.pageButton;
        MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
        if (actionButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // firstRecycler and secondRecycler are told apart only by LayoutIds.firstRecycler and
        // LayoutIds.secondRecycler. Swapping these ids would swap the lists without any error.
        id = LayoutIds.firstRecycler;
        RecyclerView firstRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (firstRecycler == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = LayoutIds.pageTitle;
        AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = LayoutIds.pageSubtitle;
        AppCompatTextView subtitleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (subtitleText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = LayoutIds.secondRecycler;
        RecyclerView secondRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (secondRecycler == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // footerLayout comes from LayoutIds.rootContainer, the same constant ImageItemBinding uses
        // for rootLayout. Only rootView's children are searched, so the top view itself is never
        // returned here.
        id = LayoutIds.rootContainer;
        ConstraintLayout footerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (footerLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // Casting rootView requires a ConstraintLayout at the top of the layout; otherwise a
        // ClassCastException is thrown after all lookups succeed.
        return new RecyclerPageBinding(
                (ConstraintLayout) rootView,
                iconImage,
                firstLayout,
                secondLayout,
                actionButton,
                firstRecycler,
                titleText,
                subtitleText,
                secondRecycler,
                footerLayout
        );
    }
}
