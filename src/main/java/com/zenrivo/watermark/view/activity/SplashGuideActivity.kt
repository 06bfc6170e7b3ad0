/*
 * Runs a three-page intro that the user moves through only with a bottom button, then hands off to
 * either a subscription screen or the main screen. initData builds the pager, the indicator and
 * the button handler. The handler's local page counter drives both the paging and the exit through
 * openNextScreen.
 */
package com.zenrivo.watermark.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.billing.AdFreeChecker
import app.core2.BaseActivity
import app.base.PrefKeys
import app.binding.ViewPagerBinding
import app.main.IntroPageFragment
import app.net.DensityUtils
import app.helper.StatusBarHelper
import com.zenrivo.watermark.R
import com.zenrivo.watermark.donate.activity.SplashSubActivity
import com.tencent.mmkv.MMKV
import com.zhpan.indicator.IndicatorView

class SplashGuideActivity : BaseActivity() {

    /**
     * Assigned in getLayoutView and read throughout initData, so getLayoutView has to run before
     * initData.
     */
    lateinit var binding: ViewPagerBinding

    fun onPreInit() {
    }

    override fun getLayoutView(): View {
        binding = ViewPagerBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initData(savedInstanceState: Bundle?) {
        StatusBarHelper.setupTransparent(this)
        StatusBarHelper.setStatusBarColor(this, ContextCompat.getColor(this, R.color.bg_guide))
        // The page count is fixed at 3, which matches the last index 2 checked by the button
        // handler, so change both together.
        val adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = 3
            override fun createFragment(position: Int): Fragment = IntroPageFragment.newInstance(position)
        }
        binding.viewPager.adapter = adapter
        val indicatorView =
            findViewById<IndicatorView>(R.id.custom_indicator_default)
        indicatorView.setSliderColor(
            ContextCompat.getColor(this, R.color.SecondaryColor_100),
            ContextCompat.getColor(this, R.color.SecondaryColor_25)
        )
        indicatorView.setSliderWidth(DensityUtils.dpToPx(this, 8f), DensityUtils.dpToPx(this, 21f))
        indicatorView.setSliderHeight(DensityUtils.dpToPx(this, 8f))
        indicatorView.setSlideMode(4)
        indicatorView.setIndicatorStyle(4)
        // Indicator orientation is changed only for right-to-left layouts; otherwise it keeps its
        // default.
        val isRtl = indicatorView.getResources().getConfiguration().layoutDirection == View.LAYOUT_DIRECTION_RTL
        if (isRtl) {
            indicatorView.setOrientation(3)
        }
        indicatorView.setupWithViewPager(binding.viewPager)

        // The button advances through the pages; on the last page it leaves the guide
        var currentIndex = 0
        // currentIndex starts at 0, taps move it to 1 and then 2, and a tap while it is at 2
        // leaves the guide instead of paging.
        binding.bottomLayout.setOnClickListener {
            if (currentIndex == 2) {
                openNextScreen()
            } else {
                currentIndex++
                binding.viewPager.setCurrentItem(currentIndex, true)
            }
        }

        // Swiping is off so only the button can move the pager, which keeps currentIndex equal to
        // the page shown.
        binding.viewPager.isUserInputEnabled = false
        // The guide is flagged as shown as soon as it opens, not when the user reaches the end.
        MMKV.defaultMMKV().putInt(PrefKeys.SHOW_SPLASH_GUIDE.key, 1)
    }

    override fun initViewModel(viewModelProvider: ViewModelProvider) {
    }

    override fun initObservers() {
    }

    /**
     * Users without ad-free status go to the subscription screen with isGotoMain set, and others
     * go straight to MainActivity. The guide finishes in both cases.
     */
    private fun openNextScreen() {
        val isAdFree = AdFreeChecker.isAdFree()

        if (!isAdFree) {
            SplashSubActivity.launch(this, isGotoMain = true)
        } else {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
        }
        finish()
    }

    /**
     * Left empty, so Back neither closes the guide nor goes back a page.
     */
    override fun onBackPressed() {
    }
}
