/*
 * Exposes one page-callable method that opens the shared privacy options form on the host
 * activity.
 */
package app.camera

import android.app.Activity
import android.webkit.JavascriptInterface

class PrivacyFormBridge(private val hostActivity: Activity) {
    @JavascriptInterface
    fun openUMPprivacySettings() {
        PrivacyConsentHelper.instance.showPrivacyOptions(hostActivity)
    }
}
