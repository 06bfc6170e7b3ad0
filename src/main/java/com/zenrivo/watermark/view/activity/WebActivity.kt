/*
 * Shows a web page inside the app, using the title and URL extras that start() puts into the
 * intent. initData wires the views, configures the WebView and its client, then starts loading.
 * The client hides the loading view when a page finishes and swaps in a lazily inflated error view
 * on failures. It also hands payment and intent-style links to other apps and keeps every other
 * link in the same WebView. A main-thread coroutine scope runs a delayed post-load hook and is
 * cancelled in onDestroy before the WebView is destroyed.
 */
package com.zenrivo.watermark.view.activity

import helper.WebPageHelper
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import com.zenrivo.watermark.R
import app.core2.BaseEditActivity

class WebActivity(private val layoutResId: Int = R.layout.web_page) : BaseEditActivity() {

    companion object {
        fun start(context: Context, title: String?, url: String?) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            // Android throws if an activity is started from a non-Activity context, such as an
            // application context, without FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private var webView: WebView? = null
    /**
     * Holds the loading indicator, which is visible while a page loads and hidden on finish or
     * error.
     */
    private var contentView: View? = null
    /**
     * Stays null until the first error, because the error layout is a ViewStub that is inflated
     * only on demand.
     */
    private var errorView: View? = null
    /**
     * Cancelled in onDestroy, so the delayed post-load call never runs after the activity is gone.
     */
    private val pageScope = MainScope()

    override fun getLayoutId(): Int = layoutResId

    override fun initData(savedInstanceState: Bundle?) {



        val title = findViewById<AppCompatTextView>(R.id.title)!!

        findViewById<AppCompatImageView>(R.id.back)!!.setOnClickListener(::closeOnClick)


        webView = findViewById(R.id.web_view)
        contentView = findViewById(R.id.loading_view)

        setupWebView()

        val intent: Intent = getIntent()

        // The URL extra is required, since uri!! below throws without it, while a missing title
        // falls back to R.string.web_title.
        val uri = intent.getStringExtra("url")
        val t = intent.getStringExtra("title")
        if (t == null) {
            title.setText(R.string.web_title)
        } else {
            title.setText(t)
        }
        // Shows the loading view before loadUrl, so it covers the page until onPageFinished hides
        // it.
        showContent()
        webView!!.loadUrl(uri!!)
        WebPageHelper.instance.attach(this, webView!!, uri)
    }

    override fun initViewModel(viewModelProvider: ViewModelProvider) = Unit

    override fun initObservers() = Unit

    private fun closeOnClick(view: View) {
        finish()
    }

    private fun setupWebView() {
        with(webView!!) {
            settings.apply {
                javaScriptEnabled = true
                defaultTextEncodingName = "utf-8"
                allowFileAccess = true
                domStorageEnabled = true
                databaseEnabled = true
            }

            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)

            webViewClient = object : WebViewClient() {

                override fun onPageFinished(view: WebView, url: String) {
                    contentView!!.visibility = View.GONE

                    // The helper call runs on the main thread one second after each page finish,
                    // and cancelling pageScope drops any call still waiting.
                    pageScope.launch {
                        delay(1000)
                        WebPageHelper.instance.onPageLoaded(view, url)
                    }
                }

                override fun onReceivedSslError(
                    view: WebView,
                    handler: SslErrorHandler,
                    error: SslError
                ) {
                    val builder = AlertDialog.Builder(this@WebActivity)
                    builder.setMessage(R.string.ssl_error_message)
                    builder.setPositiveButton(R.string.ssl_continue) { di, _ -> handler.proceed() }
                    builder.setNegativeButton(R.string.cancel) { di, _ -> handler.cancel() }
                    builder.create().show()
                }

                override fun onReceivedError(
                    view: WebView,
                    request: WebResourceRequest,
                    error: WebResourceError
                ) {
                    // Only main-frame failures replace the page, so a failed image or script
                    // leaves the content shown.
                    if (request.isForMainFrame) showErrorView()
                }

                override fun onReceivedError(
                    view: WebView,
                    errorCode: Int,
                    description: String,
                    failingUrl: String
                ) {
                    // This older callback has no request to inspect, so any reported error shows
                    // the error view.
                    showErrorView()
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest
                ): Boolean {
                    val url = request.url.toString()
                    // A WebView cannot load these payment schemes, so they are sent to whichever
                    // app handles them. True is returned even when launching fails, so the WebView
                    // never tries to load them.
                    if (url.startsWith("weixin://wap/pay?")
                        || url.startsWith("alipays://platformapi/startApp?")
                    ) {
                        try {
                            val intent = Intent()
                            intent.action = Intent.ACTION_VIEW
                            val content_url = Uri.parse(url)
                            intent.data = content_url
                            startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        return true
                    }

                    // Other app links are parsed as intent: URIs. Clearing component and selector
                    // and adding BROWSABLE limits them to activities that accept browser links. If
                    // parsing or launching fails, control falls through and the URL loads in the
                    // WebView.
                    if (isIntentUrl(url)) {
                        val intent: Intent
                        try {
                            intent =
                                Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            intent.component = null
                            intent.selector = null
                            startActivity(intent)
                            return true
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // Loading every remaining URL here and returning true keeps navigation inside
                    // this WebView instead of an external browser.
                    view.loadUrl(url)
                    return true
                }

            }


            // Downloads are not handled in-app; the URL is handed to an ACTION_VIEW intent.
            setDownloadListener { url: String, userAgent: String, contentDisposition: String, mimetype: String, contentLength: Long ->
                startDownload(url, userAgent, contentDisposition, mimetype, contentLength)
            }
        }
    }

    /**
     * 判断是否为打开支付宝的链接
     *
     * @param url 传入的url
     * @return true（打开支付宝），false (交给Webview处理下一步)
     */
    fun isIntentUrl(url: String): Boolean {
        return (url.contains("platformapi/startapp")
                || url.contains("platformapi") && url.contains("startapp"))
    }

    private fun showContent() {
        errorView?.visibility = View.GONE
        contentView!!.visibility = View.VISIBLE
    }

    private fun showErrorView() {
        // The stub is inflated once, because inflate() removes the ViewStub from the layout, so a
        // second lookup of error_stub would find nothing.
        if (null == errorView) {
            errorView = findViewById<ViewStub>(R.id.error_stub)!!.inflate()
            errorView?.setOnClickListener(::retryLoad)
        }
        errorView!!.visibility = View.VISIBLE
        contentView!!.visibility = View.GONE
    }

    /**
     * Clicking the error view hides it, shows the loading view again and reloads the current page.
     */
    private fun retryLoad(view: View) {
        showContent()

        webView!!.reload()
    }

    private fun startDownload(
        url: String, userAgent: String, contentDisposition: String,
        mimetype: String, contentLength: Long
    ) {
        val download_url = Uri.parse(url)
        startActivity(Intent(Intent.ACTION_VIEW, download_url))
    }

    /**
     * 监听back键
     */
    override fun onBackPressed() {
        // Steps back through the WebView's history first; the activity closes only when there is
        // no earlier page.
        if (webView!!.canGoBack()) {
            webView!!.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Cancelling before destroy keeps the delayed helper call from touching a destroyed
        // WebView.
        pageScope.cancel()
        webView!!.destroy()
        super.onDestroy()
    }
}
