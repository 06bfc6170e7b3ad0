package app.common

import android.app.Activity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/**
 * Dialogs shown over the screens: dismissLoading closes the loading dialog (tag "loading") of an activity.
 */
object DialogHelper {

    @JvmStatic
    fun dismissLoading(activity: Activity) {
        val dialog = (activity as? FragmentActivity)?.supportFragmentManager?.findFragmentByTag("loading")
        (dialog as? DialogFragment)?.dismissAllowingStateLoss()
    }
}
