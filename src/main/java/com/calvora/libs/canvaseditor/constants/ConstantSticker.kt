/*
 * Sticker position codes, each a distinct power of two, so they can be combined bitwise.
 */
package com.calvora.libs.canvaseditor.constants

class ConstantSticker {
    companion object {
        var CENTER = 1
        var TOP = 2
        var LEFT = 4
        var RIGHT = 8
        var BOTTOM = 16
        var LEFT_BOTTOM = 32
    }
}
