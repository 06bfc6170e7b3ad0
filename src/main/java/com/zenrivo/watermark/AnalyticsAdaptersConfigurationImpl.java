package com.zenrivo.watermark;

import android.content.Context;

import com.welnedor.android.analytics.Configuration;

/**
 * Chooses the analytics adapters of the old photo editor. Its AnalyticsHelper sends no events (all
 * its event methods are empty), so it configures none.
 */
public class AnalyticsAdaptersConfigurationImpl implements AnalyticsHelper.AnalyticsInitializer {

    @Override
    public void initialize(Context context, Configuration configuration) {
    }
}
