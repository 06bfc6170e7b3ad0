package com.zenrivo.watermark.view.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.base.PrefKeys
import app.billing.AdFreeChecker
import com.tencent.mmkv.MMKV
import com.zenrivo.watermark.donate.activity.SplashSubActivity

/**
 * The launcher: the first-run guide until it has been seen, then what the guide's last page opens.
 */
class LaunchActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        when {
            MMKV.defaultMMKV().getInt(PrefKeys.SHOW_SPLASH_GUIDE.key, 0) == 0 ->
                startActivity(Intent(this, SplashGuideActivity::class.java))
            !AdFreeChecker.isAdFree() -> SplashSubActivity.launch(this, isGotoMain = true)
            else -> startActivity(Intent(this, MainActivity::class.java))
        }
        finish()
    }
}
