/*
 * Stamps lastUsedTime with current epoch milliseconds as text, then inserts the template into
 * dataBase.
 */
package com.calvora.libs.canvaseditor

import com.calvora.libs.canvaseditor.models.WMTemplate

fun CanvasEditorView.insertModelTextSticker(wmTemplate: WMTemplate) {
    wmTemplate.lastUsedTime = System.currentTimeMillis().toString()
    dataBase.insert(wmTemplate)
}
