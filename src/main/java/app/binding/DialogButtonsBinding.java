/*
 * Binds a ConstraintLayout root that holds one MaterialButton and three AppCompatTextViews, each
 * found by ID in a fixed order. inflate creates the layout and passes its root to bind, and
 * getRoot returns that same root. A missing child stops construction with a NullPointerException
 * that names its resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import app.ads.LayoutIds;
import app.ads.ViewIds;

public final class DialogButtonsBinding {
    private final ConstraintLayout rootView;

    public final MaterialButton button;

    public final AppCompatTextView primaryText;

    public final AppCompatTextView secondaryText;

    public final AppCompatTextView textView;

    /**
     * Field names do not follow the parameter names. textView gets the view at
     * ViewIds.primaryAction, primaryText the one at dialogMessage, and secondaryText the one at
     * bottomView.
     */
    private DialogButtonsBinding(ConstraintLayout rootView, AppCompatTextView tvTitle, MaterialButton button, AppCompatTextView tvMessage, AppCompatTextView linearLayout) {
        this.rootView = rootView;
        this.textView = tvTitle;
        this.button = button;
        this.primaryText = tvMessage;
        this.secondaryText = linearLayout;
    }

    /**
     * Each lookup runs only after the one before it succeeded, so i ends at the first ID not found
     * among rootView's children. findChildViewById searches only the children, so the root itself
     * is never matched.
     */
    public static DialogButtonsBinding bind(View rootView) {
        int i = ViewIds.primaryAction;
        AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
        if (appCompatTextView != null) {
            i = ViewIds.button;
            MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(rootView, i);
            if (materialButton != null) {
                i = ViewIds.dialogMessage;
                AppCompatTextView appCompatTextView2 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                if (appCompatTextView2 != null) {
                    i = ViewIds.bottomView;
                    AppCompatTextView appCompatTextView3 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                    if (appCompatTextView3 != null) {
                        // The root is cast to ConstraintLayout only here, so a root of another
                        // type fails with ClassCastException even when all four children exist.
                        return new DialogButtonsBinding((ConstraintLayout) rootView, appCompatTextView, materialButton, appCompatTextView2, appCompatTextView3);
                    }
                }
            }
        }
        String str = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }

    public static DialogButtonsBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static DialogButtonsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View root = layoutInflater.inflate(LayoutIds.dialogButtons, viewGroup, false);
        if (z) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
