package com.calvora.libs.canvaseditor.enums

enum class DrawType {
    PATH,
    STICKER
}
