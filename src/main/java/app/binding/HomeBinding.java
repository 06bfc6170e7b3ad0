/*
 * Gives typed access to nineteen required child views and one nested binding under a
 * ConstraintLayout root. bind resolves them by ID one at a time in a fixed chain, and turns the
 * header child into a TwoStubBinding through that class's own bind. Only when every lookup
 * succeeds does it build the instance. inflate inflates the layout and routes its root through
 * bind. All fields are final and set once in the constructor, so each holds the object found at
 * bind time.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.zenrivo.watermark.donate.widget.ProAnimView;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.indicator.IndicatorView;

import app.ads.LayoutIds;

public final class HomeBinding {
    private final ConstraintLayout rootView;

    /**
     * The view found under LayoutIds.back. It must be a RelativeLayout, or the cast in bind fails.
     */
    public final RelativeLayout backLayout;

    public final LinearLayoutCompat container;

    public final IndicatorView indicator;

    /**
     * This is not a view but a binding over the subtree at LayoutIds.header, built by
     * TwoStubBinding.bind. Go through it to reach the header's own children.
     */
    public final TwoStubBinding header;

    public final AppCompatTextView titleText;

    public final AppCompatTextView subtitleText;

    public final RelativeLayout toggleLayout;

    public final ProAnimView proAnimView;

    public final ConstraintLayout footerLayout;

    /**
     * Typed as the platform android.widget.Switch. The cast in bind fails if the layout declares a
     * switch class that does not extend it.
     */
    public final Switch switchJpg;

    public final RelativeLayout pngLayout;

    public final LinearLayoutCompat optionsLayout;

    /**
     * text1 to text7 map one-to-one to LayoutIds.text1 to LayoutIds.text7 and are looked up in
     * that order.
     */
    public final AppCompatTextView text1;

    public final AppCompatTextView text2;

    public final AppCompatTextView text3;

    public final AppCompatTextView text4;

    public final AppCompatTextView text5;

    public final AppCompatTextView text6;

    public final AppCompatTextView text7;

    /**
     * Found under LayoutIds.pager. It is checked last, so it is reported missing only when every
     * other child exists.
     */
    public final BannerViewPager pager;

    /**
     * Takes the views in the same order as the lookups in bind and stores all twenty-one arguments
     * as given, with no null checks. It is private and called only from bind, which has already
     * checked each view for null.
     */
    private HomeBinding(ConstraintLayout rootView, RelativeLayout relativeLayout, LinearLayoutCompat linearLayoutCompat, IndicatorView indicatorView, TwoStubBinding twoStubBinding, AppCompatTextView appCompatTextView, AppCompatTextView appCompatTextView2, RelativeLayout relativeLayout2, ProAnimView proAnimView, ConstraintLayout constraintLayout, Switch switchView, RelativeLayout relativeLayout3, LinearLayoutCompat linearLayoutCompat2, AppCompatTextView appCompatTextView3, AppCompatTextView appCompatTextView4, AppCompatTextView appCompatTextView5, AppCompatTextView appCompatTextView6, AppCompatTextView appCompatTextView7, AppCompatTextView appCompatTextView8, AppCompatTextView appCompatTextView9, BannerViewPager bannerViewPager) {
        this.rootView = rootView;
        this.backLayout = relativeLayout;
        this.container = linearLayoutCompat;
        this.indicator = indicatorView;
        this.header = twoStubBinding;
        this.titleText = appCompatTextView;
        this.subtitleText = appCompatTextView2;
        this.toggleLayout = relativeLayout2;
        this.proAnimView = proAnimView;
        this.footerLayout = constraintLayout;
        this.switchJpg = switchView;
        this.pngLayout = relativeLayout3;
        this.optionsLayout = linearLayoutCompat2;
        this.text1 = appCompatTextView3;
        this.text2 = appCompatTextView4;
        this.text3 = appCompatTextView5;
        this.text4 = appCompatTextView6;
        this.text5 = appCompatTextView7;
        this.text6 = appCompatTextView8;
        this.text7 = appCompatTextView9;
        this.pager = bannerViewPager;
    }

    /**
     * Resolves every child with ViewBindings.findChildViewById, which searches the root's children
     * and their descendants but never matches the root itself. Each nested check goes on only if
     * the previous view was found. Because i is reassigned before each lookup, a failed check
     * drops out of all the nested blocks with i still naming that view's ID.
     */
    public static HomeBinding bind(View rootView) {
        // Here LayoutIds.back must resolve to a RelativeLayout. ListBinding casts the same ID to
        // AppCompatImageView in its own layout, so the view type under this ID depends on which
        // layout is bound.
        int i = LayoutIds.back;
        RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, i);
        if (relativeLayout != null) {
            i = LayoutIds.container;
            LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, i);
            if (linearLayoutCompat != null) {
                i = LayoutIds.indicator;
                IndicatorView indicatorView = (IndicatorView) ViewBindings.findChildViewById(rootView, i);
                if (indicatorView != null) {
                    i = LayoutIds.header;
                    // Fetched as a plain View because only its subtree matters. It is checked for
                    // null before TwoStubBinding.bind runs, so a missing header is reported under
                    // its own ID.
                    View headerView = ViewBindings.findChildViewById(rootView, i);
                    if (headerView != null) {
                        // Nothing here catches exceptions, so any exception from
                        // TwoStubBinding.bind leaves this method before the remaining lookups run,
                        // and i is not changed by that call.
                        TwoStubBinding fromViews = TwoStubBinding.bind(headerView);
                        i = LayoutIds.titleText;
                        AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                        if (appCompatTextView != null) {
                            i = LayoutIds.subtitleText;
                            AppCompatTextView appCompatTextView2 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                            if (appCompatTextView2 != null) {
                                i = LayoutIds.toggleLayout;
                                RelativeLayout relativeLayout2 = (RelativeLayout) ViewBindings.findChildViewById(rootView, i);
                                if (relativeLayout2 != null) {
                                    // The found view must be a ProAnimView or a subclass of it;
                                    // otherwise the cast throws ClassCastException instead of the
                                    // missing-view message.
                                    i = LayoutIds.proAnim;
                                    ProAnimView proAnimView = (ProAnimView) ViewBindings.findChildViewById(rootView, i);
                                    if (proAnimView != null) {
                                        i = LayoutIds.footerLayout;
                                        ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, i);
                                        if (constraintLayout != null) {
                                            i = LayoutIds.switchJpg;
                                            Switch switchView = (Switch) ViewBindings.findChildViewById(rootView, i);
                                            if (switchView != null) {
                                                i = LayoutIds.pngLayout;
                                                RelativeLayout relativeLayout3 = (RelativeLayout) ViewBindings.findChildViewById(rootView, i);
                                                if (relativeLayout3 != null) {
                                                    i = LayoutIds.optionsLayout;
                                                    LinearLayoutCompat linearLayoutCompat2 = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, i);
                                                    if (linearLayoutCompat2 != null) {
                                                        // text1 through text7 are looked up in numeric
                                                        // order. If several are missing, only the
                                                        // lowest-numbered one appears in the exception.
                                                        i = LayoutIds.text1;
                                                        AppCompatTextView appCompatTextView3 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                                                        if (appCompatTextView3 != null) {
                                                            i = LayoutIds.text2;
                                                            AppCompatTextView appCompatTextView4 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                                                            if (appCompatTextView4 != null) {
                                                                i = LayoutIds.text3;
                                                                AppCompatTextView appCompatTextView5 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                                                                if (appCompatTextView5 != null) {
                                                                    i = LayoutIds.text4;
                                                                    AppCompatTextView appCompatTextView6 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                                                                    if (appCompatTextView6 != null) {
                                                                        i = LayoutIds.text5;
                                                                        AppCompatTextView appCompatTextView7 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                                                                        if (appCompatTextView7 != null) {
                                                                            i = LayoutIds.text6;
                                                                            AppCompatTextView appCompatTextView8 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                                                                            if (appCompatTextView8 != null) {
                                                                                i = LayoutIds.text7;
                                                                                AppCompatTextView appCompatTextView9 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                                                                                if (appCompatTextView9 != null) {
                                                                                    // The pager is the last lookup. For example, a
                                                                                    // layout missing both toggleLayout and pager reports
                                                                                    // toggleLayout, because the chain stops at the first
                                                                                    // null.
                                                                                    i = LayoutIds.pager;
                                                                                    BannerViewPager bannerViewPager = (BannerViewPager) ViewBindings.findChildViewById(rootView, i);
                                                                                    if (bannerViewPager != null) {
                                                                                        // The root is cast only after all children are
                                                                                        // found. A root that is not a ConstraintLayout but
                                                                                        // has missing children therefore still reports the
                                                                                        // missing ID, not a ClassCastException.
                                                                                        return new HomeBinding(
                                                                                                (ConstraintLayout) rootView,
                                                                                                relativeLayout,
                                                                                                linearLayoutCompat,
                                                                                                indicatorView,
                                                                                                fromViews,
                                                                                                appCompatTextView,
                                                                                                appCompatTextView2,
                                                                                                relativeLayout2,
                                                                                                proAnimView,
                                                                                                constraintLayout,
                                                                                                switchView,
                                                                                                relativeLayout3,
                                                                                                linearLayoutCompat2,
                                                                                                appCompatTextView3,
                                                                                                appCompatTextView4,
                                                                                                appCompatTextView5,
                                                                                                appCompatTextView6,
                                                                                                appCompatTextView7,
                                                                                                appCompatTextView8,
                                                                                                appCompatTextView9,
                                                                                                bannerViewPager
                                                                                        );
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // getResourceName gives the full package:type/entry name of i, and throws
        // Resources.NotFoundException if i is not a valid resource ID.
        String missingId = rootView.getResources().getResourceName(i);
        // NullPointerException is unchecked, so nothing in the signatures of bind or inflate warns
        // callers that it can be thrown.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates with no parent, so the root's layout attributes have no parent to build layout
     * params from. The caller attaches the root, for example by setting it as content.
     */
    public static HomeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static HomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here. With a non-null parent, the inflater still builds
        // layout params from it, and addView below attaches the root when attachToParent is true.
        View root = inflater.inflate(LayoutIds.home, parent, false);
        if (attachToParent) {
            // This runs before bind, so if bind throws, the root stays attached to parent. parent
            // must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the same ConstraintLayout that bind cast, which is the view to attach or set as
     * content.
     */
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
