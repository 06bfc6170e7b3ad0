package app.common

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.binding.OptionsBinding
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.zenrivo.watermark.R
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

    /**
     * The save choices of a made watermark: picture only, watermark and share, or watermark (the
     * default). Save hands the binding, with its choice selected, to onSave.
     */
    @JvmStatic
    fun showSaveDialog(onSave: (OptionsBinding) -> Unit, inflater: LayoutInflater, activity: Activity) {
        val binding = OptionsBinding.inflate(inflater)
        val dialog = AlertDialog.Builder(activity).setView(binding.root).create()
        val options = listOf<View>(binding.titleText, binding.subtitleText, binding.summaryText)
        binding.summaryText.isSelected = true
        options.forEach { option -> option.setOnClickListener { options.forEach { it.isSelected = it === option } } }
        binding.primaryButton.setOnClickListener {
            dialog.dismiss()
            onSave(binding)
        }
        binding.footerText.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /** Asks for the location settings; onSettings opens them. */
    @JvmStatic
    fun showLocationDialog(activity: Activity, onSettings: () -> Unit) {
        AlertDialog.Builder(activity)
            .setMessage(R.string.location_needed)
            .setNegativeButton(R.string.mark_cancel, null)
            .setPositiveButton(R.string.location_settings) { _, _ -> onSettings() }
            .show()
    }

    /** Asks before leaving an editor; leaving finishes the activity. */
    @JvmStatic
    fun showExitDialog(inflater: LayoutInflater, activity: Activity) {
        AlertDialog.Builder(activity)
            .setMessage(R.string.exit_edit_confirm)
            .setNegativeButton(R.string.mark_cancel, null)
            .setPositiveButton(R.string.exit_edit_leave) { _, _ -> activity.finish() }
            .show()
    }

    /** Asks again for a permission (onRetry), or, when onRetry is null, sends the user to the app's settings (request code 300). */
    @JvmStatic
    fun showPermissionDialog(activity: Activity, onRetry: (() -> Unit)?): AlertDialog {
        return AlertDialog.Builder(activity)
            .setMessage(R.string.permission_to_function)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.home_setting) { _, _ ->
                if (onRetry != null) {
                    onRetry()
                } else {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
                    activity.startActivityForResult(intent, 300)
                }
            }
            .show()
    }

    /** Tells why the address needs the location permission; onRetry asks again, or, when null, the app's settings open. */
    @JvmStatic
    fun showLocationRationale(activity: Activity, onRetry: (() -> Unit)?): AlertDialog {
        return AlertDialog.Builder(activity)
            .setMessage(R.string.location_rationale)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.home_setting) { _, _ ->
                if (onRetry != null) {
                    onRetry()
                } else {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
                    activity.startActivity(intent)
                }
            }
            .show()
    }

    /** Asks to switch location on; onOpen opens the system's location settings. */
    @JvmStatic
    fun showLocationSettingsDialog(activity: Activity, onOpen: () -> Unit): AlertDialog {
        return AlertDialog.Builder(activity)
            .setMessage(R.string.location_settings_message)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.home_setting) { _, _ -> onOpen() }
            .show()
    }
}
