package datacenter

import android.content.Context

/**
 * Holds the app's trackers and hands them the application context.
 */
class DataCenter private constructor() {

    private val trackers = mutableListOf<Tracker>()

    private var context: Context? = null

    fun addTracker(tracker: Tracker) {
        trackers.add(tracker)
        context?.let { tracker.attachContext(it) }
    }

    fun attachContext(context: Context) {
        this.context = context
        trackers.forEach { it.attachContext(context) }
    }

    fun configureReporter(context: Context) {
        if (this.context == null) {
            attachContext(context)
        }
    }

    companion object {
        private val instance = DataCenter()

        @JvmStatic
        fun getInstance(): DataCenter = instance
    }
}
