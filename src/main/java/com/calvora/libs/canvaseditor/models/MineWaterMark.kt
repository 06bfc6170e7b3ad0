package com.calvora.libs.canvaseditor.models

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

/**
 * A watermark the user saved: its thumbnail and the stickers it is made of.
 */
@Entity
@TypeConverters(CommonStickerListConvert::class)
class MineWaterMark {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    var thumbPath: String = ""

    var saveTime: Long = 0

    var items: MutableList<CommonStickerWithSave> = arrayListOf()
}
