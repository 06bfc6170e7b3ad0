package datacenter

import android.content.Context

/**
 * A tracker that the DataCenter holds: it gets the application context and the AppSetId once known.
 */
abstract class Tracker {

    open fun attachContext(context: Context) {
    }

    open fun setAppSetId(appSetId: String) {
    }
}
