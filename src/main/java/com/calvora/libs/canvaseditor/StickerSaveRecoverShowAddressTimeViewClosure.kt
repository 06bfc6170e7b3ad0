/*
 * Implements a suspend function type so the caller can run it in a coroutine:
 * restoreAddressTimeView rebuilds the view from the saved sticker, then addToShow attaches it to
 * showInView along with the editor.
 */
package com.calvora.libs.canvaseditor

import kotlinx.coroutines.CoroutineScope

import android.content.Context
import android.widget.FrameLayout

import com.calvora.libs.canvaseditor.models.CommonStickerWithSave
import com.calvora.libs.canvaseditor.stickers.AddressTimeView
import com.calvora.libs.canvaseditor.stickers.PicAddressTimeView

// Restores an address/time view from the saved sticker and shows it over the canvas.
internal class StickerSaveRecoverShowAddressTimeViewClosure(
    private val sticker: CommonStickerWithSave,
    private val mCanvasEditorView: CanvasEditorView?,
    private val stickerSaveRecover: StickerSaveRecover,
    private val context: Context,
    private val showInView: FrameLayout?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // If the editor is null, nothing runs and no view is restored.
        mCanvasEditorView?.run {
            // With no else branch, a result of any other type is ignored.
            when (val view = stickerSaveRecover.restoreAddressTimeView(context, sticker)) {
                is AddressTimeView -> {
                    // Each branch calls addToShow on its own smart-cast type.
                    view.addToShow(showInView, mCanvasEditorView)
                }

                is PicAddressTimeView -> {
                    view.addToShow(showInView, mCanvasEditorView)
                }
            }
        }
    }
}
