/*
 * Holds one page of sticker results, plus the paging position and the locale.
 */
package com.zenrivo.watermark.model

class StickerImageBean {
    var results: List<Results>? = null

    //上次加载到了第几页
    var pos = 0

    //地区
    var locale: String? = null

    //分页时使用
    var next: String? = null

}
