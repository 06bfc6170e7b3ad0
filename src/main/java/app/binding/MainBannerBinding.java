/*
 * Binds the layout StringIds.mainBannerLayout: a top RelativeLayout, a tab row, a BannerViewPager,
 * an IndicatorView, a RecyclerView and a ProAnimView. It also covers several containers, five text
 * views and one included sub-layout. inflate builds the hierarchy and hands its root to bind,
 * which resolves sixteen required views one id at a time and throws on the first one absent. The
 * included layout is located as a plain View and passed to TwoStubBinding.bind. Any exception from
 * that call propagates and aborts the whole binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrivo.watermark.donate.widget.ProAnimView;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.indicator.IndicatorView;

import androidx.viewbinding.ViewBindings;
import app.ads.LayoutIds;
import app.ads.StringIds;

public final class MainBannerBinding {
    private final ConstraintLayout rootView;
    public final RelativeLayout topLayout;
    public final LinearLayoutCompat tabLayout;
    public final BannerViewPager bannerPager;
    public final IndicatorView indicatorView;
    /**
     * Nested binding produced by TwoStubBinding.bind from the view found under
     * LayoutIds.includedLayout.
     */
    public final TwoStubBinding includedLayout;
    public final AppCompatTextView titleRight;
    public final AppCompatTextView purchaseTipText;
    public final AppCompatTextView subscribeText;
    public final AppCompatTextView userAgreementText;
    public final AppCompatTextView privacyPolicyText;
    public final LinearLayoutCompat bottomLayout;
    public final RelativeLayout emptyLayout;
    public final AppCompatTextView titleText;
    public final RelativeLayout contentLayout;
    public final RecyclerView recyclerView;
    public final ProAnimView proAnimView;

    /**
     * Parameter order differs from field order. textA to textE are five same-typed text views
     * assigned in sequence to titleRight, purchaseTipText, subscribeText, userAgreementText and
     * privacyPolicyText, so reordering arguments in bind silently rewires them.
     */
    private MainBannerBinding(
            ConstraintLayout rootView,
            RelativeLayout topLayout,
            LinearLayoutCompat tabLayout,
            IndicatorView indicatorView,
            TwoStubBinding includedLayout,
            RelativeLayout emptyLayout,
            AppCompatTextView titleText,
            RelativeLayout contentLayout,
            RecyclerView recyclerView,
            ProAnimView proAnimView,
            LinearLayoutCompat bottomLayout,
            AppCompatTextView textA,
            AppCompatTextView textB,
            AppCompatTextView textC,
            AppCompatTextView textD,
            AppCompatTextView textE,
            BannerViewPager bannerPager
    ) {
        this.rootView = rootView;
        this.topLayout = topLayout;
        this.tabLayout = tabLayout;
        this.indicatorView = indicatorView;
        this.includedLayout = includedLayout;
        this.emptyLayout = emptyLayout;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.recyclerView = recyclerView;
        this.proAnimView = proAnimView;
        this.bottomLayout = bottomLayout;
        // Positional mapping: textA, found by LayoutIds.textFirst, becomes titleRight. The pattern
        // continues through textE, found by LayoutIds.textFifth, which becomes privacyPolicyText.
        this.titleRight = textA;
        this.purchaseTipText = textB;
        this.subscribeText = textC;
        this.userAgreementText = textD;
        this.privacyPolicyText = textE;
        this.bannerPager = bannerPager;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MainBannerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false the inflater returns the layout's own root, so bind below
        // searches the banner hierarchy and not the parent.
        View root = inflater.inflate(StringIds.mainBannerLayout, parent, false);
        // Precondition: parent must be non-null when attachToParent is true, since addView is
        // called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainBannerBinding bind(@NonNull View rootView) {
        // LayoutIds.leadingView must be a RelativeLayout in this layout. Other bindings here
        // expect image views under the same constant, so the type depends on each layout file.
        int id = LayoutIds.leadingView;
        RelativeLayout topLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
        if (topLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = LayoutIds.tabContainer;
        LinearLayoutCompat tabLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
        if (tabLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // LayoutIds.indicator is shared with ViewPagerBinding. In both layouts it must be an
        // IndicatorView for the cast to hold.
        id = LayoutIds.indicator;
        IndicatorView indicatorView = (IndicatorView) ViewBindings.findChildViewById(rootView, id);
        if (indicatorView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = LayoutIds.includedLayout;
        // Fetched as an untyped View because its structure belongs to the included layout. Only
        // its presence is checked here before delegating.
        View includedRoot = ViewBindings.findChildViewById(rootView, id);
        if (includedRoot == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Runs before the remaining lookups. A failure inside the nested bind therefore surfaces
        // ahead of any absent view further down this method.
        TwoStubBinding includedLayout = TwoStubBinding.bind(includedRoot);

        id = LayoutIds.emptyContainer;
        RelativeLayout emptyLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
        if (emptyLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = LayoutIds.bannerTitle;
        AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = LayoutIds.contentContainer;
        RelativeLayout contentLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
        if (contentLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = LayoutIds.bannerRecycler;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (recyclerView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = LayoutIds.proAnim;
        ProAnimView proAnimView = (ProAnimView) ViewBindings.findChildViewById(rootView, id);
        if (proAnimView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = LayoutIds.bottomContainer;
        LinearLayoutCompat bottomLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
        if (bottomLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = LayoutIds.textFirst;
        AppCompatTextView textA = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (textA == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = LayoutIds.textSecond;
        AppCompatTextView textB = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (textB == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = LayoutIds.textThird;
        AppCompatTextView textC = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (textC == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = LayoutIds.textFourth;
        AppCompatTextView textD = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (textD == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = LayoutIds.textFifth;
        AppCompatTextView textE = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (textE == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = LayoutIds.bannerPager;
        // Looked up last, so an absent pager is reported only after every earlier id was found.
        BannerViewPager bannerPager = (BannerViewPager) ViewBindings.findChildViewById(rootView, id);
        if (bannerPager == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // The root must be a ConstraintLayout, and the arguments follow the constructor's
        // parameter order rather than the field order.
        return new MainBannerBinding(
                (ConstraintLayout) rootView,
                topLayout,
                tabLayout,
                indicatorView,
                includedLayout,
                emptyLayout,
                titleText,
                contentLayout,
                recyclerView,
                proAnimView,
                bottomLayout,
                textA,
                textB,
                textC,
                textD,
                textE,
                bannerPager
        );
    }
}
