/*
 * Requests a set of runtime permissions from a ComponentActivity and routes the outcome to one of
 * three callbacks: all granted, plainly denied, or denied with no rationale to show. If every
 * permission is already held, onPermit runs at once and nothing is registered. Otherwise a
 * launcher is registered under a fresh key and kept in a not-null delegate, so both the result
 * handler and a destroy observer can reach it. It is then launched, and the result handler picks
 * the callback and unregisters the launcher.
 */
package com.zenrivo.watermark.ext

import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.atomic.AtomicInteger
import kotlin.properties.Delegates
import kotlin.properties.ReadWriteProperty

private val requestCounter = AtomicInteger()

/**
 * Each call yields a distinct key, e.g. activity_rq#0 then activity_rq#1, so repeated requests do
 * not share a registry entry.
 */
private fun nextRequestKey(): String = "activity_rq#" + requestCounter.getAndIncrement()

//多权限绑定申请绑定
fun ComponentActivity.requestPermission(
    permissions: Array<String>,
    onPermit: () -> Unit,
    onDeny: () -> Unit,
    onPerForbid: (permission: List<String>) -> Unit
) {

    // An empty array also counts as all granted, so onPermit runs with no request made.
    if (permissions.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }) {
        onPermit()
        return
    }
    // The result lambda needs the launcher before it exists, so it is held here; reading it before
    // storeMultiLauncher throws IllegalStateException.
    val launcherDelegate = Delegates.notNull<ActivityResultLauncher<Array<String>>>()

    // Registering on activityResultRegistry directly works after the activity is created, but the
    // entry must then be unregistered by hand.
    val launcher = this.activityResultRegistry.register(
        nextRequestKey(),
        ActivityResultContracts.RequestMultiplePermissions()
    ) {
        registerLauncher(
            onPermit,
            permissions,
            this@requestPermission,
            onPerForbid,
            onDeny,
            launcherDelegate,
            it
        )


    }
    storeMultiLauncher(launcherDelegate, launcher)
    // Unregisters on destroy so a request still pending when the activity goes away does not leave
    // its entry behind.
    this@requestPermission.lifecycle.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {

            if (event == Lifecycle.Event.ON_DESTROY) {

                getMultiLauncher(launcherDelegate).unregister()
                lifecycle.removeObserver(this)
            }
        }
    })


    // Must come after storeMultiLauncher, otherwise the delegate read throws.
    getMultiLauncher(launcherDelegate).launch(permissions)

}

//从委托中取出单权限申请的 launcher
internal fun getSingleLauncher(launcherDelegate: ReadWriteProperty<Any?, ActivityResultLauncher<String>>): ActivityResultLauncher<String> {
    val singleLauncher by launcherDelegate
    return singleLauncher
}

//处理多权限申请结果，处理完后注销 launcher
private fun registerLauncher(
    onPermit: () -> Unit,
    permissions: Array<String>,
    context: ComponentActivity,
    onPerForbid: (permission: List<String>) -> Unit,
    onDeny: () -> Unit,
    launcherDelegate: ReadWriteProperty<Any?, ActivityResultLauncher<Array<String>>>,
    grantResults: Map<String, Boolean>
) {

    if (grantResults.values.all { it }) {
        onPermit()

    } else {
        val forbidList = mutableListOf<String>()
        // Results are paired with permissions[index] by position; a false result with no rationale
        // to show is treated as permanently refused.
        grantResults.values.forEachIndexed { index, b ->
            //判断授权结果，若为false--需要判断是否已被永久拒绝
            if (!b && !ActivityCompat.shouldShowRequestPermissionRationale(context, permissions[index])) {
                forbidList.add(permissions[index])
            }
        }
        // Any permanently refused permission takes priority, so onDeny runs only when every
        // refusal can still be asked again.
        if (forbidList.isNotEmpty()) {
            onPerForbid(forbidList)
        } else
            onDeny()
    }
    getMultiLauncher(launcherDelegate).unregister()

}

private fun getMultiLauncher(launcherDelegate: ReadWriteProperty<Any?, ActivityResultLauncher<Array<String>>>): ActivityResultLauncher<Array<String>> {
    val multiLauncher by launcherDelegate
    return multiLauncher
}

private fun storeMultiLauncher(launcherDelegate: ReadWriteProperty<Any?, ActivityResultLauncher<Array<String>>>, multiLauncher: ActivityResultLauncher<Array<String>>) {
    var launcher by launcherDelegate
    launcher = multiLauncher
}
