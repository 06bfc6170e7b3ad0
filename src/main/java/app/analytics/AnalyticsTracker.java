/*
 * Forwards analytics events and a user ID to Firebase Analytics. The constructor is private, so
 * instances come from the nested factory. initialize must run before logEvent or setUserId,
 * because the analytics field stays null until then. onAttach does nothing.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import app.tracking.AnalyticsProvider;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker extends AnalyticsProvider {
    private FirebaseAnalytics analytics;

    @Override
    public void onAttach(Context context) {

    }

    @Override
    public void logEvent(String eventName, Bundle bundle) {
        // Relies on initialize having set the field first; if it has not, this call throws
        // NullPointerException.
        analytics.logEvent(eventName, bundle);
    }

    @Override
    public void initialize(Context context) {
        FirebaseApp.initializeApp(context);
        analytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void setUserId(String name) {
        analytics.setUserId(name);
    }

    private AnalyticsTracker() {
    }

    public static class AnalyticsFactory extends AnalyticsProvider.Factory {

        @Override
        public AnalyticsProvider create() {
            return new AnalyticsTracker();
        }
    }
}
