package com.calvora.libs.canvaseditor.models

import com.calvora.libs.canvaseditor.enums.DrawType
import com.calvora.libs.canvaseditor.stickers.Sticker

/** One entry of the canvas history: a stroke (PATH) or a placed sticker (STICKER). */
data class DrawObject(
    var pathAndPaint: PathAndPaint?,
    var sticker: Sticker?,
    var drawType: DrawType
)
