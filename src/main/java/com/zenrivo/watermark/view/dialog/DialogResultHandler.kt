/*
 * Handles a location permission result: a grant triggers the layout's click again, and a denial
 * shows a permission dialog. That dialog is kept in dialogHost, so a second one is skipped while
 * the first is still showing.
 */
package com.zenrivo.watermark.view.dialog

import android.widget.RelativeLayout
import app.common.DialogHelper
import permission.PermissionResult

/**
 * Handles the outcome of the location permission request.
 */
internal class DialogResultHandler internal constructor(
    private val layout: RelativeLayout,
    private val dialog: AddressEditDialog
) : (PermissionResult) -> Unit {

    override fun invoke(it: PermissionResult) {
        if (it.granted) {
            // 已授权
            layout.performClick()
        } else if (it.shouldShowRationale) {
            // 被拒绝但可以再次请求
            if (dialog.dialogHost != null && dialog.dialogHost?.isShowing == true) return
            dialog.dialogHost = DialogHelper.showPermissionDialog(dialog.requireActivity()) {
                // This callback asks for the permission again for the same layout.
                dialog.requestLocationPermission(layout)
            }
        } else {
            // 永久拒绝
            if (dialog.dialogHost != null && dialog.dialogHost?.isShowing == true) return
            // A permanent denial passes no callback.
            dialog.dialogHost = DialogHelper.showPermissionDialog(dialog.requireActivity(), null)
        }
    }
}
