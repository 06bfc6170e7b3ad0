/*
 * A WebView that overlays a thin progress bar on its top edge and drives that bar from page-load
 * events. initViews inflates the bar, installs ProgressClient and PageClient, and enables
 * JavaScript, DOM storage and database storage. Between real progress reports, ProgressClient
 * moves the bar with a timer-driven estimate. The urlPending flag it shares with loadUrl halts
 * that estimate when a page finishes and re-arms it for the next load. onScrollChanged moves the
 * bar by the scroll offset so it stays in view.
 */
package cm.pass.sdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import cm.pass.sdk.utils.Logger;
import cm.pass.sdk.utils.ResourceUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class MyWebView extends WebView {
    public Context appContext;
    public ProgressBar progressBar;
    public String tag = "MyWebView";
    /**
     * Passed to ProgressClient as its done flag. It is set true when a page reaches 100 and set
     * back to false by loadUrl.
     */
    public AtomicBoolean urlPending = new AtomicBoolean(false);

    /**
     * Only logs page events. shouldOverrideUrlLoading keeps the default behaviour, so links load
     * inside this WebView.
     */
    public class PageClient extends WebViewClient {
        private PageClient() {
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            Logger.debug(MyWebView.this.tag, "onLoadResource:" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.info(MyWebView.this.tag, "onPageFinished url:" + url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.info(MyWebView.this.tag, "onPageStarted url" + url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.info(MyWebView.this.tag, "OverrideUrlLoading url" + url);
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    public static class ProgressClient extends WebChromeClient {
        public AtomicBoolean done;
        public int progress = 0;
        /**
         * Held weakly, so the client does not keep the bar alive.
         */
        public WeakReference<ProgressBar> progressBarRef;
        public Timer progressTimer;
        public int baseIncrement = 10;
        public int increment = 10;
        public int periodMs = 100;

        public ProgressClient(ProgressBar bar, AtomicBoolean done1) {
            this.progressBarRef = new WeakReference<>(bar);
            this.done = done1;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Logger.debug("", "onProgressChanged: " + newProgress);
            // Once the bar has been collected, all events are ignored, including the call to
            // super.
            if (this.progressBarRef.get() != null) {
                // Only a 100 event resets increment to baseIncrement. After the first timer tick
                // lowers increment, later partial events skip the branch below, so one timer
                // drives the bar until the page finishes.
                if (newProgress == 100) {
                    this.increment = this.baseIncrement;
                    this.done.compareAndSet(false, true);
                    if (this.progressTimer != null) {
                        this.progressTimer.cancel();
                    }

                    this.progressBarRef.get().setVisibility(View.GONE);
                } else if (this.increment == this.baseIncrement) {
                    // Simulate smooth progress up to 90% with shrinking steps until loading finishes.
                    this.progressBarRef.get().setVisibility(View.VISIBLE);
                    this.progressBarRef.get().setProgress(newProgress);
                    // Example: newProgress 30 shows 30 and sets progress to 40. Ticks then show
                    // 40, 49, 57, 64, 70, 75, 79, 82, 84, 85, then step by 1 up to 89, and stop
                    // once progress reaches 90.
                    this.progress = newProgress + this.increment;
                    // Cancelling first ensures that a restart leaves only one timer updating the
                    // bar.
                    if (this.progressTimer != null) {
                        this.progressTimer.cancel();
                    }
                    this.progressTimer = new Timer();
                    this.progressTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer thread every periodMs milliseconds. It stops
                            // advancing at 90 or once the shared flag says the page is done.
                            if (progress < 90 && !done.get()) {
                                Logger.debug("", "progress:" + progress);
                                if (progressBarRef.get() != null) {
                                    progressBarRef.get().setProgress(progress);
                                }

                                // The step shrinks by one per tick but never below 1.
                                if (increment > 1) {
                                    --increment;
                                }

                                progress += increment;
                            }

                        }
                    }, (long) this.periodMs, (long) this.periodMs);
                }

                super.onProgressChanged(view, newProgress);
            }

        }
    }

    public MyWebView(Context context) {
        super(context);
        this.appContext = context.getApplicationContext();
        this.initViews(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.appContext = context.getApplicationContext();
        this.initViews(context);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        // Clears the done flag left by the previous page so the next load's estimate can run.
        this.urlPending.compareAndSet(true, false);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug("", "onDetachedFromWindow:");
        this.stopLoading();
    }

    // Keep the progress bar pinned to the visible top-left corner while scrolling.
    @Override
    public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        // The cast depends on initViews giving the bar AbsoluteLayout params. Offsetting them by
        // the scroll position cancels out the scroll.
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.progressBar.getLayoutParams();
        params.x = left;
        params.y = top;
        this.progressBar.setLayoutParams(params);
        super.onScrollChanged(left, top, oldLeft, oldTop);
    }

    private void initViews(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        metrics = this.getResources().getDisplayMetrics();
        this.progressBar = (ProgressBar) LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(this.appContext, "umcsdk_webview_progressbar"), null);
        // The bar is 3 dp tall at (0,0). For example, a density of 2.0 gives 6 px. It was inflated
        // without a parent, so its params are set here.
        this.progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, (int) (metrics.density * 3.0F), 0, 0));
        this.addView(this.progressBar);
        this.setVerticalScrollBarEnabled(true);
        this.setHorizontalScrollBarEnabled(false);
        // Passing the same urlPending instance is what links loadUrl to the progress client's done
        // flag.
        this.setWebChromeClient(new MyWebView.ProgressClient(this.progressBar, this.urlPending));
        this.setWebViewClient(new MyWebView.PageClient());
        WebSettings settings = this.getSettings();
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        // -1 is WebSettings.LOAD_DEFAULT.
        settings.setCacheMode(-1);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setDatabaseEnabled(true);
        // Mode 0 is MODE_PRIVATE. getDir creates the directory if it does not exist.
        String databasePath = this.appContext.getDir("databases", 0).getPath();
        settings.setDatabasePath(databasePath);
        settings.setDomStorageEnabled(true);
    }
}
