/*
 * Keeps rating-prompt state in SPUtil preferences. It counts feedback submissions and uses the
 * stored store-visit timestamp and click flag to decide when the prompt should be retired. The
 * holder class creates the single instance on the first getInstance() call.
 */
package com.mibezo.ratelib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mibezo.ratelib.utils.SPUtil;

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

    /**
     * Writes the current version and time and raises rate_feedback_count by one, starting from 0
     * when it is unset. It then runs the callback if one is set.
     */
    void recordFeedback(Context context) {
        context = context.getApplicationContext();
        SPUtil.put(context, "rate_feedback_version", version);
        SPUtil.put(context, "rate_feedback_time", System.currentTimeMillis());
        int count = (Integer) SPUtil.get(context, "rate_feedback_count", 0);
        SPUtil.put(context, "rate_feedback_count", count + 1);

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
        // rate_show defaults to true, so the prompt counts as hidden only after something stores
        // false, as isRatePromptDue does.
        return !(Boolean) SPUtil.get(context, "rate_show", true);
    }

    public boolean hasRateTimestamp(Context context) {
        context = context.getApplicationContext();
        long timestamp = (Long) SPUtil.get(context, "rate_timestamp", 0L);
        return timestamp > 0;
    }

    public boolean isRatePromptDue(Context context) {
        context = context.getApplicationContext();
        long timestamp = (Long) SPUtil.get(context, "rate_timestamp", 0L);
        // Example: a store visit stored 25 seconds ago with rate_clicked true passes the 20000 ms
        // check, sets rate_show to false and returns true. A visit 10 seconds ago, or no visit at
        // all, returns false.
        if (timestamp != 0 && System.currentTimeMillis() - timestamp > 20000L) {
            boolean clicked = (Boolean) SPUtil.get(context, "rate_clicked", false);
            if (clicked) {
                SPUtil.put(context, "rate_show", false);
                return true;
            }
        }
        return false;
    }

    public void launchRateDialog(Activity activity, boolean promptByRunner, Runnable callback, int version) {
        // The dialog reads its settings and callback from RateHelper, which also resets the count.
        RateHelper.getInstance().showRateDialogNow(activity, promptByRunner, callback, version);
    }
}
