/*
 * Stand-in for zhpan's BannerViewPager (not served): a ViewPager2 in a FrameLayout that shows one page per
 * item, links an IndicatorView to it and turns the pages every few seconds while its lifecycle is resumed.
 * Only the members the app calls.
 */
package com.zhpan.bannerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.zhpan.indicator.IndicatorView;

import java.util.ArrayList;
import java.util.List;

public class BannerViewPager<T> extends FrameLayout implements DefaultLifecycleObserver {
    private static final long INTERVAL = 3000;

    private final ViewPager2 viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            RecyclerView.Adapter<?> adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getItemCount() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getItemCount());
            }
            handler.postDelayed(this, INTERVAL);
        }
    };
    private IndicatorView indicatorView;
    private BaseBannerAdapter<T> adapter;
    private int normalColor;
    private int checkedColor;
    private int sliderWidth;
    private int gap;
    private int style;
    private int slideMode;
    private boolean rtl;

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BannerViewPager<T> setIndicatorView(IndicatorView indicatorView) {
        this.indicatorView = indicatorView;
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderColor(int normalColor, int checkedColor) {
        this.normalColor = normalColor;
        this.checkedColor = checkedColor;
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderWidth(int sliderWidth) {
        this.sliderWidth = sliderWidth;
        return this;
    }

    public BannerViewPager<T> setIndicatorGap(int gap) {
        this.gap = gap;
        return this;
    }

    public BannerViewPager<T> setIndicatorStyle(int style) {
        this.style = style;
        return this;
    }

    public BannerViewPager<T> setIndicatorSlideMode(int slideMode) {
        this.slideMode = slideMode;
        return this;
    }

    public BannerViewPager<T> setRTLMode(boolean rtl) {
        this.rtl = rtl;
        viewPager.setLayoutDirection(rtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        return this;
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
        return this;
    }

    public BannerViewPager<T> setLifecycleRegistry(Lifecycle lifecycle) {
        lifecycle.addObserver(this);
        return this;
    }

    /** Shows the pages for these items. */
    public void create(List<T> items) {
        adapter.items = new ArrayList<>(items);
        viewPager.setAdapter(adapter);
        if (indicatorView != null) {
            indicatorView.setSliderColor(normalColor, checkedColor);
            indicatorView.setSliderWidth(sliderWidth, sliderWidth);
            indicatorView.setSliderHeight(sliderWidth);
            indicatorView.setIndicatorStyle(style);
            indicatorView.setSlideMode(slideMode);
            indicatorView.setOrientation(rtl ? IndicatorView.ORIENTATION_RTL : 0);
            indicatorView.setupWithViewPager(viewPager);
        }
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        handler.removeCallbacks(turnPage);
        handler.postDelayed(turnPage, INTERVAL);
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        handler.removeCallbacks(turnPage);
    }

    /** Makes one page per item from the layout it names. */
    public abstract static class BaseBannerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<T> items = new ArrayList<>();

        public abstract int getLayoutId(int viewType);

        public abstract void bindData(View page, T data, int position, int pageSize);

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View page = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
            return new RecyclerView.ViewHolder(page) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindData(holder.itemView, items.get(position), position, items.size());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
