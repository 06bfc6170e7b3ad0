package statistics

import android.content.Context
import android.content.SharedPreferences
import datacenter.Tracker

/**
 * The statistics tracker: keeps the device's AppSetId for the app's statistics.
 */
class StatisticsTracker private constructor() : Tracker() {

    private var preferences: SharedPreferences? = null

    override fun attachContext(context: Context) {
        preferences = context.getSharedPreferences("statistics", Context.MODE_PRIVATE)
    }

    override fun setAppSetId(appSetId: String) {
        preferences?.edit()?.putString("app_set_id", appSetId)?.apply()
    }

    class Builder {
        fun build(): StatisticsTracker = StatisticsTracker()
    }
}
