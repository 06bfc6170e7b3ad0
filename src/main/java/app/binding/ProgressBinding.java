/*
 * Binds a ConstraintLayout root that holds a message TextView and a platform ProgressBar, both
 * found by ID. inflate inflates the layout and passes its root to bind, which throws a
 * NullPointerException naming the first missing view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import app.ads.LayoutIds;
import app.ads.ViewIds;

public final class ProgressBinding {
    private final ConstraintLayout rootView;

    /**
     * Typed as the platform ProgressBar. The view under ViewIds.loading must be one or a subclass,
     * or the cast in bind fails.
     */
    public final ProgressBar progressBar;

    public final TextView messageText;

    private ProgressBinding(ConstraintLayout rootView, TextView tvMsg, ProgressBar loading) {
        this.rootView = rootView;
        this.messageText = tvMsg;
        this.progressBar = loading;
    }

    public static ProgressBinding bind(View rootView) {
        // loadingText is tried first. ViewIds.loading is tried only if that exists, so i names
        // whichever view was missing first.
        int i = ViewIds.loadingText;
        TextView textView = (TextView) ViewBindings.findChildViewById(rootView, i);
        if (textView != null) {
            i = ViewIds.loading;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, i);
            if (progressBar != null) {
                return new ProgressBinding((ConstraintLayout) rootView, textView, progressBar);
            }
        }
        String str = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }

    public static ProgressBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ProgressBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Inflated detached. It is attached only if z is true, which requires a non-null
        // viewGroup.
        View root = layoutInflater.inflate(LayoutIds.progress, viewGroup, false);
        if (z) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
