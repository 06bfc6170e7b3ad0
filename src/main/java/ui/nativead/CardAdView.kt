/*
 * Shows one locally defined native ad as a taller card with an icon and a background image, and
 * can also host a mediated ad loaded by placement id. init attaches the inflated root once. bindAd
 * then fills it from the ad's asset paths and text fields, picks the button label by whether pkg
 * is "upgradepro", and points the action button and background image at the same click routing.
 * loadAd fills binding.frameContainer, and once that ad reports a successful show, slideInAfterDelay
 * acts on binding.contentLayout.
 */
package ui.nativead

import android.content.res.AssetManager
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import app.ads.AdHelper
import app.binding.CardItemBinding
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
 * 卡片式广告视图
 */
class CardAdView(
    private val activity: AppCompatActivity
) : RelativeLayout(activity) {

    var nativeAd: LocalNativeAd.NativeAd? = null
    private val binding = CardItemBinding.inflate(LayoutInflater.from(activity))
    private val assets: AssetManager = activity.assets

    init {
        layoutCard()
    }

    /**
     * 布局设置（带水平边距）
     */
    private fun layoutCard() {
        // Height comes from dpToPx(activity, 200), with side margins of dpToPx(activity, 5) and
        // none at top or bottom, the reverse of the banner's spacing.
        addView(binding.root, LayoutParams(
            LayoutParams.MATCH_PARENT,
            DensityUtils.dpToPx(activity, 200)
        ).apply {
            setMargins(DensityUtils.dpToPx(activity, 5), 0,
                DensityUtils.dpToPx(activity, 5), 0)
        })
    }

    /**
     * 绑定广告数据
     */
    fun bindAd(nativeAd: LocalNativeAd.NativeAd) {
        // Both icon and bg are opened as asset paths below; assets.open throws if either is
        // missing, and by then this field is already set.
        this.nativeAd = nativeAd

        // 加载图标
        binding.iconImage.setImageBitmap(
            assets.open(nativeAd.icon).use { BitmapFactory.decodeStream(it) }
        )
        // 背景图处理
        binding.previewImage.setImageBitmap(
            assets.open(nativeAd.bg).use { BitmapFactory.decodeStream(it) }
        )

        // 多语言文本处理
        val desId = context.resources.getIdentifier(nativeAd.des_resource, "string", context.packageName)
        // Strings are looked up in context.packageName, the app's own resources; getIdentifier
        // returns 0 when nothing matches, and the literal des text is used.
        if (desId == 0) {
            binding.bodyText.setText(nativeAd.des)
        } else {
            binding.bodyText.setText(desId)
        }
        val nameId = context.resources.getIdentifier(nativeAd.name_resource, "string", context.packageName)
        if (nameId == 0) {
            binding.titleText.setText(nativeAd.name)
        } else {
            binding.titleText.setText(nameId)
        }

        // 点击事件绑定
        binding.actionButton.setOnClickListener { onInstallClick(nativeAd) }
        // Here the background image, not the icon, is the second click target.
        binding.previewImage.setOnClickListener { onContainerClick(nativeAd) }

        // 按钮文案状态切换
        if (nativeAd.pkg == "upgradepro") {
            // Only title visibility and button text change between branches; colours stay as the
            // layout defines them.
            binding.labelText.visibility = GONE
            binding.actionButton.setText(context.getString(ReserveStrings.actionUpgrade))
        } else {
            binding.labelText.visibility = VISIBLE
            binding.actionButton.setText(context.getString(ReserveStrings.actionDefault))
        }
    }

    /**
     * 安装按钮点击处理
     */
    private fun onInstallClick(ad: LocalNativeAd.NativeAd) {
        // A pkg of "upgradepro" opens the upgrade flow tagged "localNativeAd"; anything else goes
        // to CoordinateFormatter.openPackage.
        if (ad.pkg == "upgradepro") {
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
        // Same 500 ms wait and 800 argument as the banner, but applied to binding.contentLayout, which
        // ends up GONE.
        MainScope().launch(Dispatchers.Main) {
            delay(500)
            binding.contentLayout.translationY = 0f
            binding.contentLayout.animate().translationY(-DensityUtils.getScreenHeight(context).toFloat())
                .setDuration(800)
                .withEndAction {
                    binding.contentLayout.visibility = View.GONE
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

        // Uses the same pid as loadInto; only a successful show triggers the footer animation.
        AdHelper.setCallback(pid,
            object : SimpleCallback() {
                override fun onShowSuccess() {
                    slideInAfterDelay()
                }
            })
    }
}
