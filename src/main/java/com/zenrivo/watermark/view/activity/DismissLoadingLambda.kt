/*
 * Closes the given loading dialog when run as a coroutine block and does nothing else.
 */
package com.zenrivo.watermark.view.activity

import dialog.LoadingDialog
import kotlinx.coroutines.CoroutineScope

internal class DismissLoadingLambda(private val dialog: LoadingDialog) : suspend (CoroutineScope) -> Unit {
    
    override suspend fun invoke(scope: CoroutineScope) {
        dialog.dismiss()
    }
}
