/*
 * Suspending function object that pauses 500 ms before calling performClick on the binding's icon.
 */
package com.zenrivo.watermark.donate.activity

import app.binding.ButtonPanelBinding
import kotlinx.coroutines.delay

internal class DelayedPerformClickCopy(private val binding: ButtonPanelBinding) : suspend () -> Unit {
    override suspend fun invoke() {
        delay(500L)
        binding.icon.performClick()
    }
}
