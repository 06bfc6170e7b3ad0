/*
 * Watches an activity's lifecycle and ignores every event except destroy. On destroy it looks up
 * the single-permission launcher from the delegate, unregisters it, and then removes itself from
 * the lifecycle.
 */
package com.zenrivo.watermark.ext

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.properties.ReadWriteProperty

//页面销毁时注销单权限申请的 launcher 并移除自身
class RequestpermissionExtUnregisterSingleLauncherObserver(
    internal val activity: ComponentActivity,
    internal val launcherDelegate: ReadWriteProperty<Any?, ActivityResultLauncher<String>>
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Any event other than ON_DESTROY does nothing, so the launcher stays registered until the
        // activity is destroyed.
        if (event == Lifecycle.Event.ON_DESTROY) {
            getSingleLauncher(launcherDelegate).unregister()
            // The observer is removed from activity.lifecycle, not from source, so this cleanup
            // only reaches the lifecycle of the activity given to the constructor.
            activity.lifecycle.removeObserver(this)
        }
    }
}
