package helper

import android.app.Activity
import android.webkit.CookieManager
import android.webkit.WebView

/**
 * Keeps the in-app browser's page: which page an activity opened, and its cookies once the page has loaded.
 */
class WebPageHelper {

    companion object {
        val instance: WebPageHelper by lazy { WebPageHelper() }
    }

    private val pages = java.util.WeakHashMap<WebView, String>()

    fun attach(activity: Activity, webView: WebView, url: String) {
        pages[webView] = url
    }

    fun onPageLoaded(view: WebView, url: String) {
        if (pages.containsKey(view)) {
            CookieManager.getInstance().flush()
        }
    }
}
