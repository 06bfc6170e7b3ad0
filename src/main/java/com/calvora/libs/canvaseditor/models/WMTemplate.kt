/*
 * Holds one watermark template: where it lives, its type and version, usage timestamps, a lock
 * flag, the original item list and a separate mutable list of edited items. The nested TPItemBase
 * class is the item record that TPItemBaseConvert turns into and out of JSON.
 */
package com.calvora.libs.canvaseditor.models

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

@Entity
@TypeConverters(TPItemBaseConvert::class)
class WMTemplate : Cloneable {
    /**
     * 模板 path
     */
    @PrimaryKey
    var path: String = ""

    /**
     * 模板 type
     */
    var type: Int = 0

    /**
     * 模板 templateId
     */
    var templateId: String? = null

    /**
     * 模板 version
     */
    var version: Int = 0

    /**
     * 模板最后使用的时间
     */
    var lastUsedTime: String? = null

    /**
     * 模板构建时间
     */
    var buildTime: String? = null

    /**
     * 是否锁定
     */
    var isLocked = false
    var items: List<TPItemBase>? = null

    /**
     * 编辑过的水印列表
     */
    var editItems: MutableList<TPItemBase> = arrayListOf()


    /**
     * Object.clone makes a shallow copy, so the clone shares the same items and editItems list
     * instances with the original, and changing one list changes both.
     */
    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }

    /**
     * Immutable item record: the placement and style fields have defaults, but text, color, time,
     * address and layoutAlignment must be given when it is built in code.
     */
    public data class TPItemBase(
        val canEdit: Boolean = true,

        val alpha: Float = 1f,
        val aspectRatio: Float = 0f,
        val rotate: Float = 0f,
        val left: Float = 0f,
        val top: Float = 0f,
        val right: Float = 0f,
        val bottom: Float = 0f,

        val text: String,
        val color: String,
        val time: String,
        val address: String,
        val layoutAlignment: String
    )
}
