/*
 * Binds a list layout: a ConstraintLayout root with an image, header and content containers, an
 * action button, a title, a RecyclerView and a bottom container. inflate inflates the layout and
 * routes its root into bind. bind finds each child by ID, stops at the first absent one and throws
 * with its resource name; otherwise it stores the views in final fields for the caller.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import app.ads.LayoutIds;

public final class ListBinding {
    private final ConstraintLayout rootView;

    /**
     * The view found under LayoutIds.back, which in this layout must be an AppCompatImageView.
     */
    public final AppCompatImageView imageView;

    public final ConstraintLayout headerLayout;

    public final MaterialButton actionButton;

    public final RelativeLayout contentLayout;

    /**
     * Comes from LayoutIds.listTitle, not from a titleText ID.
     */
    public final AppCompatTextView titleText;

    public final RecyclerView recyclerView;

    /**
     * panel and bottomLayout both hold the view found under LayoutIds.bottomView. They are the
     * same object, so a change made through one is visible through the other.
     */
    public final ConstraintLayout panel;

    public final ConstraintLayout bottomLayout;

    /**
     * Parameter names differ from the fields they fill: rl becomes contentLayout and btnAction
     * becomes actionButton.
     */
    private ListBinding(ConstraintLayout rootView, AppCompatImageView imageView, ConstraintLayout headerLayout, MaterialButton btnAction, RelativeLayout rl, AppCompatTextView tvTitle, RecyclerView recyclerView, ConstraintLayout panel, ConstraintLayout bottomLayout) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.headerLayout = headerLayout;
        this.actionButton = btnAction;
        this.contentLayout = rl;
        this.titleText = tvTitle;
        this.recyclerView = recyclerView;
        this.panel = panel;
        this.bottomLayout = bottomLayout;
    }

    /**
     * Six lookups run before the root cast and a seventh runs after it. The first lookup that
     * returns null leaves its ID in i.
     */
    public static ListBinding bind(View rootView) {
        int i = LayoutIds.back;
        AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, i);
        if (appCompatImageView != null) {
            i = LayoutIds.headerLayout;
            ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, i);
            if (constraintLayout != null) {
                i = LayoutIds.actionButton;
                MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(rootView, i);
                if (materialButton != null) {
                    i = LayoutIds.contentLayout;
                    RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, i);
                    if (relativeLayout != null) {
                        i = LayoutIds.listTitle;
                        AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                        if (appCompatTextView != null) {
                            i = LayoutIds.recyclerView;
                            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, i);
                            if (recyclerView != null) {
                                // The root is cast before the last lookup, so a root that is not a
                                // ConstraintLayout throws ClassCastException here even if
                                // bottomView is also missing.
                                ConstraintLayout constraintLayout2 = (ConstraintLayout) rootView;
                                i = LayoutIds.bottomView;
                                ConstraintLayout constraintLayout4 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, i);
                                if (constraintLayout4 != null) {
                                    // The bottomView container is passed twice, once for panel and
                                    // once for bottomLayout.
                                    return new ListBinding(
                                            constraintLayout2,
                                            appCompatImageView,
                                            constraintLayout,
                                            materialButton,
                                            relativeLayout,
                                            appCompatTextView,
                                            recyclerView,
                                            constraintLayout4,
                                            constraintLayout4
                                    );
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when a lookup fails. For example, if the first five views exist but the
        // list does not, i holds LayoutIds.recyclerView and that name is reported.
        String str = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }

    public static ListBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ListBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Inflated detached, with viewGroup used only for layout params. It is attached only when
        // z is true, which needs a non-null viewGroup, and before bind runs.
        View root = layoutInflater.inflate(LayoutIds.list, viewGroup, false);
        if (z) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
