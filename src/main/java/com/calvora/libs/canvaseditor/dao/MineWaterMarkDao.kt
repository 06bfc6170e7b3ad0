package com.calvora.libs.canvaseditor.dao

import com.calvora.libs.canvaseditor.models.MineWaterMark

interface MineWaterMarkDao {
    fun insert(vararg waterMarks: MineWaterMark)

    fun delete(vararg waterMarks: MineWaterMark)

    fun update(vararg waterMarks: MineWaterMark)

    fun getAll(): List<MineWaterMark>

    fun getMineWM(vararg waterMarkId: Int): List<MineWaterMark>
}
