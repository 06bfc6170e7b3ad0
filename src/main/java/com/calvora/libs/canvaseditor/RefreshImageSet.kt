/*
 * Forwards straight to the view's refresWithImageBitmap with no other work.
 */
package com.calvora.libs.canvaseditor

fun CanvasEditorView.refreshImageSet() {
    this.refresWithImageBitmap()
}
