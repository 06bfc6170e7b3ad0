/*
 * Shows a consent dialog built from the agreement_consent layout. It fills in the title and
 * message and routes the two buttons to the caller's callbacks.
 */
package com.zenrivo.watermark.utility

import android.app.Activity
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zenrivo.watermark.R

fun showUserAgreementConsentDialog(activity: Activity, title: CharSequence, message: CharSequence, onCancel: () -> Unit, onDone: () -> Unit) {
    val view = LayoutInflater.from(activity).inflate(R.layout.agreement_consent, null).apply {
        findViewById<TextView>(R.id.title)?.text = title
        findViewById<TextView>(R.id.message)?.apply {
            text = message
            // Lets link spans in the message respond to taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }
    val dialog = MaterialAlertDialogBuilder(activity)
        .setCancelable(false)
        .setView(view)
        .create()

    view.findViewById<Button>(R.id.negative)?.setOnClickListener {
        // Both buttons close the dialog before running their callback.
        dialog.dismiss()
        onCancel()
    }

    view.findViewById<Button>(R.id.positive)?.setOnClickListener {
        dialog.dismiss()
        onDone()
    }

    dialog.show()
}
