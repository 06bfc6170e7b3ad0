/*
 * Restores the saved stickers of a MineWaterMark onto a canvas as a suspend lambda, then mirrors
 * them onto the other canvases in applyToAllCanvas. Items are restored on the IO dispatcher: type
 * 6 items go to a separate closure on the main thread, and all others are collected into a list.
 * Only after the whole list is built does a single main-thread pass rescale, attach and mirror the
 * collected stickers.
 */
package com.calvora.libs.canvaseditor

import android.content.Context
import android.widget.FrameLayout
import com.calvora.libs.canvaseditor.enums.DrawType
import com.calvora.libs.canvaseditor.models.DrawObject
import com.calvora.libs.canvaseditor.models.MineWaterMark
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class StickerSaveRecoverRestoreShowStickerClosure(
    private val mineWaterMark: MineWaterMark,
    private val recover: StickerSaveRecover,
    private val context: Context,
    private val canvasEditorView: CanvasEditorView?,
    private val addressFrameLayout: FrameLayout?,
    private val applyToAllCanvas: List<CanvasEditorView>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            val recoverList = mutableListOf<DrawObject>()
            // A null items list leaves recoverList empty; each nested withContext suspends until
            // it finishes, so items are handled strictly in list order.
            mineWaterMark.items?.forEach { mineStickerItem ->
                // Type 6 stickers are restored by their own job on the main thread
                if (mineStickerItem.sticker_Type == 6) {
                    withContext(
                        Dispatchers.Main,
                        StickerSaveRecoverShowAddressTimeViewClosure(
                            mineStickerItem,
                            canvasEditorView,
                            recover,
                            context,
                            addressFrameLayout
                        )
                    )
                } else {
                    val sticker = recover.restoreSticker(context, mineStickerItem)
                    recoverList.add(DrawObject(null, sticker, DrawType.STICKER))
                }
            }

            //应用到所有界面
            withContext(Dispatchers.Main) {
                for (drawObject in recoverList) {
                    val sticker = drawObject.sticker

                    // Type 8 stickers skip only this rescale; they are still attached and mirrored
                    // below.
                    if (sticker?.stickerType == 8) continue

                    if (canvasEditorView != null) {
                        // Ratio of the canvas height to the screen height minus 130 dp, e.g. a
                        // 1500 px canvas on a 2000 px screen at 3x density gives 1500 / (2000 -
                        // 390) ≈ 0.93.
                        val ss =
                            canvasEditorView.measuredHeight.toFloat() / (UiUtil.getScreenHeight(context) - UiUtil.dp2px(
                                context,
                                130
                            ))
                        // The pivot is the top middle of the canvas, so scaled positions move
                        // toward or away from that point.
                        sticker?.matrix?.postScale(
                            ss,
                            ss,
                            canvasEditorView.measuredWidth / 2f,
                            0f
                        )
                    }
                }

                // When canvasEditorView is null the stickers are still restored, but nothing is
                // scaled, attached or mirrored.
                if (canvasEditorView != null) {
                    canvasEditorView.stickerList?.addAll(recoverList)
                    canvasEditorView.paintView?.paintViewAllStickers?.addAll(recoverList)
                    canvasEditorView.paintView?.invalidate()

                    if (applyToAllCanvas.isNotEmpty()) {
                        applyToAllCanvas.forEach { applyCV ->
                            if (applyCV !== canvasEditorView) {

                                //先删除原有的同类贴图
                                recoverList.forEach { drawObject ->
                                    val sticker = drawObject.sticker ?: return@forEach

                                    // Removes at most one existing entry with the same stickerID
                                    // before adding, so a repeated restore replaces that entry
                                    // instead of duplicating it; any further duplicates already on
                                    // the canvas stay.
                                    val iterator = applyCV.stickerList.iterator()
                                    while (iterator.hasNext()) {
                                        val tmpSticker = iterator.next().sticker
                                        if (tmpSticker != null && tmpSticker.stickerID == sticker.stickerID) {
                                            iterator.remove()
                                            break
                                        }
                                    }
                                    applyCV.stickerList.add(DrawObject(null, sticker, DrawType.STICKER))

                                }
                                // Redraws each other canvas once, after all of its restored
                                // stickers have been replaced.
                                applyCV.refreshSticker()
                            }
                        }
                    }
                }
            }
        }
    }
}
