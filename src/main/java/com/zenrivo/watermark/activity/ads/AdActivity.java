/*
 * Shows one ad page in a WebView. The page URL comes from a serialized AdJson extra or, when none
 * is passed, from the plain url extra. Links followed inside the page stay in the same WebView.
 * Downloads are handed to whatever app can view the link. A main-frame load error passes the ad to
 * AdJsonCleaner. Back first walks the WebView history, and only when that history is empty does
 * finishAndNavigate close the screen and, depending on the go_to extra, open MainFragmentAct.
 */
package com.zenrivo.watermark.activity.ads;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.zenrivo.AdJsonCleaner;
import com.zenrivo.watermark.R;
import com.zenrivo.watermark.activity.MainFragmentAct;
import com.zenrivo.watermark.json.AdJson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AdActivity extends SherlockFragmentActivity {

    public static final String TAG = "AdActivity";

    /**
     * These are the intent extra keys read by onCreate; when EXTRA_AD_JSON is present, it wins
     * over EXTRA_URL as the page address.
     */
    public static final String EXTRA_GO_TO = "go_to";

    public static final String EXTRA_AD_JSON = "ad_json";

    public static final String EXTRA_URL = "url";

    public static final String EXTRA_TITLE = "title";

    // 不跳转
    public static final int NO_NAVIGATION = -1;

    // 跳转到主页面
    public static final int NAVIGATE_TO_MAIN = 0;

    // 活动的广告地址
    private String url;

    // 广告数据
    private AdJson adJson;

    // 活动标题
    private String title;

    // 结束时跳转的界面，默认跳转到主页面
    private int goTo = NAVIGATE_TO_MAIN;

    private ActionBar actionBar;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);

        title = getIntent().getStringExtra(EXTRA_TITLE);
        // Callers that omit go_to get NAVIGATE_TO_MAIN, so the main page opens on close unless
        // NO_NAVIGATION is passed explicitly.
        goTo = getIntent().getIntExtra(EXTRA_GO_TO, NAVIGATE_TO_MAIN);
        // A missing AdJson extra leaves adJson null, which also makes onReceivedError skip the
        // cleaning step.
        adJson = (AdJson) getIntent().getSerializableExtra(EXTRA_AD_JSON);
        if (adJson == null) {
            url = getIntent().getStringExtra(EXTRA_URL);
        } else {
            url = adJson.getPush_url();
        }

        // setupActionBar reads title, so it must run after the extras are read; a missing or empty
        // title falls back to app_name.
        setupActionBar();

        webView = (WebView) findViewById(R.id.wv_ad);
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String arg0, String arg1, String arg2, String arg3, long arg4) {
                // Only the first argument, the download URL, is used; it is opened with
                // ACTION_VIEW so another app handles the file.
                Log.d(TAG, "AdActivity => onDownloadStart: " + arg0);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(arg0));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 允许使用JavaScript
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // WebClient keeps link navigation inside this WebView, which is what gives onBackPressed a
        // history to walk.
        webView.setWebViewClient(new WebClient());
        webView.loadUrl(url);
    }

    private void setupActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        if (TextUtils.isEmpty(title)) {
            actionBar.setTitle(R.string.app_name);
        } else {
            actionBar.setTitle(title);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // The up arrow finishes the screen directly without going through finishAndNavigate,
            // so go_to has no effect on this path.
            finish();
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finishAndNavigate();
        }

    }

    /**
     * 关闭当前页面，并跳转到goTo指向的页面
     */
    public void finishAndNavigate() {
        // With NO_NAVIGATION the screen only finishes; with NAVIGATE_TO_MAIN, the default,
        // MainFragmentAct is started before finishing.
        if (goTo != NO_NAVIGATION) {
            Intent intent = new Intent();
            if (goTo == NAVIGATE_TO_MAIN) {
                intent.setClass(this, MainFragmentAct.class);
            }
            startActivity(intent);
        }
        finish();
    }

    class WebClient extends WebViewClient {

        private WebClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "AdActivity => shouldOverrideUrlLoading: " + url);
            // Loading the URL in the same view and returning true means followed links never open
            // in an external browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            
            // The failing ad is wrapped in a one-element list so it can go through the same
            // AdJsonCleaner.clean call that AdController uses for whole lists.
            if (adJson != null && request.isForMainFrame()) {
                List<AdJson> list = new ArrayList<AdJson>();
                list.add(adJson);
                AdJsonCleaner.clean(list);
            }
        }
    }

    class ChromeClient extends WebChromeClient {

        private ChromeClient() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

}
