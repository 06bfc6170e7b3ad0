/*
 * Hosts the home screen: a settings button, a paywall button, and a ViewPager2 whose page count
 * comes from the resource-id view model, with only the first page holding MainFragment. onCreate
 * registers for EventBus events, starts ad preloading and the ad config fetch, and watches premium
 * state. initData wires the views, builds the pager and then sets up the native banner. A second
 * back press within two seconds sends the user to the launcher instead of finishing.
 */
package com.zenrivo.watermark.view.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.ads.LayoutIds
import app.ads.StringIds
import com.welnedor.analytics.superlabanalytics.AnalyticsTracker
import app.core2.BaseEditActivity
import app.billing.AdFreeChecker
import app.common.Logger
import app.main.MainFragment
import app.camera.AdConfig
import app.camera.AdLoader
import app.camera.LocalNativeBanner
import app.camera.NativeAdManager
import app.camera.PlacesManager
import app.manager.PremiumManager
import app.net.DensityUtils
import app.viewmodel.ResourceIdViewModel
import com.zenrivo.watermark.activity.SettingFragmentAct
import com.zenrivo.watermark.model.EventMainShowIntertital
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The layout id defaults to the main layout and reaches the base class through getLayoutId.
 */
class MainActivity(private val layoutId: Int = LayoutIds.activity_main) : BaseEditActivity() {

    private lateinit var setting: AppCompatImageView
    private lateinit var mainPro: AppCompatImageView
    private lateinit var viewPager: ViewPager2

    /**
     * Time in milliseconds of the last back press that showed the exit hint; starting at 0 means
     * the first press always shows it.
     */
    private var lastBackPressTime = 0L


    override fun getLayoutId(): Int = layoutId

    override fun initData(savedInstanceState: Bundle?) {
        // The forced non-null lookups throw if the layout lacks any of these views.
        setting = findViewById<AppCompatImageView>(LayoutIds.setting)!!
        mainPro = findViewById<AppCompatImageView>(LayoutIds.main_pro)!!
        viewPager = findViewById<ViewPager2>(LayoutIds.viewPager)!!
        mainPro.setOnClickListener {
            AdFreeChecker.openPaywall(
                this, "mainPage"
            )

            AnalyticsTracker.logEvent("main_sub")
        }

        setting.setOnClickListener {
            startActivity(Intent(this, SettingFragmentAct::class.java))
            AnalyticsTracker.logEvent("main_setting")
        }

        Logger.log("getMainScreenHeight","height = ${DensityUtils.getScreenHeight(this)}")

        Logger.log(
            "getMainScreenHeight",
            "height dp= ${DensityUtils.pxToDp(this, DensityUtils.getScreenHeight(this))}"
        )
        PlacesManager.instance.initPlaces()
        setupViewPager()
    }

    private fun setupViewPager() {
        val adapter = object : FragmentStateAdapter(this) {
            // The page count tracks the size of the view model's resource-id list, so the view
            // model must already be the ResourceIdViewModel set in initViewModel or this cast
            // fails.
            override fun getItemCount(): Int =
                (getViewModel() as ResourceIdViewModel).getResourceIds().size

            override fun createFragment(position: Int): Fragment {
                // Only position 0 gets MainFragment; every other position gets an empty Fragment.
                return if (position == 0) {
                    MainFragment()
                } else {
                    Fragment()
                }
            }
        }
        viewPager.setAdapter(adapter)
        setupBanner()
    }


    private fun setupBanner() {

        // The banner is shown only when neither first-install no-ad mode nor ad-free status
        // applies; otherwise its container is hidden.
        if (!AdConfig.isFirstInstallNoAd && !AdFreeChecker.isAdFree()) {
            val screenHeightDp =
                DensityUtils.pxToDp(this, DensityUtils.getScreenHeight(this))
            val bannerHeightDp = 100

            val container = findViewById<FrameLayout>(LayoutIds.banner_container)!!

            // -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so the container spans its parent's
            // width.
            val matchWidth = -1
            val heightDp = bannerHeightDp
            val heightPx = DensityUtils.dpToPx(this, heightDp)

            // Reassigning the params object makes the container request a new layout with its
            // changed size.
            val params = container.layoutParams
            params.width = matchWidth
            params.height = heightPx
            container.layoutParams = params

            LocalNativeBanner.instance.showAd(this, container)
        } else {
            findViewById<FrameLayout>(LayoutIds.banner_container)!!.setVisibility(View.GONE)
        }

    }


    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // Presses at 10000 and 11500 ms are 1500 ms apart, so the second one exits; presses at
        // 10000 and 12500 ms are 2500 ms apart, so the hint shows again and the timer restarts.
        if (currentTime - lastBackPressTime > 2000) {
            Toast.makeText(
                this, StringIds.back_exit_hint, Toast.LENGTH_SHORT
            ).show()
            lastBackPressTime = currentTime
        } else {
            exitToHome()
        }
    }


    /**
     * A HOME intent brings the launcher forward and leaves this activity in the background; if
     * starting it throws, the activity finishes instead.
     */
    private fun exitToHome() {
        try {
            val intent = Intent().apply {
                action = Intent.ACTION_MAIN
                addCategory(Intent.CATEGORY_HOME)
            }
            startActivity(intent)
        } catch (e: Exception) {
            finish()
        }
    }

    /**
     * The event arrives on the main thread, and the handler posts to that thread's looper, so the
     * interstitial named by the event shows there 200 ms later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showMainItertial(eventUpdateSavePic: EventMainShowIntertital) {
        Handler().postDelayed({
            AdLoader.getInstance().showInterstitial(
                eventUpdateSavePic.adName, this
            )
        }, 200)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The observer is bound to this activity's lifecycle; a true value applies premium, and a
        // false value does nothing.
        PremiumManager.instance.premiumLiveData().observe(this) { isPremium ->
            if (isPremium) {
                PremiumManager.instance.applyPremium(this)
            }
        }
        // The guard avoids registering the same subscriber twice, which EventBus rejects with an
        // exception; the registration is undone in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        AdLoader.getInstance().preloadAd(this)
        AdConfig.fetchConfig(this) {}
        NativeAdManager.getInstance().requestAdForActivity(this)

    }


    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()

    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume, so turning ad-free on while away hides the banner; this check
        // only hides it and never shows it again.
        if (AdFreeChecker.isAdFree()) {
            findViewById<FrameLayout>(LayoutIds.banner_container)!!.setVisibility(View.GONE)
        }
    }


    /**
     * Supplies the ResourceIdViewModel that the pager adapter's getItemCount casts to.
     */
    override fun initViewModel(viewProvider: ViewModelProvider) {
        setViewModel(viewProvider.get(ResourceIdViewModel::class.java))
    }

    override fun initObservers() {}

}
