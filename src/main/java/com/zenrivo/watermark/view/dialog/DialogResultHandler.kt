package com.zenrivo.watermark.view.dialog

import S3.a_2
import android.widget.RelativeLayout
import helper.DialogHelper
import x4.c_2

/**
 * Handles the outcome of the location permission request.
 */
internal class DialogResultHandler internal constructor(
    private val layout: RelativeLayout,
    private val dialog: AddressEditDialog
) : c_2<a_2> {

    override fun accept(it: a_2) {
        if (it.b) {
            // 已授权
            layout.performClick()
        } else if (it.c) {
            // 被拒绝但可以再次请求
            if (dialog.dialogHost != null && dialog.dialogHost?.isShowing == true) return
            dialog.dialogHost = DialogHelper.showPermissionDialog(dialog.requireActivity()) {
                dialog.requestLocationPermission(layout)
            }
        } else {
            // 永久拒绝
            if (dialog.dialogHost != null && dialog.dialogHost?.isShowing == true) return
            dialog.dialogHost = DialogHelper.showPermissionDialog(dialog.requireActivity(), null)
        }
    }
}
