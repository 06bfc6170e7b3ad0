/*
 * Shows one web page in a WebView under a toolbar, taking the title and URL from the launching
 * intent. Loading switches between a loading view and an error view that is inflated the first
 * time an error occurs; tapping the error view reloads the page. Navigation is intercepted:
 * payment-app links and links that parseScheme accepts are handed to other apps as intents, and
 * any other link loads in the same WebView. Downloads go to whatever app can view the URL, and
 * Back steps through the page history before closing the screen.
 */
package com.zenrivo.watermark.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.zenrivo.watermark.R;

public class WebActivity extends BaseActivity {
    
    public WebView webView;
    public View loadingView;
    public View errorView;
    
    /**
     * The extras "title" and "url" are read back in onCreate. A context that is not an activity
     * needs FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void toThere(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        
        findViews();
        setupWebView();
        
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        // With no title extra, the toolbar shows the app name.
        if (title == null) {
            toolbar.setTitle(R.string.app_name);
        } else {
            toolbar.setTitle(title);
        }
        
        // The loading view stays until onPageFinished or showErrorView hides it.
        showLoadingView();
        webView.loadUrl(url);
    }
    
    public final void findViews() {
        webView = (WebView) findViewById(R.id.wbv);
        // errorView is not looked up here; it stays null until the first error inflates the stub.
        loadingView = findViewById(R.id.ll_loading);
    }
    
    public final void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies are enabled only from Lollipop on, where this method exists.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setWebViewClient(new WebViewClient() {
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    url = request.getUrl().toString();
                } else {
                    url = request.toString();
                }
                // Payment-scheme links are sent to an external app. true is returned even when no
                // app takes the link, whose exception is only printed, so the WebView never tries
                // to load them.
                if (url.startsWith("weixin://wap/pay?") || url.startsWith("alipays://platformapi/startApp?")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        WebActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    if (WebActivity.this.parseScheme(url)) {
                        try {
                            // The URL is parsed as an intent URI. Clearing the component and
                            // selector and adding BROWSABLE makes it resolve by action and data
                            // rather than by any target named in the link; if parsing or starting
                            // fails, the link loads in the WebView instead.
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            WebActivity.this.startActivity(intent);
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Loading the link directly and returning true keeps every other link inside
                    // this WebView.
                    view.loadUrl(url);
                    return true;
                }
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after failed loads too; it hides only the loading view, so an error view
                // that is already shown stays visible.
                loadingView.setVisibility(View.GONE);
            }
            
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                showErrorView();
            }
            
            // Only main-frame failures replace the page with the error view; a failed image or
            // script does not.
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    showErrorView();
                }
            }
            
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // The default implementation cancels the load; the error view is then shown with a
                // dialog whose button only closes it.
                super.onReceivedSslError(view, handler, error);
                showErrorView();
                AlertDialog.Builder builder = new AlertDialog.Builder(WebActivity.this);
                builder.setMessage(R.string.notification_error_ssl_cert_invalid);
                builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        
        webView.setDownloadListener(new DownloadListener() {
            
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                    long contentLength) {
                // The download is handed to any app that can view the URL; if none exists, the
                // exception is printed and nothing else happens.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    WebActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    public final void showLoadingView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        loadingView.setVisibility(View.VISIBLE);
    }
    
    public final void showErrorView() {
        if (errorView == null) {
            // A ViewStub can inflate only once, so later errors reuse the same errorView.
            ViewStub vsb = (ViewStub) findViewById(R.id.vsb);
            errorView = (View) vsb.inflate();
            errorView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // A tap on the error view brings back the loading view and reloads the current
                    // page.
                    showLoadingView();
                    webView.reload();
                }
            });
        }
        errorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }
    
    public boolean parseScheme(String url) {
        if (url.contains("platformapi/startapp")) {
            return true;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && url.contains("platformapi") && url.contains("startapp")) {
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    public void onBackPressed() {
        // Back moves through the WebView history first and closes the screen only when there is
        // nothing to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
    
    @Override
    public void onDestroy() {
        // The WebView is destroyed before the activity finishes its own teardown.
        webView.destroy();
        super.onDestroy();
    }
    
    private void onNavigationClick(View v) {
        finish();
    }
}
