package app.main

import android.graphics.Bitmap

/**
 * Hands a picked sticker's picture, and the file it came from, to the editor that adds it.
 */
interface StickerCallback {
    fun onBitmapSelected(bitmap: Bitmap, name: String)
}
