/*
 * Obtains the Analytics singleton and passes initializeAdapters as a method reference, which
 * configures its adapters. The onEvent overloads fill in the missing label or value and all
 * forward to the four-argument form, so event handling has a single entry point.
 */
package com.zenrivo.watermark;

import android.content.Context;
import android.text.TextUtils;

import com.welnedor.android.analytics.Analytics;
import com.welnedor.android.analytics.Configuration;

import kotlin.Unit;

public class AnalyticsHelper {
    public Analytics analytics;

    public AnalyticsHelper(Context context) {
        // The method reference fits the two-argument callback that Analytics.getInstance expects,
        // with a configuration and a context.
        analytics = Analytics.getInstance(context, AnalyticsHelper::initializeAdapters);
    }

    /**
     * Each call builds a new AnalyticsAdaptersConfigurationImpl and applies the given
     * configuration with it; returning null satisfies the Unit return type.
     */
    public static Unit initializeAdapters(Configuration configuration, Context context) {
        new AnalyticsAdaptersConfigurationImpl().initialize(context, configuration);
        return null;
    }

    public void sendException(Thread thread, Throwable throwable) {

    }

    public void sendScreenName(String screenName) {
        if (TextUtils.isEmpty(screenName)) {
            return;
        }
    }

    public void onPurchaseCancelingClicked(int remainTime, int price, boolean isFree) {

    }

    public void onEvent(String category, String action) {
        // The cast makes the call go to the three-argument overload that takes a String label.
        onEvent(category, action, (String) null);
    }

    public void onEvent(String category, String action, String label) {
        // A label-only event gets Long.MIN_VALUE as its value, so every path reaches the
        // four-argument form.
        onEvent(category, action, label, Long.MIN_VALUE);
    }

    public void onEvent(String category, String action, long value) {
        onEvent(category, action, null, value);
    }

    public void onEvent(String category, String action, String label, long value) {

    }


    public void sendChannel() {
    }


    /**
     * Callback shape that takes a context and a configuration, in the argument order used by the
     * initialize call above.
     */
    public interface AnalyticsInitializer {
        void initialize(Context context, Configuration configuration);
    }
}
