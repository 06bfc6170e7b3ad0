/*
 * Decides when to show the in-app rating dialog and routes the user into feedback once the rating
 * flow ends. checkRate shows the dialog at most once until onActivityResumed clears the flag. That
 * resume step may record a timestamp, which canShowRateDialog uses to hold the dialog back for two
 * days. Persistent flags live in the default MMKV store.
 */
package app.camera

import com.welnedor.feedback.FeedbackManager
import android.app.Activity
import app.common.Logger
import com.mibezo.ratelib.RateManager
import com.zenrivo.watermark.MarkApplication
import com.tencent.mmkv.MMKV
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle

object AppReviewManager {
    private const val TAG = "RateUseHelperTAG"
    private var rateDialogShown = false
    private val storage = MMKV.defaultMMKV()
    private var rateEnabled = true

    init {
        val rateHidden = RateManager.getInstance().isRateHidden(MarkApplication.instance)

        // Computed once at first use; later feedback visits change the stored flag but not this
        // field.
        rateEnabled = !hasEnteredFeedback() && !rateHidden
    }

    fun showFeedback(activity: Activity) {
        FeedbackManager.getInstance().openFeedbackPage(activity)
        markFeedbackEntered()
    }

    private fun hasEnteredFeedback(): Boolean = storage.getBoolean("enter_feed_back", false)

    private fun markFeedbackEntered() {
        storage.putBoolean("enter_feed_back", true)
    }

    private fun tryShowRate(activity: AppCompatActivity) {
        if (!rateEnabled) return

        if (rateDialogShown) return

        if (!activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return

        if (!activity.isDestroyed && !activity.isFinishing){
            // Set before posting so repeated checks cannot queue a second dialog before this one
            // appears.
            rateDialogShown = true
            activity.runOnUiThread(Runnable { requestRate(activity) })
        }
    }

    private fun requestRate(activity: AppCompatActivity){
        RateManager.getInstance().launchRateDialog(
            activity,
            true,
            { onRateFlowDone(activity) },
            MarkApplication.instance.getVersionCode()
        )
    }

    private fun onRateFlowDone(activity: AppCompatActivity){
        showFeedback(activity)
    }

    fun canShowRateDialog(): Boolean {
        val rateHidden = RateManager.getInstance().isRateHidden(MarkApplication.instance)

        val isEnterFeedBack = hasEnteredFeedback()

        val backresult_no_sucess_time = storage.getLong(
            "result_back_nosucess",
            0
        )

        if (backresult_no_sucess_time != 0L) {
            // 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms, i.e. 48 hours; a timestamp stored 30 hours
            // ago yields false, one from 49 hours ago yields true.
            var new_over = System.currentTimeMillis() - backresult_no_sucess_time > 2 * 24 * 60 * 60 * 1000L

            Logger.debug(TAG, "isCanShow over = $new_over")

            return !isEnterFeedBack && !rateHidden && new_over
        }
        return !isEnterFeedBack && !rateHidden
    }

    fun onActivityResumed(activity: Activity) {
        if (rateDialogShown) {
            // Cleared on the first resume after the dialog so a later checkRate can show it again.
            rateDialogShown = false
            val onrateBack = RateManager.getInstance().isRatePromptDue(activity)
            val isjumpGp = RateManager.getInstance().hasRateTimestamp(activity)

            Logger.debug(TAG ,"onResultActivityResume onRateBack = $onrateBack isjumpGp = $isjumpGp",)

            if (!onrateBack && isjumpGp){
                Logger.debug(TAG ,"onResultActivityResume RESULT_BACK_NOSUCESS",)

                storage.putLong("result_back_nosucess", System.currentTimeMillis())
            }
        }
    }

    fun checkRate(activity: AppCompatActivity) {
        tryShowRate(activity)
    }
}
