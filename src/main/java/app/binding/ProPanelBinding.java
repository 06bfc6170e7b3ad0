/*
 * Binds a panel layout: a ConstraintLayout root with a ProAnimView, four AppCompatTextViews, two
 * RelativeLayouts and a RecyclerView. bind runs eight ID lookups in a fixed order and throws a
 * NullPointerException naming the first missing one. When all succeed it builds the instance;
 * inflate inflates the layout and runs bind on its root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.zenrivo.watermark.donate.widget.ProAnimView;

import app.ads.LayoutIds;

public final class ProPanelBinding {
    private final ConstraintLayout rootView;

    /**
     * Found under LayoutIds.donateItemIcon.
     */
    public final ProAnimView animView;

    public final AppCompatTextView titleText;

    public final AppCompatTextView subtitleText;

    public final RecyclerView recyclerView;

    public final RelativeLayout listLayout;

    /**
     * descriptionText comes from LayoutIds.subtitleText, while subtitleText comes from
     * LayoutIds.donateItemDesc. Field names do not match the IDs they are read from.
     */
    public final AppCompatTextView descriptionText;

    /**
     * Read from LayoutIds.text6.
     */
    public final AppCompatTextView actionText;

    /**
     * Read from LayoutIds.toggleLayout.
     */
    public final RelativeLayout bottomLayout;

    /**
     * The argument order differs from the field order: the RecyclerView comes seventh and the
     * text6 view last, matching the call in bind.
     */
    private ProPanelBinding(ConstraintLayout rootView, ProAnimView donate_item_icon, AppCompatTextView donate_item_title, AppCompatTextView donate_item_desc, RelativeLayout rl, AppCompatTextView tvMsg, RelativeLayout llButtons, RecyclerView recyclerView, AppCompatTextView btnGoPro) {
        this.rootView = rootView;
        this.animView = donate_item_icon;
        this.titleText = donate_item_title;
        this.subtitleText = donate_item_desc;
        this.listLayout = rl;
        this.descriptionText = tvMsg;
        this.bottomLayout = llButtons;
        this.recyclerView = recyclerView;
        this.actionText = btnGoPro;
    }

    /**
     * Each lookup depends on the previous one succeeding. If rl is missing, for example, the
     * ProAnimView and both donate text views were found first, and i ends at LayoutIds.rl.
     */
    public static ProPanelBinding bind(View rootView) {
        int i = LayoutIds.donateItemIcon;
        ProAnimView proAnimView = (ProAnimView) ViewBindings.findChildViewById(rootView, i);
        if (proAnimView != null) {
            i = LayoutIds.donateItemTitle;
            AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
            if (appCompatTextView != null) {
                i = LayoutIds.donateItemDesc;
                AppCompatTextView appCompatTextView2 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                if (appCompatTextView2 != null) {
                    i = LayoutIds.rl;
                    RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, i);
                    if (relativeLayout != null) {
                        i = LayoutIds.subtitleText;
                        AppCompatTextView appCompatTextView3 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                        if (appCompatTextView3 != null) {
                            i = LayoutIds.toggleLayout;
                            RelativeLayout relativeLayout2 = (RelativeLayout) ViewBindings.findChildViewById(rootView, i);
                            if (relativeLayout2 != null) {
                                i = LayoutIds.rvBundles;
                                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, i);
                                if (recyclerView != null) {
                                    i = LayoutIds.text6;
                                    AppCompatTextView appCompatTextView4 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                                    if (appCompatTextView4 != null) {
                                        // All eight views are passed by position. The root cast
                                        // here fails with ClassCastException if the layout's root
                                        // is not a ConstraintLayout.
                                        return new ProPanelBinding((ConstraintLayout) rootView, proAnimView, appCompatTextView, appCompatTextView2, relativeLayout, appCompatTextView3, relativeLayout2, recyclerView, appCompatTextView4);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        String str = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }

    public static ProPanelBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ProPanelBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Inflated detached and then attached only when z is true, which needs a non-null
        // viewGroup. bind then validates the root.
        View root = layoutInflater.inflate(LayoutIds.proPanel, viewGroup, false);
        if (z) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
