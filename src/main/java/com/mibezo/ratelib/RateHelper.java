/*
 * Holds one shared RateHelper whose public fields carry the store choice, feedback version,
 * completion callback and rating listener from the show methods to later calls such as
 * recordFeedback and notifyRatingChanged. Every decision is saved through SPUtil in one
 * preferences file. rate_show turns the guide off once it is false, and rate_time_last and
 * rate_version gate a repeat prompt. rate_timestamp and rate_clicked drive onRateBack, and
 * ls_in_app_shown_time allows the in-app window only until it has shown once. The show methods
 * assign the fields before starting RateDialogActivity, because the intent carries none of them.
 */
package com.mibezo.ratelib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mibezo.ratelib.utils.AppUtil;
import com.mibezo.ratelib.utils.SPUtil;

public class RateHelper {

  public boolean useGooglePlay;
  public int feedbackVersion;
  public Runnable completionCallback;
  public OnRatingChangedListener ratingChangedListener;

  private RateHelper() {
  }

  public static class InstanceHolder {
    /**
     * Created once, when InstanceHolder is first initialized; the JVM's class initialization makes
     * this lazy and thread-safe without locking.
     */
    public static final RateHelper INSTANCE = new RateHelper();

    public static RateHelper getInstance() {
      return INSTANCE;
    }
  }

  public static RateHelper getInstance() {
    return InstanceHolder.getInstance();
  }

  public void recordFeedback(Context context) {
    context = context.getApplicationContext();

    SPUtil.put(context, "rate_feedback_version", feedbackVersion);
    SPUtil.put(context, "rate_feedback_time", System.currentTimeMillis());

    // The count is read as an int with default 0 and then incremented, so a stored 2 becomes 3.
    // Each put is applied separately.
    SPUtil.put(context, "rate_feedback_count",
        (int) SPUtil.get(context, "rate_feedback_count", 0) + 1);

    // The callback is copied to a local so that a reassignment between the null check and run()
    // cannot cause a NullPointerException.
    Runnable callback = completionCallback;
    if (callback != null) callback.run();
  }

  public String getStorePackage() {
    return useGooglePlay ? "com.android.vending" : null;
  }

  public int getStoreType() {
    return useGooglePlay ? 4 : 3;
  }

  /**
   * Returns false at once when rate_show is false. Otherwise it returns true if either two days
   * have passed or the installed version code is above the stored rate_version.
   */
  public final boolean shouldShowRateDialog(Context context) {
    boolean rateShow = (boolean) SPUtil.get(context, "rate_show", true);
    if (!rateShow) return false;

    // at least two days since the last prompt
    Long rateTimeLast = (Long) SPUtil.get(context, "rate_time_last", 0L);
    // The product is 172,800,000 ms, which fits in an int. When rate_time_last was never written,
    // the default 0 makes the difference the whole current epoch time, so byTime is true.
    boolean byTime = (System.currentTimeMillis() - rateTimeLast) >= 1000 * 60 * 60 * 24 * 2;

    Long rateVersionLast = (Long) SPUtil.get(context, "rate_version", 0L);
    // AppUtil returns -1 when the lookup fails, and -1 is never above the default 0.
    boolean byVersion = AppUtil.getVersionCode(context) > rateVersionLast;

    return byTime || byVersion;
  }

  public void notifyRatingChanged(float rating) {
    // The listener is copied to a local for the same null-check reason as completionCallback.
    OnRatingChangedListener listener = ratingChangedListener;
    if (listener != null) {
    listener.onRatingChanged(feedbackVersion, useGooglePlay, rating);
    }
  }

  public boolean isGuideRateHappened(Context context) {
    // A null context returns false rather than throwing.
    if (context == null) return false;

    context = context.getApplicationContext();
    return !(boolean) SPUtil.get(context, "rate_show", true);
  }

  public boolean isRateHappened(Context context) {
    if (context == null) return false;

    context = context.getApplicationContext();

    // Also counts as rated once the in-app window has recorded a nonzero shown time.
    return !(boolean) SPUtil.get(context, "rate_show", true)
        || (long) SPUtil.get(context, "ls_in_app_shown_time", 0L) != 0;
  }

  /**
   * If the rate button was clicked more than 10 seconds ago, the rating is
   * recorded as done and the guide is no longer shown.
   */
  public boolean onRateBack(Context context) {
    Long time = (long) SPUtil.get(context.getApplicationContext(), "rate_timestamp", 0L);
    // A time of 0 means nothing was recorded, or showGuideRateWindow reset it. An elapsed time of
    // exactly 10,000 ms still returns false, while 10,001 ms goes on to the click check.
    if (time == 0 || (System.currentTimeMillis() - time) <= 1000 * 10) return false;

    boolean rateClicked = (boolean) SPUtil.get(context.getApplicationContext(), "rate_clicked", false);
    // Only a recorded click writes rate_show as false, which makes shouldShowRateDialog return
    // false from then on.
    if (rateClicked){
      SPUtil.put(context.getApplicationContext(), "rate_show", false);
      return true;
    }
    return false;
  }


  public void setOnRatingChangedListener(OnRatingChangedListener ratingChangedListener) {
      this.ratingChangedListener = ratingChangedListener;
  }

   public boolean showGuideRateWindow(Activity activity, boolean useGooglePlay, Runnable completionCallback, int feedbackVersion){
      this.useGooglePlay = useGooglePlay;
      this.feedbackVersion = feedbackVersion;
      this.completionCallback = completionCallback;

      // rate_timestamp is reset before the decision so that an older click time cannot make
      // onRateBack finish the guide.
      SPUtil.put(activity.getApplicationContext(), "rate_timestamp", 0L);

      if (shouldShowRateDialog(activity.getApplicationContext())) {
         activity.startActivity(new Intent(activity, RateDialogActivity.class));
         return true;
      }
      return false;
   }

   public boolean showInAppRateWindowIfNeed(Activity activity, RateRunner runner){
      long timestamp = (long) SPUtil.get(activity.getApplicationContext(), "ls_in_app_shown_time", 0L);
      // Any nonzero time means the window has already been shown, so the runner is not asked
      // again.
      if (timestamp != 0) return false;

      if (runner != null && runner.isAvailable()){
         boolean shown = runner.showRateWindow(activity);
         // The time is saved only when the runner reports success, so a failed attempt can be
         // tried again later.
         if (shown) {
            SPUtil.put(activity.getApplicationContext(), "ls_in_app_shown_time", System.currentTimeMillis());
         }
         return shown;
      }
      return false;
   }

   /**
    * Unlike the other show methods, this one leaves feedbackVersion at its previous value.
    */
   public boolean showRate(Context context, boolean useGooglePlay, Runnable completionCallback){
      this.useGooglePlay = useGooglePlay;
      this.completionCallback = completionCallback;

      boolean should = shouldShowRateDialog(context);
      if (should) {
         Intent intent = new Intent(context, RateDialogActivity.class);
         // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
         // an Activity.
         if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         context.startActivity(intent);
      }
      return should;
   }

   /**
    * Starts the dialog without checking rate_show or the time and version gates, then resets
    * rate_feedback_count to 0.
    */
   public void showRateDialogNow(Activity activity, boolean useGooglePlay, Runnable completionCallback, int feedbackVersion){
      this.useGooglePlay = useGooglePlay;
      this.feedbackVersion = feedbackVersion;
      this.completionCallback = completionCallback;

      activity.startActivity(new Intent(activity, RateDialogActivity.class));

      SPUtil.put(activity.getApplicationContext(), "rate_feedback_count", 0);
   }

   public interface OnRatingChangedListener {
      void onRatingChanged(int versionCode, boolean useGooglePlay, float rating);
   }
}
