/*
 * Wraps the Google User Messaging Platform consent flow in one shared instance: it refreshes
 * consent information, publishes the outcome through consentLiveData, loads the consent form and
 * opens the privacy options form. It also adds a Privacy Settings link to the privacy policy page
 * in a WebView. addJavascriptBridge must register PrivacyFormBridge before the page loads, and
 * injectPrivacyLink then appends the link whose click calls that bridge. Both steps act only on
 * URLs containing privacy/gp_index.html and only when privacy options are required.
 */
package app.camera

import coroutine.CoroutineLauncher
import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.webkit.WebView
import androidx.lifecycle.MutableLiveData
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.zenrivo.watermark.MarkApplication
import com.calvora.libs.canvaseditor.Debuglog
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers

class PrivacyConsentHelper {
    private val tag = PrivacyConsentHelper::class.java.simpleName

    private val consentInformation: ConsentInformation = UserMessagingPlatform.getConsentInformation(MarkApplication.instance)

    /**
     * Reset by requestConsentUpdate and set on the first successful form load that allows ads, so
     * that branch runs at most once per update cycle.
     */
    private val adsRequested = AtomicBoolean(false)

    private var mobAppId: String = ""

    /**
     * Starts false; receives true after a successful consent update and false after a failed one.
     */
    val consentLiveData = MutableLiveData<Boolean>(false)

    companion object {
        private val instanceLazy =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                PrivacyConsentHelper()
            }

        val instance: PrivacyConsentHelper by instanceLazy
    }

    init {
        val app = MarkApplication.instance
        val ai: ApplicationInfo = app.packageManager
            .getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
        val bundle = ai.metaData
        // Read from the manifest meta-data; an absent key leaves an empty id.
        mobAppId = bundle.getString("com.google.android.gms.ads.APPLICATION_ID", "")

        Debuglog.d(tag, "PrivacyAlertHelper init mobAppId = $mobAppId")

    }

    fun injectPrivacyLink(webView: WebView, url: String?) {
        // A null url makes the safe call yield null, which is not true, so nothing is injected.
        if (url?.contains("privacy/gp_index.html") == true) {
            if (isPrivacyOptionsRequired(webView.context)) {
                webView.evaluateJavascript(
                    "javascript:(function(){" +
                        "document.body.innerHTML += '<p onclick=\"window.PrivacyFormBridge.openUMPprivacySettings()\"  style=\"color:blue;text-align:center\">Privacy Settings</p>';" +
                        "})()", null
                )
            }
        }
    }

    fun addJavascriptBridge(activity: Activity, webView: WebView, url: String) {
        // The interface becomes visible to page scripts only on the next page load, so this must
        // run before the policy URL is loaded.
        if (isPrivacyOptionsRequired(activity) && url.contains("privacy/gp_index.html") ) {
            webView.addJavascriptInterface(PrivacyFormBridge(activity), "PrivacyFormBridge")
        }
    }

    fun requestConsentUpdate(activity: Activity) {
        adsRequested.set(false)

        val consentRequestParameters: ConsentRequestParameters = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .setAdMobAppId(mobAppId)
            .build()

        this.consentInformation.requestConsentInfoUpdate(activity,
            consentRequestParameters,
            { onConsentUpdated() },
            { error -> onConsentError(error) }
        )
    }

    private fun onConsentUpdated() {
        consentLiveData.value = true
    }

    private fun onConsentError(formError: FormError) {
        consentLiveData.value = false
    }

    /**
     * Compares the status kept by the consent SDK from the last completed info update.
     */
    fun isPrivacyOptionsRequired(context: Context): Boolean {
       return UserMessagingPlatform.getConsentInformation(context).privacyOptionsRequirementStatus ==
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
    }

    fun loadConsentForm(activity: Activity) {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
            activity, { formError -> onConsentFormLoaded(formError) }
        )
    }

    private fun onConsentFormLoaded(formError: FormError?) {
        if (formError != null) {
            Debuglog.d(tag, "load andshow FormError code = ${formError.errorCode} message = ${formError.message}")
        } else if (consentInformation.canRequestAds()) {
            if (adsRequested.getAndSet(true)){
                return
            }
            Debuglog.d(tag, "load and show consentInformation canRequestAds")
        }
    }

    fun showPrivacyOptions(activity: Activity) {
        // JavaScript bridge calls arrive on a background thread, so the form is shown via the main
        // dispatcher, and it is skipped for an activity already destroyed.
        if (!activity.isDestroyed){
            CoroutineLauncher.launch(Dispatchers.Main) {
                UserMessagingPlatform.showPrivacyOptionsForm(activity) { formError ->
                    Debuglog.d(tag, "showPrivacyOptionsForm error code = ${formError?.errorCode} message = ${formError?.message}")
                }
            }
        }
    }
}
