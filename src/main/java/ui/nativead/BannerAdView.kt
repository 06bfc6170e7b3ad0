/*
 * Shows one locally defined native ad as a fixed-height card inside a RelativeLayout, and can also
 * host a mediated ad loaded by placement id. The binding is inflated and attached once in init, so
 * bindAd can be called later, and again, to refill the same views. bindAd reads the icon from app
 * assets, resolves the caption and subtitle text, and recolours the card depending on whether the
 * ad's pkg is "upgradepro". It also routes both click targets through the same logic. loadAd fills
 * binding.frameContainer and registers a callback whose show-success event starts slideInAfterDelay on
 * binding.cardLayout.
 */
package ui.nativead

import android.content.res.AssetManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import app.ads.AdHelper
import app.ads.DimenIds
import app.binding.CompactCardBinding
import app.net.DensityUtils
import app.common.CoordinateFormatter

import app.billing.AdFreeChecker
import app.reserve.ReserveStrings

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import com.zenrivo.watermark.model.LocalNativeAd
import com.welnedor.mediation.sdk.util.distribution.SimpleCallback

/**
 * 紧凑型横幅广告视图
 */
class BannerAdView(
    private val activity: AppCompatActivity,
    private val container: ViewGroup
) : RelativeLayout(activity) {

    /**
     * Holds the ad last passed to bindAd and stays null until then.
     */
    var nativeAd: LocalNativeAd.NativeAd? = null
    /**
     * Inflated without a parent, so the root carries no layout params of its own; layoutBanner
     * attaches it with explicit ones.
     */
    private val binding = CompactCardBinding.inflate(LayoutInflater.from(activity))
    private val assets: AssetManager = activity.assets

    /**
     * Property initializers and init blocks run in declaration order, so binding already exists
     * here; moving this block above binding would make layoutBanner fail.
     */
    init {
        layoutBanner()
    }

    /**
     * 布局设置
     */
    private fun layoutBanner() {
        // The root fills the width, takes its height from dpToPx(activity, 100), and gets equal
        // top and bottom margins of dpToPx(activity, 5) with no side margins.
        addView(binding.root, LayoutParams(
            LayoutParams.MATCH_PARENT,
            DensityUtils.dpToPx(activity, 100)
        ).apply {
            setMargins(0, DensityUtils.dpToPx(activity, 5), 0,
                DensityUtils.dpToPx(activity, 5))
        })
    }

    /**
     * 绑定广告数据
     */
    fun bindAd(nativeAd: LocalNativeAd.NativeAd) {
        // Stored before any view is touched, so the field is already set even if assets.open
        // throws because nativeAd.icon names no asset.
        this.nativeAd = nativeAd

        // 加载图标
        binding.iconImage.setImageBitmap(
            assets.open(nativeAd.icon).use { BitmapFactory.decodeStream(it) }
        )

        // 设置文本内容
        val desId = context.resources.getIdentifier(nativeAd.des_resource, "string", "com.superlabs.ad.reserve")
        // getIdentifier searches the fixed package named above, not context.packageName, and
        // returns 0 when no such string exists; in that case the literal des text is shown instead
        // of the resource.
        if (desId == 0) {
            binding.bodyText.setText(nativeAd.des)
        } else {
            binding.bodyText.setText(desId)
        }
        val nameId = context.resources.getIdentifier(nativeAd.name_resource, "string", "com.superlabs.ad.reserve")
        // Same fallback for the caption: a name_resource that resolves to nothing leaves nameId at
        // 0, and nativeAd.name is used.
        if (nameId == 0) {
            binding.titleText.setText(nativeAd.name)
        } else {
            binding.titleText.setText(nameId)
        }

        // 主题配色处理
        if (nativeAd.pkg == "upgradepro") {
            // The upgrade entry hides the title and swaps colours: caption and subtitle take the
            // card background colour, the icon area takes the upgrade background, and the action
            // button uses those two colours inverted.
            binding.labelText.visibility = GONE
            binding.titleText.setTextColor(ContextCompat.getColor(context, DimenIds.cardBackground))
            binding.bodyText.setTextColor(ContextCompat.getColor(context, DimenIds.cardBackground))
            binding.previewImage.setBackgroundColor(ContextCompat.getColor(context, DimenIds.upgradeBackground))
            binding.actionButton.apply {
                setText(context.getString(ReserveStrings.actionUpgrade))
                setTextColor(ContextCompat.getColor(context, DimenIds.upgradeBackground))
                setBackgroundColor(ContextCompat.getColor(context, DimenIds.cardBackground))
            }
        } else {
            // Each branch sets every property the other branch changes, so rebinding the same view
            // from an upgrade ad to a normal one fully restores title visibility and colours.
            binding.labelText.visibility = VISIBLE
            binding.titleText.setTextColor(ContextCompat.getColor(context, DimenIds.titleText))
            binding.bodyText.setTextColor(ContextCompat.getColor(context, DimenIds.descriptionText))
            binding.previewImage.setBackgroundColor(ContextCompat.getColor(context, DimenIds.cardBackground))
            binding.actionButton.apply {
                setText(context.getString(ReserveStrings.actionDefault))
                setTextColor(ContextCompat.getColor(context, DimenIds.cardBackground))
                setBackgroundColor(Color.parseColor("#00affe"))
            }
        }

        // 绑定点击事件
        binding.actionButton.setOnClickListener { onInstallClick(nativeAd) }
        // Both listeners capture the nativeAd parameter, not the field, and their handlers are
        // identical, so any routing change must be made in onInstallClick and onContainerClick
        // together.
        binding.previewImage.setOnClickListener { onContainerClick(nativeAd) }
    }

    /**
     * 安装按钮点击处理
     */
    private fun onInstallClick(ad: LocalNativeAd.NativeAd) {
        if (ad.pkg == "upgradepro") {
            // A pkg of "upgradepro" opens the in-app upgrade with the source tag "localNativeAd";
            // any other pkg is passed to CoordinateFormatter.openPackage.
            AdFreeChecker.openUpgrade(activity, "localNativeAd")
        } else {
            CoordinateFormatter.openPackage(ad.pkg, activity)
        }
    }

    /**
     * 广告容器点击处理
     */
    private fun onContainerClick(ad: LocalNativeAd.NativeAd) {
        if (ad.pkg == "upgradepro") {
            AdFreeChecker.openUpgrade(activity, "localNativeAd")
        } else {
            CoordinateFormatter.openPackage(ad.pkg, activity)
        }
    }

    /**
     * 延迟动画隐藏
     */
    fun slideInAfterDelay() {
        // Every call launches a new main-thread coroutine that waits 500 ms. The chain then
        // receives binding.cardLayout, 0f and the negative screen height, followed by 800. The block
        // given to k sets content to GONE, so it no longer takes layout space.
        MainScope().launch(Dispatchers.Main) {
            delay(500)
            binding.cardLayout.translationY = 0f
            binding.cardLayout.animate().translationY(-DensityUtils.getScreenHeight(context).toFloat())
                .setDuration(800)
                .withEndAction {
                    binding.cardLayout.visibility = View.GONE
                }.start()
        }
    }

    /**
     * 加载广告
     */
    fun loadAd(pid: String) {
        AdHelper.showAd(
            activity,
            binding.frameContainer,
            pid
        )

        // Registered under the same pid as loadInto; only onShowSuccess is overridden, so no other
        // ad event hides content.
        AdHelper.setCallback(pid,
            object : SimpleCallback() {
                override fun onShowSuccess() {
                    slideInAfterDelay()
                }
            })
    }
}
