/*
 * Forwards analytics calls to Firebase Analytics. onInitialize gets the FirebaseAnalytics
 * instance, which onEvent and onPageStart then use; calling either before onInitialize throws
 * UninitializedPropertyAccessException. Page starts are logged as SCREEN_VIEW events carrying the
 * screen name, and the remaining hooks do nothing.
 */
package com.welnedor.android.analytics

import android.content.Context
import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAdapter(context: Context, configuration: Configuration) :
    AbstractAdapter(context, configuration) {
    lateinit var firebase: FirebaseAnalytics
    override fun onInitialize() {
        firebase = FirebaseAnalytics.getInstance(getContext())
    }

    override fun onEvent(event: String, params: Map<String, Any>) {
        firebase.logEvent(event, toBundle(params))
    }

    override fun send() {
    }

    override fun setIdentifier(identifier: String) {
    }

    override fun setLanguage(language: String) {
    }

    override fun setDeviceID(deviceID: String) {
    }

    override fun onPageStart(screenName: String) {
        firebase.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundleOf(FirebaseAnalytics.Param.SCREEN_NAME to screenName))
    }

    override fun onPageEnd(screenName: String) {
    }
}
