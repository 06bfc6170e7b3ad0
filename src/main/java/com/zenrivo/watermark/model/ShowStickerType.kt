/*
 * Int codes 1 to 7, one for each kind of sticker.
 */
package com.zenrivo.watermark.model

/**
 * The codes are plain Ints, so any Int can be passed wherever a sticker kind is expected.
 */
object ShowStickerType {
    //文字贴纸
    const val TEXT_STICKER = 1

    //图片贴纸
    const val DRAWABLE_STICKER = 2

    //用户选择文字生成的图片贴纸
    const val BITMAP_STICKER = 3

    //内置有素材但是不能拷贝
    const val DRAWABLE_NOCOPY_STICKER = 4

    //用户输入选择字体颜色生成的图片
    const val DRAWABLE_TEXT_STICKER = 5

    //地址+时间贴纸
    const val ADDRESS_TIME_STICKER = 6

    //用户输入选择字体颜色生成的平铺图片
    const val DRAWABLE_TEXT_STICKER_TILE = 7
}
