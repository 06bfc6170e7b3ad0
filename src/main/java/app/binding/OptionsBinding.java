/*
 * Binds an options layout: a ConstraintLayout root with a MaterialButton, a LinearLayoutCompat and
 * four AppCompatTextViews. bind looks them up by ID in a fixed order and stops at the first absent
 * one, throwing a NullPointerException with its resource name. inflate inflates the layout and
 * hands its root to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import app.ads.LayoutIds;
import app.ads.ViewIds;

public final class OptionsBinding {
    private final ConstraintLayout rootView;

    /**
     * Found under ViewIds.itemsLayout.
     */
    public final LinearLayoutCompat optionsLayout;

    public final MaterialButton primaryButton;

    public final AppCompatTextView subtitleText;

    public final AppCompatTextView summaryText;

    public final AppCompatTextView titleText;

    public final AppCompatTextView footerText;

    /**
     * The lookups map to fields as follows: btnGoPro to primaryButton, tv1 to titleText, tv2 to
     * subtitleText, tv3 to summaryText and bottomView to footerText.
     */
    private OptionsBinding(ConstraintLayout rootView, MaterialButton btnGoPro, LinearLayoutCompat linearLayout, AppCompatTextView tvTitle, AppCompatTextView tvSubtitle, AppCompatTextView tvMsg, AppCompatTextView tvFooter) {
        this.rootView = rootView;
        this.primaryButton = btnGoPro;
        this.optionsLayout = linearLayout;
        this.titleText = tvTitle;
        this.subtitleText = tvSubtitle;
        this.summaryText = tvMsg;
        this.footerText = tvFooter;
    }

    public static OptionsBinding bind(View rootView) {
        // Six lookups run in the order btnGoPro, itemsLayout, tv1, tv2, tv3, bottomView, and i
        // tracks the current one. If tv2 and bottomView are both missing, only tv2 is reported.
        int i = ViewIds.btnGoPro;
        MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(rootView, i);
        if (materialButton != null) {
            i = ViewIds.itemsLayout;
            LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, i);
            if (linearLayoutCompat != null) {
                i = ViewIds.tv1;
                AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                if (appCompatTextView != null) {
                    i = ViewIds.tv2;
                    AppCompatTextView appCompatTextView2 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                    if (appCompatTextView2 != null) {
                        i = ViewIds.tv3;
                        AppCompatTextView appCompatTextView3 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                        if (appCompatTextView3 != null) {
                            i = ViewIds.bottomView;
                            AppCompatTextView appCompatTextView4 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                            if (appCompatTextView4 != null) {
                                // The root is cast only after all six children exist. A root of
                                // another type then fails with ClassCastException.
                                return new OptionsBinding((ConstraintLayout) rootView, materialButton, linearLayoutCompat, appCompatTextView, appCompatTextView2, appCompatTextView3, appCompatTextView4);
                            }
                        }
                    }
                }
            }
        }

        String str = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }

    public static OptionsBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static OptionsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Inflates without attaching, then attaches only when z is true, which requires a non-null
        // viewGroup. bind runs after attaching, so if bind fails the root is left inside
        // viewGroup.
        View root = layoutInflater.inflate(LayoutIds.options, viewGroup, false);
        if (z) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
