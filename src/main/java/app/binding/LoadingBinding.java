/*
 * Binds a ConstraintLayout root that contains a text view and a CircularProgressIndicator, both
 * found by ID. inflate creates the layout and passes its root through bind, which throws a
 * NullPointerException naming the first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import app.ads.LayoutIds;
import app.ads.ViewIds;

public final class LoadingBinding {
    private final ConstraintLayout rootView;

    public final CircularProgressIndicator progressIndicator;

    public final TextView messageText;

    /**
     * messageText comes from ViewIds.loadingText and progressIndicator from ViewIds.loading. The
     * constructor takes the text first.
     */
    private LoadingBinding(ConstraintLayout rootView, TextView tvMsg, CircularProgressIndicator loading) {
        this.rootView = rootView;
        this.messageText = tvMsg;
        this.progressIndicator = loading;
    }

    public static LoadingBinding bind(View rootView) {
        // The text is checked before the indicator, so if both are absent only loadingText is
        // named in the exception.
        int i = ViewIds.loadingText;
        TextView textView = (TextView) ViewBindings.findChildViewById(rootView, i);
        if (textView != null) {
            i = ViewIds.loading;
            CircularProgressIndicator circularProgressIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, i);
            if (circularProgressIndicator != null) {
                return new LoadingBinding((ConstraintLayout) rootView, textView, circularProgressIndicator);
            }
        }

        String str = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }

    public static LoadingBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static LoadingBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // LayoutIds.loading is the layout resource here, while ViewIds.loading in bind is the
        // indicator inside that layout.
        View root = layoutInflater.inflate(LayoutIds.loading, viewGroup, false);
        if (z) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
