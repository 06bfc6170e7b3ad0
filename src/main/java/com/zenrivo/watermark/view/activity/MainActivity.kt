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
import app.ads.StringRes
import app.ads.ViewIds
import app.analytics.AnalyticsTracker
import app.base.BaseEditActivity
import app.billing.AdFreeChecker
import app.log.Logger
import app.main.MainFragment
import app.manager.AdConfig
import app.manager.AdLoader
import app.manager.BannerAdLoader
import app.manager.NativeAdManager
import app.manager.PlacesManager
import app.manager.PremiumManager
import app.net.DensityUtils
import app.viewmodel.ResourceIdViewModel
import com.zenrivo.watermark.model.EventMainShowIntertital
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity(private val layoutId: Int = LayoutIds.activity_main) : BaseEditActivity() {

    private lateinit var setting: AppCompatImageView
    private lateinit var mainPro: AppCompatImageView
    private lateinit var viewPager: ViewPager2

    private var lastBackPressTime = 0L


    override fun getLayoutResId(): Int = layoutId

    override fun initViews(savedInstanceState: Bundle?) {
        setting = findViewById(ViewIds.setting)
        mainPro = findViewById(ViewIds.main_pro)
        viewPager = findViewById(ViewIds.viewPager)
        mainPro.setOnClickListener {
            AdFreeChecker.openPaywall(
                this, "mainPage"
            )

            AnalyticsTracker.logEvent("main_sub")
        }

        setting.setOnClickListener {
            startActivity(Intent(this, SettingActivity::class.java))
            AnalyticsTracker.logEvent("main_setting")
        }

        Logger.log("getMainScreenHeight","height = ${DensityUtils.getScreenHeight(this)}")

        Logger.log(
            "getMainScreenHeight",
            "height dp= ${DensityUtils.pxToDp(this, DensityUtils.getScreenHeight(this))}"
        )
        PlacesManager.instance.load()
    }

    override fun setupViewPager() {
        val adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int =
                getMainViewModel()?.resourceIds?.size!!

            override fun createFragment(position: Int): Fragment {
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

        if (!AdConfig.isAdHidden() && !AdFreeChecker.isAdFree()) {
            val screenHeightDp =
                DensityUtils.pxToDp(this, DensityUtils.getScreenHeight(this))
            val bannerHeightDp = 100

            val container = findViewById<FrameLayout>(ViewIds.banner_container)

            val matchWidth = -1
            val heightDp = bannerHeightDp
            val heightPx = DensityUtils.dpToPx(this, heightDp)

            val params = container.layoutParams
            params.width = matchWidth
            params.height = heightPx
            container.layoutParams = params

            BannerAdLoader.instance.loadBanner(this, container)
        } else {
            findViewById<FrameLayout>(ViewIds.banner_container).setVisibility(View.GONE)
        }

    }


    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastBackPressTime > 2000) {
            Toast.makeText(
                this, StringRes.back_exit_hint, Toast.LENGTH_SHORT
            ).show()
            lastBackPressTime = currentTime
        } else {
            exitToHome()
        }
    }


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

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showMainItertial(eventUpdateSavePic: EventMainShowIntertital) {
        Handler().postDelayed({
            AdLoader.instance.showInterstitial(
                eventUpdateSavePic.adName, this
            )
        }, 200)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        PremiumManager.instance.premiumLiveData().observe(this) { isPremium ->
            if (isPremium) {
                PremiumManager.instance.applyPremium(this)
            }
        }
        setupExtras()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        AdLoader.instance.attach(this)
        AdConfig.setup(this) {}
        NativeAdManager.instance.load(this)

    }


    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onResume() {
        super.onResume()

        if (AdFreeChecker.isAdFree()) {
            findViewById<FrameLayout>(ViewIds.banner_container).setVisibility(View.GONE)
        }
    }


    override fun bindViewModel(viewProvider: ViewModelProvider) {
        setViewModel(viewProvider.get(ResourceIdViewModel::class.java))
    }

}
