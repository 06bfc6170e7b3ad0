/*
 * Base class for one ad source, holding the loading and loaded flags, a one-time init marker and
 * the event listener. The seven-argument load is the common entry point: it runs init on the first
 * call, ignores calls while a load is in progress, marks loading, stores the listener, checks the
 * context and unit id, and then calls the subclass's six-argument load. Subclasses report results
 * through setLoadedState, which ends the loading state, and the default destroy does only that.
 * SourceListener defines the events sent back, and SimpleSourceListener gives empty defaults for
 * all of them except onLoaded.
 */
package com.welnedor.adlib.source;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告源
 *
 */
public abstract class Source {

	/**
	 * Static, so setDebugEnabled on any instance switches debugging for all sources.
	 */
	public static boolean debug;

	public abstract View createView(Context context, @LayoutRes int id, ViewGroup container);

	/**
	 * 销毁广告
	 */
	public void destroy() {
		reset();
	}

	public boolean isLoaded() {
		return loaded.get();
	}

	public boolean isLoading() {
		return loading.get();
	}

	public boolean isView() {
		return true;
	}

	public abstract void render(Activity activity);

	public void load(Context context, String unitOrAppId, String placementId, int adWidth, int adHeight, @LayoutRes int id, SourceListener listener){
		// init runs once per instance, on the first load and before the context check.
		if (!initialized) {
			init(context);
			initialized = true;
		}
		long time = System.currentTimeMillis();

		System.out.println("AD_Source:" + placementId + " try load time -> " + time);

		// While loading, a repeated call returns without replacing the listener, so the earlier
		// caller still gets the result.
		if (loading.get()) {

			return;
		}


		System.out.println("AD_Source:" + placementId + " tod load time -> " + time);
		loading.set(true);
		loaded.set(false);
		// Stored before validation because subclass callbacks report through this field rather
		// than a parameter.
		this.listener = listener;
		if (isContextMissing(context)) {
			// reset clears loading so a later call can try again; no listener event is sent for a
			// missing context or id.
			reset();
			return;
		}
		if (isUnitIdMissing(unitOrAppId)) {
			reset();
			return;
		}

		load(context,unitOrAppId,placementId,adWidth,adHeight,listener);
	}

	/**
	 * 加载广告
	 *
	 * @param context       上下文
	 * @param unitOrAppId   广告单元ID
	 * @param placementId   广告位名称
	 * @param adWidth       广告宽度
	 * @param adHeight      广告高度
	 * @param listener      组合的监听器
	 */
	public abstract void load(Context context, String unitOrAppId, String placementId, int adWidth, int adHeight,SourceListener listener);

	public void clear(View parent) {
	}

	public void resume() {

	}

	public void pause() {

	}

	/**
	 * 初始化
	 *
	 * @param context 上下文
	 */
	public abstract void init(Context context);

	/**
	 * 是否可以加载广告
	 *
	 */
	public boolean canLoad(Context context) {
		return true;
	}

	/**
	 * 检查空的{@code Context}上下文
	 *
	 * @param context 广告上下文
	 * @return {@code true} : 上下文为空
	 * {@code false} : 上下文非空
	 */
	public boolean isContextMissing(Context context) {
		if (context == null) {
			if (debug) {
				new StringBuilder().append(tag).append(String.format(" => load: context is null"));
			}
			return true;
		}
		return false;
	}

	/**
	 * 检查空的id信息
	 *
	 * @param unitOrAppId 广告单元ID
	 * @return {@code true} : id为空
	 * {@code false} : id非空
	 */
	public boolean isUnitIdMissing(String unitOrAppId) {
		// TextUtils.isEmpty treats both null and zero-length ids as missing.
		if (TextUtils.isEmpty(unitOrAppId)) {
			if (debug) {
				new StringBuilder().append(tag).append(String.format(" => load: illegal unit id <%s>", unitOrAppId));
			}
			return true;
		}
		return false;
	}

	/**
	 * 设置监听器
	 * @param listener 监听器
	 */
	public void setListener(SourceListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置广告加载状态
	 *
	 * @param isLoaded 是否加载广告成功
	 */
	public void setLoadedState(boolean isLoaded) {
		// Loading is cleared on every outcome, so any result allows the next load call through.
		this.loading.set(false);
		this.loaded.set(isLoaded);
	}

	/**
	 * Final, so subclasses change cleanup by overriding destroy, which calls this by default.
	 */
	public final void reset() {
		setLoadedState(false);
	}

	/* 是否加载成功, 是否正在加载 */
	public AtomicBoolean loaded = new AtomicBoolean(false), loading = new AtomicBoolean(false);

	public boolean initialized /* 是否已经初始化 */;

	public SourceListener listener;

	public String tag = getClass().getSimpleName();

	public void setDebugEnabled(boolean isDebug) {
		debug = isDebug;
	}

	/**
	 * 广告事件监听回调
	 *
	 */
	public interface SourceListener {

		/**
		 * 广告被点击后的回调
		 */
		void onClicked();

		/**
		 * 关闭广告后的回调
		 */
		void onClosed(View parent);

		/**
		 * 获取广告失败后的回调
		 */
		void onLoadFailure();

		/**
		 * 获取广告成功后的回调
		 */
		void onLoaded();

		/**
		 * 广告渲染失败后的回调
		 */
		void onRenderFailure(View parent);

		/**
		 * 广告渲染成功后的回调
		 * @param parent        广告布局
		 */
		void onRenderSuccess(View parent, float videoRatio, float adRatio);

		/**
		 * 需要刷新广告
		 */
		void reload();

		/**
		 * 激励式广告回调
		 */
		void onRewarded();

		/**
		 * 显示广告回调
		 * @param parent 广告视图
		 */
		void onShow(View parent);

	}

	/**
	 * Left abstract without onLoaded, so each anonymous subclass, like those in Placement, must
	 * supply it.
	 */
	public abstract static class SimpleSourceListener implements SourceListener {

		@Override
		public void onClosed(View parent) {

		}

		@Override
		public void onLoadFailure() {

		}

		@Override
		public void onClicked() {

		}

		@Override
		public void onRenderFailure(View parent) {

		}

		@Override
		public void reload() {

		}

		@Override
		public void onRewarded() {

		}

		@Override
		public void onRenderSuccess(View parent, float videoRatio, float adRatio) {

		}

		@Override
		public void onShow(View parent) {

		}

	}
}
