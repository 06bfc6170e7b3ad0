package app.helper

import android.app.Activity
import android.view.View
import org.greenrobot.eventbus.EventBus

/**
 * Status bar set-up shared by the screens.
 */
object StatusBarHelper {

    /** Lets the content draw under a transparent status bar. */
    @JvmStatic
    fun setupTransparent(activity: Activity) {
        activity.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        activity.window.statusBarColor = android.graphics.Color.TRANSPARENT
    }

    @JvmStatic
    fun setStatusBarColor(activity: Activity, color: Int) {
        activity.window.statusBarColor = color
    }

    /** Registers the activity on the EventBus when it has subscriber methods. */
    @JvmStatic
    fun register(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber)
        }
    }

    @JvmStatic
    fun unregister(subscriber: Any) {
        EventBus.getDefault().unregister(subscriber)
    }
}
