/*
 * Binds StringIds.viewPagerLayout to four required views: a top ConstraintLayout, a ViewPager2, an
 * IndicatorView and a bottom RelativeLayout. inflate creates the hierarchy and passes the root to
 * bind. bind checks each id in order and throws on the first absent one before building the holder
 * with its final fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.zhpan.indicator.IndicatorView;

import androidx.viewbinding.ViewBindings;
import app.ads.LayoutIds;
import app.ads.StringIds;

public final class ViewPagerBinding {
    private final ConstraintLayout rootView;
    public final ConstraintLayout topLayout;
    public final ViewPager2 viewPager;
    public final IndicatorView indicatorView;
    public final RelativeLayout bottomLayout;

    private ViewPagerBinding(
            ConstraintLayout rootView,
            ConstraintLayout topLayout,
            ViewPager2 viewPager,
            IndicatorView indicatorView,
            RelativeLayout bottomLayout
    ) {
        this.rootView = rootView;
        this.topLayout = topLayout;
        this.viewPager = viewPager;
        this.indicatorView = indicatorView;
        this.bottomLayout = bottomLayout;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewPagerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that the inflated root reaches bind. When attachToParent is
        // true, parent must be non-null for the addView below.
        View root = inflater.inflate(StringIds.viewPagerLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewPagerBinding bind(@NonNull View rootView) {
        int id = LayoutIds.topContainer;
        ConstraintLayout topLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (topLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // A view of another type under LayoutIds.pager passes the null check but throws
        // ClassCastException at this cast.
        id = LayoutIds.pager;
        ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
        if (viewPager == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // LayoutIds.indicator is shared with MainBannerBinding, and both layouts must declare an
        // IndicatorView under it.
        id = LayoutIds.indicator;
        IndicatorView indicatorView = (IndicatorView) ViewBindings.findChildViewById(rootView, id);
        if (indicatorView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = LayoutIds.pagerBottom;
        RelativeLayout bottomLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
        if (bottomLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // The top of the layout must be a ConstraintLayout for the root cast to succeed.
        return new ViewPagerBinding((ConstraintLayout) rootView, topLayout, viewPager, indicatorView, bottomLayout);
    }
}
