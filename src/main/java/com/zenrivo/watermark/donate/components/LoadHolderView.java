/*
 * Shows a placeholder over the page while it loads. start shows the loading view, arms an 8-second
 * timeout on a main-thread handler, then runs the caller's load callback. The caller reports the
 * result through onLoadCompleted, which cancels the timeout and either hides the placeholder or
 * shows a lazily inflated network-error view whose retry button calls start again. A timeout
 * reports failure.
 */
package com.zenrivo.watermark.donate.components;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewStub;

import com.zenrivo.watermark.R;

// 页面初始化组件
public class LoadHolderView {
    public final Runnable startCallback;
    public final View holderView;
    public final View loadingView;
    public final Activity activity;

    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One stored instance lets removeCallbacks cancel exactly the task start posted.
     */
    public final Runnable timeoutRunnable = this::onTimeout;

    public View netErrorView;


    public LoadHolderView(Activity activity, Runnable startCallback) {
        this.activity = activity;
        this.startCallback = startCallback;
        this.holderView = activity.findViewById(R.id.ll_holder);
        this.loadingView = activity.findViewById(R.id.ll_loading);
    }

    private void onTimeout() {
        onLoadCompleted(false);
    }


    private void onRetryClick(View view) {
        start();
    }

    public void destroy() {
        handler.removeCallbacks(timeoutRunnable);
    }

    public void onLoadCompleted(boolean success) {
        handler.removeCallbacks(timeoutRunnable);
        // A late timeout or report after the page ends must not touch its views.
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        if (success) {
            holderView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            if (netErrorView == null) {
                // The stub inflates only on the first failure; later failures reuse the stored
                // view.
                netErrorView = ((ViewStub) activity.findViewById(R.id.vs_net_error)).inflate();
                netErrorView.findViewById(R.id.tv_retry).setOnClickListener(this::onRetryClick);
            } else {
                netErrorView.setVisibility(View.VISIBLE);
            }
        }

    }

    public void start() {
        loadingView.setVisibility(View.VISIBLE);
        if (netErrorView != null) {
            netErrorView.setVisibility(View.GONE);
        }

        // Clearing first stops repeated starts from stacking timeouts, so only the latest 8000 ms
        // window counts.
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, 8000);
        if(startCallback != null) {
            startCallback.run();
        }
    }
}
