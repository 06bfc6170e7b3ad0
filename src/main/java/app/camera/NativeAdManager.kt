/*
 * Keeps a small queue of preloaded native ads, shows them into caller-supplied containers, and
 * falls back to a bundled local card ad whenever no loaded ad is ready. Loads go through
 * loadWithPid, which allows only one request in flight at a time. A successful load appends the
 * pid to predPids and republishes it through predPidsLiveData. Showing an ad moves the pid from
 * predPids to shownPids. When predPids empties and showAdWithFlag has recorded an activity, the
 * observer starts the next preload. Failed loads retry on a coroutine with a growing delay capped
 * at 300 seconds.
 */
package app.camera

import app.billing.AdFreeChecker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ui.nativead.CardAdView
import app.ads.AdHelper
import app.common.CoordinateFormatter
import app.common.Logger
import app.core2.AppConfig
import android.content.res.AssetManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import android.view.ViewGroup
import com.google.gson.Gson
import com.zenrivo.watermark.MarkApplication
import com.zenrivo.watermark.model.LocalNativeAd
import com.welnedor.mediation.sdk.util.distribution.Callback
import com.welnedor.mediation.sdk.util.distribution.MediationAdapter
import com.welnedor.mediation.sdk.util.distribution.MediationAds
import com.welnedor.mediation.sdk.util.distribution.SimpleCallback
import java.io.IOException
import java.io.InputStreamReader
import kotlin.LazyThreadSafetyMode
import kotlin.text.Charsets

class NativeAdManager {

    companion object {
        /**
         * A synchronized lazy delegate means only one instance is ever created, even if
         * getInstance is first called from several threads at once.
         */
        private val sharedInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            NativeAdManager()
        }

        fun getInstance() = sharedInstance
    }

    /**
     * The same predPids list object is written here on every change; LiveData's setValue
     * dispatches to observers even when the reference is unchanged.
     */
    private val predPidsLiveData = MutableLiveData<MutableList<String>>()
    private val predPids: MutableList<String> = mutableListOf()
    private val shownPids: MutableList<String> = mutableListOf()
    /**
     * Holds at most one pid; while it is non-empty, loadWithPid returns at once, so only one load
     * is ever in flight.
     */
    private val pendingPids: MutableList<String> = mutableListOf()
    private val configPids: MutableList<String> = mutableListOf()

    private var retryJob: Job? = null
    /**
     * Used in the retry formula together with retryIntervalTime; both are reset to 1 and 0 on a
     * successful load.
     */
    private var retryCount: Int = 1

    /**
     * Measured in seconds; it is multiplied by 1000 before being passed to the delay call.
     */
    private var retryIntervalTime: Long = 0

    private var lastShownPid: String = ""

    private var localNativeAd: LocalNativeAd? = null
    private var callback: SimpleCallback? = null
    private var attachedActivity: AppCompatActivity? = null

    /**
     * Stays within 0..2 and indexes the three entries of configPids; advancePidIndex wraps it back
     * to 0.
     */
    private var pidIndex: Int = 0

    /**
     * Cursor into the local ad list; it persists between calls so successive fallbacks rotate
     * through the entries.
     */
    private var adIndex: Int = 0

    init {
        // The indices 0..2 added here are the only range pidIndex ever takes.
        configPids.add(0, AppConfig.nativeAdA)
        configPids.add(1, AppConfig.nativeAdB)
        configPids.add(2, AppConfig.nativeAdC)

        observePredPids()

        localNativeAd = loadLocalNativeAd()

        callback = object : SimpleCallback() {
            override fun onShowFailure(error: String?) {
                super.onShowFailure(error)
            }

        }
    }

    private fun loadLocalNativeAd(): LocalNativeAd? {
        val assetManager: AssetManager = MarkApplication.instance.assets
        // If the asset cannot be opened, this returns null; every later local-fallback call then
        // does nothing because it goes through localNativeAd?.apply.
        return try {
            InputStreamReader(assetManager.open("nativead.json"), Charsets.UTF_8).use { reader ->
                Gson().fromJson(
                    reader,
                    LocalNativeAd::class.java
                )
            }
        } catch (e: IOException) {
            MediationAds.w(e, "load configuration form assets failure.")
            null
        }
    }

    private fun observePredPids() {
        predPidsLiveData.observeForever {
            Logger.log(
                "WaterMarkNativeLocalLocal",
                "predPidsLiveData change and size == ${it.size}"
            )

            // This fires only once the last preloaded ad has been consumed. attachedActivity is
            // set only by showAdWithFlag, so without that call no automatic refill happens.
            if (it.size < 1) {
                attachedActivity?.let {
                    requestAdForActivity(it)
                }
            }
        }
    }

    fun requestAdForActivity(attachActivity: AppCompatActivity) {
        loadWithPid(
            attachActivity,
            chooseNextPid(),
            null,
            false
        )
    }

    // Rotates through the configured pids while fewer than three ads are cached or shown
    private fun chooseNextPid(): String {
        // The index is advanced before it is read. Starting from pidIndex 0, the first pid
        // returned is configPids[1], followed by configPids[2], configPids[0] and so on.
        var pid: String = configPids[pidIndex]

        if (predPids.size < 3 && shownPids.size < 3) {
            advancePidIndex()
            Logger.log(
                "WaterMarkNativeLocalLocal",
                "getNoPredLoadPid value = ${configPids[pidIndex]}"
            )

            pid = configPids[pidIndex]
        } else {
            // Once three or more ads are cached or shown, every request uses the fixed fourth pid
            // instead of the rotation.
            pid = AppConfig.nativeAdD
        }
        return pid


    }

    private fun advancePidIndex() {
        if (pidIndex >= 2) {
            pidIndex = 0
        } else {
            pidIndex++
        }
    }

    private fun loadWithPid(
        attachActivity: AppCompatActivity,
        pid: String,
        adContainer: ViewGroup?,
        isShown: Boolean
    ) {
        // The isShown parameter is not read inside this method; only adContainer changes
        // behaviour, through onShowFailure.
        if (AdFreeChecker.isAdFree()) return
        if (pendingPids.size > 0) return

        pendingPids.add(pid)

        Logger.log("WaterMarkNativeLocalLocal", "loadWithPid pid = $pid")

        AdHelper.loadAdWithCallback(attachActivity, pid, object : Callback {
            override fun onShowSuccess(adapter: MediationAdapter?) {
                Logger.log(
                    "WaterMarkNativeLocalLocal",
                    "onShowSuccess pid = $pid ,utild = ${adapter?.unitId}"
                )

            }

            override fun onLoadSuccess(adapter: MediationAdapter?) {
                Logger.log("WaterMarkNativeLocalLocal", "onLoadSuccess pid = $pid")
                retryJob?.cancel()
                // Clearing the pending slot here is what lets the next loadWithPid call through.
                pendingPids.clear()
                predPids.add(pid)
                // Publishing a non-empty list does not trigger a reload, because the observer
                // reacts only when the size is below 1.
                predPidsLiveData.value = predPids

                retryIntervalTime = 0
                retryCount = 1
            }

            override fun onLoadFailure(errorCode: Int, errMsg: String?) {
                Logger.log(
                    "WaterMarkNativeLocalLocal",
                    "onLoadFailure errorCode = $errorCode ,errMsg = $errMsg"
                )
                // Cancelling any earlier retry ensures that only one delayed retry job exists at a
                // time.
                retryJob?.cancel()

                retryJob = MainScope().launch(Dispatchers.Main) {
                    pendingPids.clear()


                    // The first retry runs with no delay. Each later one grows as (n-1)*n*5
                    // seconds: 10, 30, 60, 100, 150, 210, 280, then 360, which is capped to 300.
                    delay(retryIntervalTime * 1000)
                    // This advances pidIndex once here. requestAdForActivity calls chooseNextPid,
                    // which advances it again while fewer than three ads are cached or shown.
                    advancePidIndex()
                    requestAdForActivity(attachActivity)
                    retryCount++
                    retryIntervalTime = (retryCount - 1) * retryCount * 5L

                    // The cap applies from the eighth retry onward (retryCount 9). After that,
                    // every retry waits 300 seconds.
                    if (retryIntervalTime >= 300) {
                        retryIntervalTime = 300L
                    }
                    Logger.log(
                        "WaterMarkNativeLocalLocal",
                        "retrycount = $retryCount ,intervaltime = $retryIntervalTime"
                    )


                }

            }

            override fun onShowFailure(adapter: MediationAdapter?, errMsg: String?) {
                Logger.log("WaterMarkNativeLocalLocal", "onShowFailure errMSg = $errMsg")
                // The local card is added only when a container was supplied. Background preloads
                // pass null, so they never touch the UI.
                adContainer?.apply {
                    addLocalNativeAd(attachActivity, this)
                }
            }

            override fun onRewarded(adapter: MediationAdapter?, type: String?, amount: Int) {
            }

            override fun onTick(adapter: MediationAdapter?, millisUntilFinished: Long) {
            }

            override fun onSkip(adapter: MediationAdapter?) {
            }

            override fun onClicked(adapter: MediationAdapter?) {
            }

            override fun onClosed(adapter: MediationAdapter?, exit: Boolean) {
                val pid = adapter?.pid
                Logger.log("WaterMarkNativeLocalLocal", "onClosed $pid exit = $exit")
                // Removing the closed pid frees a slot, so chooseNextPid can return to rotating
                // through the configured pids.
                pid?.apply {
                    shownPids.remove(this)
                }
            }

        })
    }

    fun showAdWithFlag(
        activity: AppCompatActivity,
        container: ViewGroup,
        isContain: Boolean
    ) {
        // This is stored before the ad-free check, so the LiveData observer can use the activity
        // even when no ad is shown now.
        if (attachedActivity !== activity) {
            activity.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        source.lifecycle.removeObserver(this)
                        if (attachedActivity === activity) attachedActivity = null
                    }
                }
            })
        }
        attachedActivity = activity
        if (AdFreeChecker.isAdFree()) return

        if (predPids.size > 0) {
            if (AdHelper.isLoaded(predPids[0])) {
                Logger.log("WaterMarkNativeLocalLocal", "show pid == ${predPids[0]}")

                // Only a leftover local CardAdView placeholder is cleared here. Any other existing
                // child is left in place beneath the new ad.
                if (container.childCount > 0) {
                    val view = container.getChildAt(0)
                    if (view is CardAdView) {
                        container.removeAllViews()
                    }
                }

                // The previously shown pid is removed from shownPids when it is replaced, keeping
                // that list from growing with every show.
                shownPids.remove(lastShownPid)

                AdHelper.showAd(activity, container, predPids[0])
                AdHelper.setCallback(predPids[0], object : SimpleCallback() {
                    override fun onShowFailure(error: String?) {
                        Logger.log("WaterMarkNativeLocalLocal", "onShowFailure errMSg = $error")
                        container?.apply {
                            addLocalNativeAd(activity, this)
                        }
                    }

                })

                // The front of the queue is consumed in order: it is recorded as last shown,
                // marked as shown, then removed. If the queue becomes empty, the publish below
                // triggers a new preload.
                lastShownPid = predPids[0]
                shownPids.add(predPids[0])
                predPids.removeAt(0)

                predPidsLiveData.value = predPids
            } else {
                Logger.log("WaterMarkNativeLocalLocal", "ad is not loaded")
                addLocalNativeAd(activity, container)
                // A false isContain leads requestAdWithFlag to load with a null container, so a
                // failed load cannot stack a second local card.
                requestAdWithFlag(activity, container, isContain)
            }
        } else {
            Logger.log("WaterMarkNativeLocalLocal", "predPidList value == null")
            addLocalNativeAd(activity, container)
            requestAdWithFlag(activity, container, isContain)
        }
    }

    fun showAd(
        activity: AppCompatActivity,
        container: ViewGroup
    ) {
        if (AdFreeChecker.isAdFree()) return

        if (predPids.size > 0) {
            if (AdHelper.isLoaded(predPids[0])) {
                Logger.log("WaterMarkNativeLocalLocal", "show pid == ${predPids[0]}")

                if (container.childCount > 0) {
                    val view = container.getChildAt(0)
                    if (view is CardAdView) {
                        // Unlike showAdWithFlag, a CardAdView placeholder is handed the pid here.
                        // The container is then emptied regardless of what the child was.
                        view.loadAd(predPids[0])
                    }
                    container.removeAllViews()
                }

                shownPids.remove(lastShownPid)

                AdHelper.showAd(activity, container, predPids[0])
                AdHelper.setCallback(predPids[0], object : SimpleCallback() {
                    override fun onShowFailure(error: String?) {
                        Logger.log("WaterMarkNativeLocalLocal", "onShowFailure errMSg = $error")
                        container?.apply {
                            addLocalNativeAd(activity, this)
                        }
                    }

                })

                lastShownPid = predPids[0]
                shownPids.add(predPids[0])
                predPids.removeAt(0)

                predPidsLiveData.value = predPids
            } else {
                Logger.log("WaterMarkNativeLocalLocal", "ad is not loaded")

                addLocalNativeAd(activity, container)

                requestAd(activity, container)

            }
        } else {

            // This request passes the container, so a later show failure on the loaded ad adds
            // another local card to it.
            requestAd(activity, container)

            Logger.log("WaterMarkNativeLocalLocal", "predPidList value == null")

            addLocalNativeAd(activity, container)
        }
    }

    private fun requestAd(attchActivity: AppCompatActivity, adContainer: ViewGroup?) {
        // This always passes isShown as false, but the container is still forwarded.
        loadWithPid(attchActivity, chooseNextPid(), adContainer, false)
    }

    private fun requestAdWithFlag(
        attchActivity: AppCompatActivity,
        adContainer: ViewGroup?,
        isShown: Boolean
    ) {
        if (AdFreeChecker.isAdFree()) return

        if (isShown) {
            loadWithPid(attchActivity, chooseNextPid(), adContainer, true)

        } else {
            loadWithPid(attchActivity, chooseNextPid(), null, false)

        }
    }

    // Adds a local fallback ad, skipping entries whose app is already installed
    private fun addLocalNativeAd(attchActivity: AppCompatActivity, adContainer: ViewGroup) {
        Logger.log("WaterMarkNativeLocalLocal", "addLocalNativeAd")
        localNativeAd?.apply {
            // This needs a non-empty list, since entry 0 is read before the loop. It is also the
            // fallback when every entry is installed or marked upgradepro.
            var targetAd = this.list[0]
            // The loop makes exactly list.size steps, so every entry is checked once, starting
            // just after the previous pick. For example, with three entries and adIndex at 0, it
            // checks 1, 2, then 0.
            for (i in 0 until this.list.size) {
                advanceAdIndex()
                val currentAd = this.list[adIndex]
                if (!CoordinateFormatter.isAppInstalled(currentAd.pkg) && !currentAd.pkg.equals("upgradepro")) {
                    targetAd = currentAd
                    break
                }
            }

            // A new card view is added on every call; nothing here removes earlier children from
            // the container.
            val adView = CardAdView(attchActivity)
            adView.bindAd(targetAd)
            Logger.log("WaterMarkNativeLocalLocal", "addLocalNativeAd addview")
            adContainer.addView(adView)
        }
    }

    private fun advanceAdIndex() {
        localNativeAd?.apply {
            // This wraps to 0 after the last entry. With an empty or single-entry list, the index
            // stays at 0.
            if (adIndex >= this.list.size - 1) {
                adIndex = 0
            } else {
                adIndex++
            }
        }
    }

}
