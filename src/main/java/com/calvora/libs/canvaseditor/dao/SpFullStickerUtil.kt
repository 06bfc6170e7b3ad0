/*
 * Keeps, in its own MMKV store, the last used template index for full-screen sticker templates,
 * defaulting to 0 when unset.
 */
package com.calvora.libs.canvaseditor.dao

import com.tencent.mmkv.MMKV

/**
 * Description：全屏贴纸类使用mmkv
 */
class SpFullStickerUtil private constructor() {
    var fullsticker: MMKV = MMKV.mmkvWithID("temp_fullsticker_value")
    companion object {
        val sInstance: SpFullStickerUtil by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { SpFullStickerUtil() }
    }

    //全屏贴纸地址时间列表使用最后的下标(满屏类模板的默认下标)
    fun putLastUseIndex(index: Int) {
        fullsticker.encode("LastUseIndex", index)
    }

    fun getLastUseIndex(): Int {
        return fullsticker.decodeInt("LastUseIndex", 0)
    }
}
