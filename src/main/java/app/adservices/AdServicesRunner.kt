/*
 * Runs a caller-supplied function on a Context and returns its result, or null when a
 * NoClassDefFoundError shows the ad services classes are missing.
 */
package app.adservices

import android.content.Context
import android.util.Log

object AdServicesRunner {
    inline fun invokeSafely(context: Context, tag: String, manager: (Context) -> Any?): Any? {
        return try {
            manager(context)
        } catch (e: NoClassDefFoundError) {
            Log.d(tag, "Unable to find adservices code, check manifest for uses-library tag, versionS=${
                BillingListener.instance.version()}")
            null
        }
    }
}
