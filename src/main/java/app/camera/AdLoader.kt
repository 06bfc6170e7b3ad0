/*
 * Keeps a small pool of preloaded interstitial ads in one shared loader. Pids rotate through three
 * configured ids and fall back to a fourth, and only one load runs at a time. A successful load
 * queues its pid in loadedPids. showAd shows the head of that queue, moves the pid to shownPids
 * and republishes the queue, and an empty queue triggers the next preload. Failed loads retry in a
 * coroutine with a growing delay.
 */
package app.camera

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import app.ads.AdHelper
import app.common.DialogHelper
import app.common.Logger
import app.core2.AppConfig
import app.billing.AdFreeChecker
import com.welnedor.mediation.sdk.util.distribution.Callback
import com.welnedor.mediation.sdk.util.distribution.MediationAdapter
import com.welnedor.mediation.sdk.util.distribution.SimpleCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.LinkedList

class AdLoader {
    /**
     * Failure counter feeding the retry delay formula; reset to 1 on every successful load.
     */
    private var retryCount = 1

    //失败预请求间隔时间s
    private var retryIntervalSec = 0L
    /**
     * Index into predPidList, kept within 0..2 by cyclePidIndex.
     */
    private var pidIndex = 0
    private var retryJob: Job? = null

    private val predPidsLiveData = MutableLiveData<List<String>>()
    private val predPidList = LinkedList<String>()

    private val loadedPids = mutableListOf<String>() // 已经加载好的广告id
    private val shownPids = mutableListOf<String>()
    /**
     * Holds at most one pid: a load starts only when this list is empty, and it is cleared on
     * success or by the retry coroutine.
     */
    private val loadingPids = mutableListOf<String>()
    private var currentActivity: Activity? = null

    companion object {
        private const val TAG = "WaterMarkInterstital"

        /**
         * SYNCHRONIZED lazy builds exactly one loader even if getInstance is first called from
         * several threads.
         */
        private val sharedInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            createInstance()
        }

        fun getInstance() = sharedInstance

        private fun createInstance() = AdLoader()
    }

    init {
        // Slots 0 to 2 are filled in order, so predPidList always has exactly three entries for
        // pidIndex to cycle through.
        predPidList.add(0, AppConfig.interstitialAdA)
        predPidList.add(1, AppConfig.interstitialAdB)
        predPidList.add(2, AppConfig.interstitialAdC)
        observePredPids()
    }

    /**
     * The index advances before the lookup, so from pidIndex 0 the first call returns slot 1's
     * pid. Once three pids are loaded or three are still marked shown, the fourth configured id is
     * returned and the index stays put.
     */
    private fun getNextPid(): String {
        val tmpPid = predPidList[pidIndex]
        if (shownPids.size >= 3 || loadedPids.size >= 3)
            return AppConfig.interstitialAdD
        cyclePidIndex()
        Logger.log(TAG, "getNoPredLoadPid value = " + predPidList[pidIndex])
        return predPidList[pidIndex]
    }

    private fun cyclePidIndex() {
        if (pidIndex >= 2) {
            pidIndex = 0
        } else {
            pidIndex++
        }
    }

    /**
     * 加载下一个ad
     */
    private fun loadNextPid(activity: Activity) {
        loadAd(activity, getNextPid(), false)
    }

    /**
     * 加载ad
     */
    private fun loadAd(activity: Activity, pid: String, showOnLoad: Boolean) {
        // Ad-free users never start a load, and a request made while another is loading is
        // dropped, not queued.
        if (AdFreeChecker.isAdFree()) return
        if (loadingPids.size <= 0) {
            loadingPids += pid
            AdHelper.loadAdWithCallback(
                activity,
                pid,
                PreloadCallback(pid = pid, showOnLoad = showOnLoad, activity = activity)
            )
        }
    }

    private fun observePredPids() {
        predPidsLiveData.observeForever {
            onPredPidsChanged(it)
        }
    }

    private fun onPredPidsChanged(it: List<String>) {
        Logger.log(TAG, "predPidsLiveData change and size == " + it.size)
        // An empty queue means the pool is used up, so a preload starts with the activity last
        // passed to showAd; before any showAd call nothing happens.
        if (it.size < 1 && currentActivity != null) {
            preloadAd(currentActivity!!)
        }
    }

    fun preloadAd(activity: Activity) {
        loadAd(activity, getNextPid(), false)
    }

    fun showInterstitial(adName: String, activity: Activity): Boolean {
        currentActivity = activity
        if (!AdHelper.canShow(adName)) {
            Logger.log(TAG, "isAdShowAble == false")
            return false
        }
        // Nothing is ready: a load is started for later use and the call reports not shown.
        if (loadedPids.isEmpty()) {
            loadNextPid(activity)
            Logger.log(TAG, "predPidList value == null")
            return false
        }
        return if (AdHelper.isLoaded(loadedPids[0])) {
            Logger.log(TAG, "show pid == " + loadedPids + "[0]")
            AdHelper.showAdWithTracking(adName, activity, null, loadedPids[0])
            val pid = loadedPids[0]
            // On close this also dismisses the loading dialog on the showing activity, besides
            // removing the pid from shownPids and releasing it.
            AdHelper.setCallback(pid, object : SimpleCallback() {
                override fun onClosed(exit: Boolean) {
                    // 展示后，releaseAd
                    Logger.log(TAG, "AdManager setCallback onClosed")
                    shownPids.remove(pid)
                    AdHelper.releaseAd(pid) // 释放
                    DialogHelper.dismissLoading(activity)
                }
            })
            // Removing the pid from loadedPids before publishing lets onPredPidsChanged see an
            // empty list and preload a replacement.
            shownPids += loadedPids[0]
            loadedPids.removeAt(0)
            predPidsLiveData.value = loadedPids
            true
        } else {
            Logger.log(TAG, "ad is not loaded")
            // The head pid is no longer ready, so it leaves the queue while another load is tried.
            loadedPids.removeAt(0)
            loadNextPid(activity)
            false
        }
    }

    private inner class PreloadCallback(
        private val pid: String,
        private val showOnLoad: Boolean,
        private val activity: Activity
    ) : Callback {

        override fun onRewarded(adapter: MediationAdapter?, step: String, rewardCount: Int) {
        }

        override fun onLoadSuccess(adapter: MediationAdapter?) {
            Logger.log(TAG, "onLoadSuccess pid = $pid")
            // Clearing loadingPids lets the next loadAd proceed.
            loadingPids.clear()
            loadedPids += pid
            predPidsLiveData.value = loadedPids
            if (showOnLoad) {
                AdHelper.showAd(activity, null, pid)
            }
            retryIntervalSec = 0L
            retryCount = 1
        }

        override fun onLoadFailure(errorCode: Int, errMsg: String) {
            Logger.log(TAG, "onLoadFailure errorCode = $errorCode ,errMsg = $errMsg")
            retryJob?.cancel()
            // Cancelling the previous job leaves at most one pending retry.
            retryJob = MainScope().launch(Dispatchers.Main) {
                loadingPids.clear()
                // The first retry after a success waits 0 s, because retryIntervalSec is 0 then.
                delay(retryIntervalSec * 1000)
                // Together with the advance inside getNextPid, the index moves two slots per
                // retry: from 0 it goes to 1 here and to 2 there.
                cyclePidIndex()
                preloadAd(activity)
                // retryCount is incremented first, giving (n-1)*n*5 seconds: 10 after the first
                // failure, then 30, 60, 100, 150, 210 and 280, and 8*9*5=360 is capped to 300.
                retryIntervalSec = (++retryCount - 1) * retryCount * 5L
                if (retryIntervalSec >= 300L) {
                    retryIntervalSec = 300L
                }
                Logger.log(TAG, "retrycount = $retryCount ,intervaltime = $retryIntervalSec")
            }
        }

        override fun onShowSuccess(adapter: MediationAdapter?) {
            Logger.log(
                TAG,
                "onShowSuccess pid = " + pid + " ,utild = " + adapter?.unitId
            )
        }

        override fun onShowFailure(adapter: MediationAdapter?, errMsg: String) {
            Logger.log(TAG, "onShowFailure errMSg = $errMsg")
        }

        override fun onClicked(adapter: MediationAdapter?) {
        }

        override fun onSkip(adapter: MediationAdapter?) {
        }

        override fun onClosed(adapter: MediationAdapter?, exit: Boolean) {
            // 展示后，releaseAd
            Logger.log(TAG, "onClosed exit = $exit")
            // Shrinking shownPids on close lets getNextPid stop returning the fallback id.
            shownPids.remove(pid)
            AdHelper.releaseAd(pid) // 释放
        }

        override fun onTick(adapter: MediationAdapter?, timeMillis: Long) {
        }
    }
}
