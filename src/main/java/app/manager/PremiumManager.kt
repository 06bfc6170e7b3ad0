package app.manager

import android.app.Activity
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.billing.AdFreeChecker
import com.zenrivo.watermark.R

/**
 * The premium (ad-free) state as LiveData for the screens; applyPremium takes the ads off a screen.
 */
class PremiumManager {

    companion object {
        val instance: PremiumManager by lazy { PremiumManager() }
    }

    fun premiumLiveData(): LiveData<Boolean> = MutableLiveData(AdFreeChecker.isAdFree())

    fun applyPremium(activity: Activity) {
        activity.findViewById<View>(R.id.banner_container)?.visibility = View.GONE
    }
}
