/*
 * Static link between activities and RateHelper. It shows rating dialogs whose feedback callback
 * opens the FeedbackManager page. It also keeps a guide-rate flag, which onGuideRateBack uses once
 * and then resets. onDestroy clears that flag and detaches the rating-changed listener.
 */
package com.zenrivo.watermark;

import android.app.Activity;

import com.mibezo.ratelib.RateHelper;
import com.mibezo.ratelib.utils.AppUtil;
import com.welnedor.feedback.FeedbackManager;

public class RateManager {
    /**
     * Static, so it lasts across activities; onGuideRateBack calls RateHelper.onRateBack only
     * while it is true, and clears it first, so a second return does nothing.
     */
    public static boolean guideRatePending = false;

    public static void openFeedbackFromRateDialog(Activity activity) {
        FeedbackManager.getInstance().openFeedbackPage(activity);
    }

    public static void openFeedbackFromRateNow(Activity activity) {
        FeedbackManager.getInstance().openFeedbackPage(activity);
    }

    public static void onDestroy() {
        guideRatePending = false;
        // Clearing the listener keeps RateHelper's singleton from holding on to a listener after
        // teardown.
        RateHelper.getInstance().setOnRatingChangedListener(null);
    }


    public static void onGuideRateBack(Activity activity) {
        if (guideRatePending) {
            guideRatePending = false;
            RateHelper.getInstance().onRateBack(activity);
        }
    }

    public static boolean showRateDialog(Activity activity) {
        return RateHelper.getInstance().showRate(activity, true, () -> openFeedbackFromRateDialog(activity));
    }

    public static void showRateDialogNow(Activity activity) {
        // The version code is narrowed to int by the cast.
        RateHelper.getInstance().showRateDialogNow(activity, true, () -> openFeedbackFromRateNow(activity), (int) AppUtil.getVersionCode(activity));
    }
}
