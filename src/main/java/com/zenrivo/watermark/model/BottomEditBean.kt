package com.zenrivo.watermark.model

/**
 * 底部编辑图标与标签实体类
 */
data class BottomEditBean(
    var iconSource: Int,
    var itemName: String,
    var clickTAG: Int
)
