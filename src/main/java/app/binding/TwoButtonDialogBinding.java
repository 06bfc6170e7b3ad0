/*
 * Binds a two-button dialog layout: a ConstraintLayout root with two MaterialButtons and two
 * AppCompatTextViews, each found by ID. bind resolves all four or throws a NullPointerException
 * naming the first one missing. inflate inflates the layout and hands the root to bind.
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

public final class TwoButtonDialogBinding {
    private final ConstraintLayout rootView;

    public final MaterialButton negativeButton;

    public final MaterialButton positiveButton;

    public final AppCompatTextView messageText;

    public final AppCompatTextView titleText;

    /**
     * positiveButton receives the view at ViewIds.primaryAction, and negativeButton the one at
     * ViewIds.button.
     */
    private TwoButtonDialogBinding(ConstraintLayout rootView, MaterialButton btnPos, MaterialButton btnNeg, AppCompatTextView tvTitle, AppCompatTextView tvMsg) {
        this.rootView = rootView;
        this.positiveButton = btnPos;
        this.negativeButton = btnNeg;
        this.titleText = tvTitle;
        this.messageText = tvMsg;
    }

    /**
     * Lookups run in the order primaryAction, button, dialogMessage, bottomView, and both buttons
     * must be MaterialButtons for the casts to succeed.
     */
    public static TwoButtonDialogBinding bind(View rootView) {
        int i = ViewIds.primaryAction;
        MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(rootView, i);
        if (materialButton != null) {
            i = ViewIds.button;
            MaterialButton materialButton2 = (MaterialButton) ViewBindings.findChildViewById(rootView, i);
            if (materialButton2 != null) {
                i = ViewIds.dialogMessage;
                AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                if (appCompatTextView != null) {
                    i = ViewIds.bottomView;
                    AppCompatTextView appCompatTextView2 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                    if (appCompatTextView2 != null) {
                        // The text arguments are swapped relative to lookup order: the bottomView
                        // text becomes titleText and the dialogMessage text becomes messageText.
                        return new TwoButtonDialogBinding((ConstraintLayout) rootView, materialButton, materialButton2, appCompatTextView2, appCompatTextView);
                    }
                }
            }
        }

        String str = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }

    public static TwoButtonDialogBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static TwoButtonDialogBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Inflated detached and attached only when z is true, which requires a non-null viewGroup.
        // A bind failure after that leaves the root attached.
        View root = layoutInflater.inflate(LayoutIds.twoButtonDialog, viewGroup, false);
        if (z) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
