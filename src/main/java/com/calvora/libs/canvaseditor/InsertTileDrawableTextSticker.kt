/*
 * Records epoch-millisecond lastUsedTime as text, then inserts the template into the view's
 * dataBase.
 */
package com.calvora.libs.canvaseditor

import com.calvora.libs.canvaseditor.models.WMTemplate

fun CanvasEditorView.insertTileDrawableTextSticker(wmTemplate: WMTemplate) {
    wmTemplate.lastUsedTime = System.currentTimeMillis().toString()
    dataBase.insert(wmTemplate)
}
