/*
 * Decides whether an ad or a remove-ad notice may be shown, using remote config strings and
 * counters kept in a private SharedPreferences file. shouldShowAd enforces a daily cap per key and
 * shows only on every Nth page view; incrementViewCount and recordPageShow update the counters it
 * reads. shouldShowRemoveAdNotice enforces a total cap and a minimum gap in days, and
 * recordRemoveAdNotice updates those values. All callers share one eagerly built instance.
 */
package app.camera;

import app.billing.AdFreeChecker;
import app.util.Logger;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.zenrivo.watermark.MarkApplication;

public class AdTracker {
    /**
     * The constructor runs when the class is first loaded, so MarkApplication.getInstance() must
     * already return a live application by then.
     */
    private static final AdTracker INSTANCE = new AdTracker();
    private final SharedPreferences prefs;

    private AdTracker() {
        prefs = MarkApplication.getInstance().getSharedPreferences("fcg", Context.MODE_PRIVATE);
    }

    public static AdTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Returns true when the config is empty, does not split into exactly two parts, or fails to
     * parse, so ads show by default. A zero interval throws ArithmeticException at the modulo,
     * which is caught and also ends in true.
     */
    public boolean shouldShowAd(String key) {
        // config value: "<max shows per day>,<show every N page views>"
        String configValue = AdConfig.INSTANCE.getRemoteString(key);

        if (!TextUtils.isEmpty(configValue)) {
            String[] parts = configValue.split(",");

            if (parts.length == 2) {
                try {
                    int maxCount = Integer.parseInt(parts[0]);

                    // A cap of 0 turns ads off for this key, and -1 removes the daily cap.
                    if (maxCount == 0) {
                        return false;
                    } else if (maxCount == -1) {
                        maxCount = Integer.MAX_VALUE;
                    }

                    int interval = Integer.parseInt(parts[1]);

                    int dayShowCount;

                    long lastAdShowTime = prefs.getLong("last_" + key + "_show_time", 0);
                    // The default of 0 is the epoch and is never today, so the first check for a
                    // key takes the reset branch.
                    boolean isValid = DateUtils.isToday(lastAdShowTime);
                    if (isValid) {
                        dayShowCount = prefs.getInt("day_" + key + "_p_times", 1);
                    } else {
                        // new day: reset the daily show counter
                        prefs.edit().putInt("day_" + key + "_p_times", 0).apply();
                        dayShowCount = 0;
                    }

                    if (dayShowCount < maxCount) {
                        // With config "3,4", views 0, 4 and 8 pass the modulo test while fewer
                        // than 3 shows have been recorded today.
                        int pageViewCount = prefs.getInt("day_" + key + "_v_times", 0);
                        Logger.INSTANCE.log("isAdShowAble", "pageViewCount = " + pageViewCount + " skip = "+interval);
                        return pageViewCount % interval == 0;
                    }
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    public boolean shouldShowRemoveAdNotice() {

        // Users who are ad-free never see the notice, whatever the config says.
        if (AdFreeChecker.isAdFree())
            return false;
        // config value: "<max shows>,<minimum days between shows>"
        String configValue = AdConfig.INSTANCE.getRemoteString("remove_ad_notice_dialog");

        if (!TextUtils.isEmpty(configValue)) {
            String[] parts = configValue.split(",");

            if (parts.length == 2) {
                try {
                    int maxCount = Integer.parseInt(parts[0]);

                    if (maxCount == 0) {
                        return false;
                    } else if (maxCount == -1) {
                        maxCount = Integer.MAX_VALUE;
                    }

                    int interval = Integer.parseInt(parts[1]);

                    long lastAdShowTime = prefs.getLong("dig_remove_ad_time", 0);
                    // The 24L makes the product a long, so large day counts do not overflow int.
                    // For example, 3 days gives 259,200,000 ms. With no stored time the gap is
                    // measured from the epoch, so the first check passes.
                    boolean daysAfter = System.currentTimeMillis() - lastAdShowTime > interval * 24L * 60 * 60 * 1000;

                    if (daysAfter) {
                        int displayCount = prefs.getInt("dig_remove_ad_times", 0);
                        // This count never resets, so the cap applies over all days, not per day.
                        return displayCount < maxCount;
                    }
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Unlike shouldShowAd, a missing or malformed config means the notice is not shown.
        return false;
    }

    /**
     * Raises the view count that shouldShowAd tests with its modulo.
     */
    public void incrementViewCount(String key) {
        SharedPreferences.Editor edit = prefs.edit();

        int pageViewCount = prefs.getInt("day_" + key + "_v_times", 0);
        edit.putInt("day_" + key + "_v_times", pageViewCount+1);
        edit.apply();
    }

    /**
     * Stamps the show time, so shouldShowAd treats the count as today's, and adds one to the daily
     * count. Call it after an ad is actually shown.
     */
    public void recordPageShow(String key) {
        SharedPreferences.Editor edit = prefs.edit();
        int dayShowCount = prefs.getInt("day_" + key + "_p_times", 0);
        edit.putLong("last_" + key + "_show_time", System.currentTimeMillis())
                .putInt("day_" + key + "_p_times", dayShowCount+1);
        edit.apply();
    }

    /**
     * Stamps the time that starts the day gap and raises the total notice count.
     */
    public void recordRemoveAdNotice() {
        SharedPreferences.Editor edit = prefs.edit();
        int dayShowCount = prefs.getInt("dig_remove_ad_times", 0);
        edit.putLong("dig_remove_ad_time", System.currentTimeMillis())
                .putInt("dig_remove_ad_times", dayShowCount+1);
        edit.apply();
    }
}
