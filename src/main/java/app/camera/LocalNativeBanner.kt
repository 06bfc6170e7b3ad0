/*
 * Shows a banner in a container: a mediation banner when one is ready, otherwise a rotating local
 * ad read from a bundled JSON asset while the mediation ad loads. showAd is the entry point. If no
 * mediation banner is loaded, it requests one through a LoadCallback and starts a coroutine that
 * rebinds a local BannerAdView at a fixed interval. The callback cancels that loop on success and
 * resets the backoff; on failure it waits and calls showAd again, waiting longer each time. All
 * state lives in the single shared instance, so every container shares one index, one local view
 * and one retry job.
 */
package app.camera

import app.billing.AdFreeChecker
import app.ads.AdHelper
import app.common.CoordinateFormatter
import app.common.Logger
import app.core2.AppConfig
import com.google.gson.Gson
import com.zenrivo.watermark.MarkApplication
import com.zenrivo.watermark.model.LocalNativeAd
import com.welnedor.mediation.sdk.util.distribution.Callback
import com.welnedor.mediation.sdk.util.distribution.MediationAdapter
import com.welnedor.mediation.sdk.util.distribution.MediationAds
import java.io.IOException
import java.io.InputStreamReader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ui.nativead.BannerAdView
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

class LocalNativeBanner {

    /**
     * Position in the local ad list of the entry last shown; advanceAdIndex moves it before each
     * pick.
     */
    private var adIndex = 0

    /**
     * Failure counter used to derive the backoff; 1 means no failures since the last success.
     */
    private var retryCount = 1

    /**
     * Parsed once when the instance is created, so MarkApplication.instance must already exist; it
     * is null when the asset cannot be read, and then the local rotation does nothing.
     */
    private var nativeAdConfig = loadLocalNativeAd()

    /**
     * Created on the first local show and added to that container, then reused and rebound on
     * every later tick.
     */
    private var nativeAdView: BannerAdView? = null

    /**
     * Local rotation loop; onLoadSuccess cancels it.
     */
    private var retryJob: Job? = null

    /**
     * Wait before the next retry after a load failure; it starts at 0, so the first retry runs at
     * once.
     */
    private var retryIntervalSeconds = 0L

    private val lifecycle = androidx.lifecycle.MutableLiveData<Any>()

    /**
     * Receives the mediation load result for one request and keeps the container and activity so
     * it can show the ad or retry showAd.
     */
    class LoadCallback(private val pid: String, private val banner: LocalNativeBanner, private val showImmediately: Boolean, private val group: ViewGroup, private val activity: AppCompatActivity) : Callback {
        override fun onLoadSuccess(adapter: MediationAdapter?) {
            Logger.debug("WaterMarkNativeLocalBanner", "${"onLoadSuccess"} pid = ${pid}")
            banner.retryJob?.cancel()
            // With showImmediately, an existing BannerAdView as first child is told to load the
            // mediation ad into itself, and an empty container gets a fresh ad from AdHelper; any
            // other first child is left alone.
            if (showImmediately) {
                if (group.childCount > 0) {
                    val child = group.getChildAt(0)
                    if (child is BannerAdView) {
                        child.loadAd(AppConfig.bannerHomeAdId)
                    }
                } else {
                    AdHelper.showAd(activity, group, AppConfig.bannerHomeAdId)
                }
            }
            // Reset so that the next series of failures starts again with no wait.
            banner.retryIntervalSeconds = 0
            banner.retryCount = 1
        }

        override fun onLoadFailure(errorCode: Int, errMsg: String?) {
            Logger.debug("WaterMarkNativeLocalBanner", "${"onLoadFailure"} errorCode = ${errorCode} ,errMsg = ${errMsg}")
            // Backoff: retryCount goes 2, 3, 4… and the wait becomes (n-1)*n*5 seconds, giving 10,
            // 30, 60, 100, 150, 210, 280, then 360 capped at 300. Each retry uses the wait set by
            // the previous failure, so the first retry is immediate.
            MainScope().launch(Dispatchers.Main) {
                activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_DESTROY) cancel()
                })
                delay(banner.retryIntervalSeconds * 1000)
                // Retrying through showAd shows the ad if it loaded in the meantime; otherwise it
                // issues a new load with a new callback.
                banner.showAd(activity, group)
                banner.retryCount += 1
                banner.retryIntervalSeconds = (banner.retryCount - 1) * banner.retryCount * 5L
                if (banner.retryIntervalSeconds >= 300L) {
                    banner.retryIntervalSeconds = 300L
                }
                Logger.debug("WaterMarkNativeLocalBanner", "${"retrycount"} = ${banner.retryCount} ,${"intervaltime"} = ${banner.retryIntervalSeconds}")
            }
        }

        override fun onRewarded(adapter: MediationAdapter?, rewardType: String?, amount: Int) {
        }

        override fun onSkip(adapter: MediationAdapter?) {
        }

        override fun onTick(adapter: MediationAdapter?, millisUntilFinished: Long) {
        }

        override fun onShowFailure(adapter: MediationAdapter?, errMsg: String?) {
            Logger.debug("WaterMarkNativeLocalBanner", "${"onShowFailure"} errMSg = ${errMsg}")
        }

        override fun onShowSuccess(adapter: MediationAdapter?) {
            Logger.debug("WaterMarkNativeLocalBanner", "${"onShowSuccess"} pid = ${pid} ,${"utild"} = ${adapter?.unitId}")
        }

        override fun onClosed(adapter: MediationAdapter?, b: Boolean) {
        }

        override fun onClicked(adapter: MediationAdapter?) {
        }
    }

    companion object {
        /**
         * Single shared instance, created lazily under a lock.
         */
        val instance: LocalNativeBanner by kotlin.lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LocalNativeBanner()
        }
    }

    /**
     * Skips starting the loop when the container's first child is already a BannerAdView. This is
     * the case after showNativeAd has added its view to an empty container, so repeated showAd
     * calls there do not stack loops.
     */
    private fun ensureRetryLoop(activity: AppCompatActivity, group: ViewGroup) {
        if (group.childCount > 0 && group.getChildAt(0) is BannerAdView) {
            return
        }
        retryJob?.cancel()
        retryJob = launchRetryLoop(activity, group)
    }

    /**
     * Returns null and logs a warning through MediationAds when the asset cannot be opened.
     */
    private fun loadLocalNativeAd(): LocalNativeAd? {
        val assetManager = MarkApplication.instance.assets
        try {
            return assetManager.open("nativeBannner.json").use { inputStream ->
                Gson().fromJson(InputStreamReader(inputStream, Charsets.UTF_8), LocalNativeAd::class.java)
            }
        } catch (e: IOException) {
            MediationAds.w(e, "load configuration form assets failure.")
        }
        return null
    }

    private fun loadNativeAd(activity: AppCompatActivity, pid: String, group: ViewGroup, showImmediately: Boolean) {
        // Ad-free users get no request, so neither callback runs and no backoff starts.
        if (AdFreeChecker.isAdFree()) return
        AdHelper.loadAdWithCallback(activity, pid, LoadCallback(pid, this, showImmediately, group, activity))
    }

    /**
     * Wraps around: with three entries the index goes 0, 1, 2, 0.
     */
    private fun advanceAdIndex() {
        nativeAdConfig?.apply {
            if (adIndex >= list.size - 1) adIndex = 0 else adIndex++
        }
    }

    /**
     * Tries each entry once, starting after the current index. It shows the first entry whose pkg
     * isPackageInstalled rejects and that is not "upgradepro"; if none qualifies, list[0] is
     * shown. list[0] is read first, so the list must not be empty.
     */
    private fun showNativeAd(activity: AppCompatActivity, group: ViewGroup) {
        nativeAdConfig?.apply {
            var dataItem = list[0]
            for (i in 0 until list.size) {
                advanceAdIndex()
                val candidate = list[adIndex]
                if (!CoordinateFormatter.isPackageInstalled(candidate.pkg) && candidate.pkg != "upgradepro") {
                    dataItem = candidate
                    break
                }
            }
            nativeAdView = nativeAdView ?: BannerAdView(activity, group).also {
                group.addView(it)
            }
            nativeAdView?.bindAd(dataItem)
        }
    }

    private fun launchRetryLoop(activity: AppCompatActivity, group: ViewGroup): Job {
        // A configured interval of 0 falls back to 30 seconds.
        val interval = AdConfig.getLocalBannerInterval().takeIf { it != 0L } ?: 30L
        // Shows one local ad at once, then one per interval, until retryJob is cancelled.
        return CoroutineScope(Dispatchers.Main).launch {
            // NonCancellable.isActive is always true; the loop ends when delay() is cancelled.
            while (NonCancellable.isActive) {
                showNativeAd(activity, group)
                delay(interval * 1000)
            }
        }
    }

    /**
     * Shows a ready mediation banner directly. Otherwise it requests one, to be shown as soon as
     * it loads, and keeps the local rotation running in the meantime.
     */
    fun showAd(activity: AppCompatActivity, container: ViewGroup) {
        AppConfig.apply {
            if (AdHelper.isLoaded(bannerHomeAdId)) {
                AdHelper.showAd(activity, container, bannerHomeAdId)
            } else {
                loadNativeAd(activity, bannerHomeAdId, container, true)
                ensureRetryLoop(activity, container)
            }
        }
    }
}
