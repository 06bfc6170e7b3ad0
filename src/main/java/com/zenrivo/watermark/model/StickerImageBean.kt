/*
 * Holds one page of sticker results, plus the paging position and the locale.
 */
package com.zenrivo.watermark.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class StickerImageBean {
    var results: List<Results>? = null

    //上次加载到了第几页
    @PrimaryKey
    var pos = 0

    //地区
    var locale: String? = null

    //分页时使用
    var next: String? = null

}
