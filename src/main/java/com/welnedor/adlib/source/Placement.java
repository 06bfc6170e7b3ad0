/*
 * Enumerates the app's ad positions, each holding an ordered fallback list of PlacementSlot
 * objects and its own mutable state; because enum constants are singletons, that state is shared
 * by every caller of the same position. load optionally reorders the slots by sortIndex, starts at
 * attemptIndex, skips slots that cannot load, records the chosen slot in currentIndex and wraps
 * the caller's listener. The wrapper's onLoadFailure advances attemptIndex so the next load call
 * falls back to the following slot, while onLoaded resets it and sets the expiry thirty minutes
 * ahead. Most other methods delegate to the slot at currentIndex, and every method touching a slot
 * returns early when the position has no slots.
 */
package com.welnedor.adlib.source;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.welnedor.adlib.AdLoader;
import com.welnedor.adlib.R;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 广告展示位置
 *
 */
public enum Placement {

    /**
     * 广告展示位置
     */
	SPLASH(false,new PlacementSlot("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", "启动页-插屏", 0,new AdmobInterstitial())),
	/**
	 * Uses the slots-only constructor, so cacheable is false; SPLASH passes true explicitly.
	 */
	SHARE( new PlacementSlot("ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX", "分享页", R.layout.layout_native_admob,new AdmobNative())),
	/**
	 * Constants without arguments get an empty sources array, so load, render and the other slot
	 * methods return at once and isLoaded is false.
	 */
	HOME,
	REWARD_VIDEO,
	RESULT,
	DOWNLOAD_FILE,
	LIST_TOP,
	EXIT_APP,
    MY_AUDIO,
    MY_VIDEO,
    SELECT_AUDIO,
    SELECT_VIDEO,
    SETTINGS;

	public static final String TAG = "Placement";

	public static final boolean debug = false;

    public PlacementSlot[] sources;
    public boolean cacheable;
    public int width, height;

    /**
     * Desired slot order as indices into the original sources array; applySortIndex applies it
     * once and sets sorted so the reordered array is not sorted again.
     */
    public int[] sortIndex;
    public boolean sorted;

	/**
	 * Starts at creation time, so hasExpired is true until a first successful load pushes it
	 * forward.
	 */
	public long expireTime = System.currentTimeMillis();

	/**
	 * 同时加载的广告槽数量
	 */
	public int loadNum = 2;

    /**
     * 上次广告展示失败的下标
     */
	public AtomicInteger attemptIndex = new AtomicInteger();
	/**
	 * 当前加载成功的广告下标
	 */
    public AtomicInteger currentIndex = new AtomicInteger();

    /**
     * Varargs constructor; with no arguments sources becomes an empty array rather than null.
     */
    private Placement(PlacementSlot... placementSlots) {
        this(false, placementSlots);
    }

	private Placement(boolean cacheable, PlacementSlot... placementSlots) {
        this.sources = placementSlots;
        this.cacheable = cacheable;
    }

	/**
	 * Returns the live counter, not a copy, so incrementing the result advances this placement's
	 * next fallback slot.
	 */
	public static AtomicInteger getFailureCounter(Placement placement) {
		return placement.attemptIndex;
	}

	public static long setExpireTime(Placement placement, long expireTime) {
		placement.expireTime = expireTime;
		return expireTime;
	}

    /**
     * 按照设定的sortIndex排列广告源顺序
     */
	public final void applySortIndex() {
		// 检查是否需要重新排列
		if (sortIndex == null || sortIndex.length <= 0 || sorted) {
			return;
		}
		// 数组非空
		if (sources.length > 0) {
			// 排列后的新数组
			PlacementSlot[] transferArray = new PlacementSlot[sources.length];
			// Example with three slots and sortIndex {2, 5, 0}: index 5 is skipped, giving [s2,
			// s0] with idx 2, then the unlisted s1 is appended, giving [s2, s0, s1]. With
			// duplicates such as {1, 1}, the result is [s1, s1, s0] and s2 is dropped once the
			// array is full.
			int idx = 0;
			for (int i = 0; i < sortIndex.length; i++) {
                // 去掉异常数据
                if(sortIndex[i] >= sources.length){
                    continue;
                }
                if(idx >= sources.length){
                    break;
                }
                transferArray[idx] = sources[sortIndex[i]];
                idx++;
            }
            // If no entry of sortIndex was a valid index, sources stays unchanged but sorted is
            // still set below.
            if (idx > 0) {
                if ((idx != sources.length)) {
                    // 未出现在sortIndex中的广告源追加到末尾
                    for (int i = 0; i < sources.length; i++) {
                        boolean isSet = false;
                        for (int p = 0; p < sortIndex.length; p++) {
                            if (i == sortIndex[p]) {
                                isSet = true;
                            }
                        }
                        if (!isSet &&idx < transferArray.length) {
                            transferArray[idx++] = sources[i];
                        }
                    }
                }
                sources = transferArray;
            }
			// Nothing in this enum clears sorted, so the reorder runs at most once per constant.
			sorted = true;
		}
	}

	public boolean canRetry() {
		// True while untried slots remain, e.g. with three slots it is true for attemptIndex 0 to
		// 2.
		return attemptIndex.get() < sources.length;
	}

    public void clear(View parent) {
        if (sources.length == 0) {
            return;
        }
		// 对上一个成功加载的slot进行清除处理
        sources[currentIndex.get()].clear(parent);
		// 重置加载失败的Index
		attemptIndex.set(0);
    }

    public View createView(Context context, ViewGroup parent) {
        if (sources.length == 0) {
            return null;
        }
		// 按照当前加载成功的索引创建view
        return sources[currentIndex.get()].createView(context, parent);
    }

    public void destroy() {
        if (sources.length == 0) {
            return;
        }
		// 对上一个成功加载的slot进行销毁处理
        sources[currentIndex.get()].destroy();
		// 重置加载失败的Index
        attemptIndex.set(0);
        currentIndex.set(0);
    }

	public boolean hasExpired() {
		return System.currentTimeMillis() >= expireTime;
	}

	public boolean isLoaded() {
        if (sources.length == 0) {
            return false;
        }
		// 判断上一个成功加载的slot是否有广告
        return sources[currentIndex.get()].isLoaded();
    }

    public boolean isView() {
        if (sources.length == 0) {
            return false;
        }
		// 判断上一个成功加载的slot是否可以创建view
        return sources[currentIndex.get()].isView();
    }

    /**
     * 加载广告
     */
    public void load(Context context, AdLoader.AdListener listener) {
        if (sources.length == 0) {
            return;
        }
        // Sorting first makes the indices below refer to the final slot order.
        applySortIndex();
		// 获取当前加载失败的广告装载位置
		int index = attemptIndex.get();
		// 确认是否还需要加载广告
        if (index >= sources.length) {
			// 超出广告载体范围
			// 重置加载失败的Index
            attemptIndex.set(0);
			// 重置加载成功的根据Index
            currentIndex.set(0);
            return;
        }
        // 准备加载广告
        PlacementSlot dataSource = sources[index];
        System.out.println("ADLoader ==> class:" + Placement.class.getSimpleName() + ", index\uff1a" + index + ", id:"
                + dataSource.id);
		// Skipping recurses once per unusable slot and ends when the index reaches the slot count.
		if (!dataSource.canLoad(context)) {
            // 直接退到下一级广告
			attemptIndex.incrementAndGet();
            // 退到下一级广告继续加载
            load(context, listener);
            return;
        }
		// 更新当前使用的广告index
		currentIndex.set(attemptIndex.get());

        Source.SourceListener sourceListener = new Source.SimpleSourceListener() {
            @Override
            public void onClicked() {
                if (listener != null) {
                    listener.onClicked();
                }
            }

            @Override
            public void onClosed(View parent) {
				// Closing destroys the current slot and resets both counters before notifying; the
				// listener gets the parent's parent view, or null.
				destroy();
                if (listener != null) {
                    listener.onClosed(parent != null ? parent.getParent() : null);
                }
            }

            @Override
            public void onLoadFailure() {
				// 记录加载失败的下标
				getFailureCounter(Placement.this).incrementAndGet();
                if (listener != null) {
                    listener.onLoadFailure();
                }
            }

            @Override
            public void onLoaded() {
				// 重置加载失败的Index
                getFailureCounter(Placement.this).set(0);
				// 30 * 60 * 1000 is 1,800,000 ms, so the ad counts as fresh for thirty minutes.
				setExpireTime(Placement.this, System.currentTimeMillis() + 30 * 60 * 1000);
                if (listener != null) {
                    listener.onLoaded();
                }
            }

            @Override
			public void onRenderFailure(View parent) {
				// 预留渲染失败的处理
                if (listener != null) {
                    listener.onRenderFailure(parent);
                }
            }

            @Override
            public void onRenderSuccess(View parent, float videoRatio, float adRatio) {
                if (listener != null) {
					listener.onRenderSuccess(parent, videoRatio, adRatio);
                }
            }

            @Override
            public void reload() {
				// 重新加载广告
				Placement.this.reload(context, listener);
            }

            @Override
            public void onRewarded() {
                if (listener != null) {
                    listener.onRewarded();
                }
            }

			@Override
			public void onShow(View parent) {
				if (listener != null) {
					listener.onShow(parent);
                }
            }
        };

        // 使用改进的Listener包裹业务方Listener
        dataSource.setListener(sourceListener);
		// 判断是否有广告直接渲染对应的广告provider
		if (dataSource.isLoaded()) {
			// 重置加载失败的Index
			attemptIndex.set(0);
			// 默认设置为30分钟过期
			expireTime = System.currentTimeMillis() + 30 * 60 * 1000;
			sourceListener.onLoaded();
			return;
		}
        // 直接加载广告
        dataSource.load(context, width, height, sourceListener);
		// LoadNum<=1: 加载当前槽位
		// LoadNum>1: 加载当前槽位及后续槽位
		int loadCount = loadNum - 1;
		if (loadCount > 0) {
			int start = index + 1;
			int end = Math.min(sources.length, index + 1 + loadCount);
			for (int i = start; i < end; i++) {
				PlacementSlot slot = sources[i];
				// 已经有广告了则不再加载
				if (!slot.isLoaded()) {
					// Preloaded slots get a listener that ignores every event; their ads are
					// picked up later through the isLoaded check above when load reaches them.
					slot.load(context, width, height, new Source.SimpleSourceListener() {
						@Override
						public void onLoaded() {
						}
					});
				}
            }
        }
    }

	public boolean needCache() {

        if (sources.length == 0) {
            return false;
        }
        return cacheable;
    }

    public void pause() {
        if (sources.length == 0) {
            return;
        }
        sources[currentIndex.get()].pause();
    }

    /**
     * reset clears the current slot and both counters, so the reload starts again from the first
     * slot.
     */
    public void reload(Context context, AdLoader.AdListener listener) {
		// 对已经成功加载的广告进行重置(不销毁)
        reset();
        // 重新加载广告
		load(context, listener);
    }

    public void render(Activity activity) {
        if (sources.length == 0) {
            return;
        }
        sources[currentIndex.get()].render(activity);
    }

    public void reset() {
        if (sources.length == 0) {
            return;
        }
        sources[currentIndex.get()].reset();
		// 重置加载失败的Index
        attemptIndex.set(0);
        currentIndex.set(0);
    }

    public void resetIndex() {
		// 重置加载失败的Index
        attemptIndex.set(0);
        currentIndex.set(0);
    }

    public void resume() {
        if (sources.length == 0) {
            return;
        }
        sources[currentIndex.get()].resume();
    }

    /**
     * Returns this for chaining; the stored size is passed to every slot load.
     */
    public Placement setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public void setSortIndex(int[] sortIndex) {
        this.sortIndex = sortIndex;
    }

    @Override
    public String toString() {
        // TextUtils.join uses each slot's toString, separated by semicolons.
        return String.format("%s{%s}", this.name(), TextUtils.join(";", sources));
    }
}
