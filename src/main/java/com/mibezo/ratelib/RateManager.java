package com.mibezo.ratelib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import prefs.PrefsHelper;

public class RateManager {
    private int version;
    private boolean useGooglePlay;
    private Runnable feedbackCallback;

    private RateManager() {
    }

    private static abstract class InstanceHolder {
        private static final RateManager INSTANCE = new RateManager();
    }

    public static RateManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    void recordFeedback(Context context) {
        context = context.getApplicationContext();
        PrefsHelper.put(context, "rate_feedback_version", version);
        PrefsHelper.put(context, "rate_feedback_time", System.currentTimeMillis());
        int count = (Integer) PrefsHelper.get(context, "rate_feedback_count", 0);
        PrefsHelper.put(context, "rate_feedback_count", count + 1);

        if (feedbackCallback != null) {
            feedbackCallback.run();
        }
    }

    String getStorePackage() {
        return useGooglePlay ? "com.android.vending" : null;
    }

    void onRatingChanged(float rating) {
    }

    public boolean isRateHidden(Context context) {
        if (context == null) {
            return false;
        }
        context = context.getApplicationContext();
        return !(Boolean) PrefsHelper.get(context, "rate_show", true);
    }

    public boolean hasRateTimestamp(Context context) {
        context = context.getApplicationContext();
        long timestamp = (Long) PrefsHelper.get(context, "rate_timestamp", 0L);
        return timestamp > 0;
    }

    public boolean isRatePromptDue(Context context) {
        context = context.getApplicationContext();
        long timestamp = (Long) PrefsHelper.get(context, "rate_timestamp", 0L);
        if (timestamp != 0 && System.currentTimeMillis() - timestamp > 20000L) {
            boolean clicked = (Boolean) PrefsHelper.get(context, "rate_clicked", false);
            if (clicked) {
                PrefsHelper.put(context, "rate_show", false);
                return true;
            }
        }
        return false;
    }

    public void launchRateDialog(Activity activity, boolean promptByRunner, Runnable callback, int version) {
        this.useGooglePlay = promptByRunner;
        this.version = version;
        this.feedbackCallback = callback;
        activity.startActivity(new Intent(activity, RateDialogActivity.class));

        // Launch rate dialog and reset count.
        PrefsHelper.put(activity.getApplicationContext(), "rate_feedback_count", 0);
    }
}
