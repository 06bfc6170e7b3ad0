/*
 * Holds typed references to the two required children of an inflated ConstraintLayout root, a
 * MaterialButton and an AppCompatTextView. Either call inflate, which hands the new root to bind,
 * or call bind on a root that is already inflated. bind finds each child by ID and throws if one
 * is absent.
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

public final class ButtonTextBinding {
    private final ConstraintLayout rootView;

    public final MaterialButton actionButton;

    public final AppCompatTextView statusText;

    /**
     * actionButton gets the view found under ViewIds.button, and statusText gets the one under
     * ViewIds.dialogMessage.
     */
    private ButtonTextBinding(ConstraintLayout rootView, MaterialButton btnGoPro, AppCompatTextView tvMsg) {
        this.rootView = rootView;
        this.actionButton = btnGoPro;
        this.statusText = tvMsg;
    }

    /**
     * Looks up the button first, then the message view. The variable i always holds the ID tried
     * last, so on failure the exception names the first view that was missing.
     */
    public static ButtonTextBinding bind(View rootView) {
        int i = ViewIds.button;
        MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(rootView, i);
        if (materialButton != null) {
            i = ViewIds.dialogMessage;
            AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
            if (appCompatTextView != null) {
                return new ButtonTextBinding((ConstraintLayout) rootView, materialButton, appCompatTextView);
            }
        }

        String str = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }

    public static ButtonTextBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ButtonTextBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Inflates with attachToRoot false, so the parent only supplies layout params. Attaching
        // happens afterwards and only when z is true, in which case viewGroup must not be null.
        View root = layoutInflater.inflate(LayoutIds.buttonText, viewGroup, false);
        if (z) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
