package com.zenrivo.watermark

import app.billing.AdFreeChecker
import app.ads.AdHelper
import android.app.Application
import com.google.android.gms.appset.AppSet
import com.google.android.gms.appset.AppSetIdInfo
import com.pika.mooner_core.Mooner
import com.welnedor.analytics.superlabanalytics.AnalyticsTracker
import com.welnedor.common.util.DevUtil
import com.welnedor.feedback.FeedbackManager
import app.core2.AppConfig
import core.CoreSdk
import datacenter.DataCenter
import datacenter.Tracker
import mediation.MediationHelper
import statistics.StatisticsTracker
import util.LanguageUtils

/**
 * App-level initializer.
 * Handles Analytics, Ad SDK, and optional component initialization.
 *
 */
object AppInitializer {



    /**
     * Initialize the Analytics SDK
     */
    private fun initAnalytics(appContext: Application) {
        // Build analytics configuration
        val config = AnalyticsTracker.Builder()
            .setAppId(AppConfig.AppConfigValues.appId())     // app ID
            .setAppSecret(AppConfig.AppConfigValues.appSecret())    // secret
            .setChannel(MarkApplication.app.channel)   // channel
            .setVersionCode(MarkApplication.app.getVersionCode().toLong()) // versionCode
            .setVersionName(MarkApplication.app.getVersionName()) // versionName
            .setLanguage(LanguageUtils.getLanguage())  // language
            .build()

        // Add the configured tracker to the DataCenter
        DataCenter.getInstance().addTracker(config)

        // Create analytics tracker
        val analyticsTracker = StatisticsTracker.Builder().build()

        // Add it to the DataCenter
        DataCenter.getInstance().addTracker(analyticsTracker)

        // Set context for analytics components
        DataCenter.getInstance().attachContext(appContext.applicationContext)

        // Configure reporter
        DataCenter.getInstance().configureReporter(appContext.applicationContext)

        // Fetch AppSetId and update analytics
        fetchAppSetId(appContext, analyticsTracker)
    }

    /**
     * Initialize the Ad SDK
     */
    private fun initAdSdk(application: Application) {
        AdHelper.initialize(application, AppInitCallback(), 10000)
    }

    /**
     * Initialize the optional SDK component
     */
    private fun initOptionalSdk(application: Application) {
        AdFreeChecker.check(application, false)
    }

    private fun initCoreSdk(application: Application) {
        CoreSdk.getInstance().init(application, AppConfig.AppConfigValues.appKey(), AppConfig.AppConfigValues.appId(), DevUtil.getDeviceId(application), LanguageUtils.getLocale(), null, MarkApplication.app.getVersionCode(), MarkApplication.app.getVersionName())
        
    }

    private fun initFeedback(application: Application) {
        FeedbackManager.getInstance().setup(application, application.getString(R.string.feedback_server_url), "FEEDBACK_APP_ID", DevUtil.getDeviceId(application), LanguageUtils.getLocale(), MarkApplication.app.channel, MarkApplication.app.getVersionCode(), MarkApplication.app.getVersionName())
    }

    /**
     * Initialize additional components
     */
    private fun initComponents() {
        MediationHelper.init()
    }

    @JvmStatic
    fun init(context: Application) {
        initAdSdk(context) // Initialize the ad SDK first
        initAnalytics(context)
        initComponents()
        initOptionalSdk(context)
        initCoreSdk(context)
        initFeedback(context)
        Mooner.initMSponge()
    }

    private fun fetchAppSetId(
        application: Application, 
        analyticsTracker: Tracker
    ) {
        val client = AppSet.getClient(application)
        client.appSetIdInfo.addOnSuccessListener { info ->
            reportAppSetId(analyticsTracker, info)
        }
    }

    private fun reportAppSetId(analyticsTracker: Tracker, info: AppSetIdInfo) {
        val appSetId = info.id
        // Update analytics component with actual AppSetId
        analyticsTracker.setAppSetId(appSetId)
    }
}
