/*
 * Room data-access interface for user-defined watermarks; Room generates the implementation
 * reached through MineWaterMarkDataBase.dao.
 */
package com.calvora.libs.canvaseditor.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.calvora.libs.canvaseditor.models.MineWaterMark

@Dao
interface MineWaterMarkDao {
    @Insert
    fun insert(vararg waterMarks: MineWaterMark)

    @Delete
    fun delete(vararg waterMarks: MineWaterMark)

    @Update
    fun update(vararg waterMarks: MineWaterMark)

    @get:Query("SELECT * FROM MineWaterMark")
    val all: List<MineWaterMark>

    /**
     * Each vararg id expands into the IN list, and ids with no matching row are simply absent from
     * the result.
     */
    @Query("SELECT * FROM MineWaterMark WHERE id IN (:waterMarkId)")
    fun getMineWM(vararg waterMarkId: Int): List<MineWaterMark>
}
