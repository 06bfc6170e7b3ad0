package permission

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Asks for runtime permissions through a headless fragment and hands each answer to the subscriber:
 * request(...) gives one result for all the permissions, requestEach(...) one result per permission.
 */
class PermissionHelper(private val activity: FragmentActivity) {

    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    fun request(vararg permissions: String): Request = Request(permissions, false)

    fun requestEach(vararg permissions: String): Request = Request(permissions, true)

    inner class Request(private val permissions: Array<out String>, private val each: Boolean) {
        fun subscribe(callback: (PermissionResult) -> Unit) {
            val fragment = activity.supportFragmentManager.findFragmentByTag(TAG) as? RequestFragment
                ?: RequestFragment().also {
                    activity.supportFragmentManager.beginTransaction().add(it, TAG).commitNow()
                }
            fragment.ask(permissions.toList().toTypedArray()) { results ->
                if (each) {
                    results.forEach(callback)
                } else {
                    callback(PermissionResult(permissions.joinToString(), results.all { it.granted }, results.any { it.shouldShowRationale }))
                }
            }
        }
    }

    class RequestFragment : Fragment() {
        private var pending: ((List<PermissionResult>) -> Unit)? = null

        fun ask(permissions: Array<String>, onResult: (List<PermissionResult>) -> Unit) {
            val missing = permissions.filter {
                ContextCompat.checkSelfPermission(requireContext(), it) != PackageManager.PERMISSION_GRANTED
            }
            if (missing.isEmpty()) {
                onResult(permissions.map { PermissionResult(it, true, false) })
                return
            }
            pending = onResult
            @Suppress("DEPRECATION")
            requestPermissions(permissions, REQUEST_CODE)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            val callback = pending ?: return
            pending = null
            callback(permissions.mapIndexed { i, p ->
                val granted = grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED
                @Suppress("DEPRECATION")
                PermissionResult(p, granted, !granted && shouldShowRequestPermissionRationale(p))
            })
        }
    }

    companion object {
        private const val TAG = "permission_helper"
        private const val REQUEST_CODE = 42
    }
}
