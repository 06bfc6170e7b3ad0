/*
 * Room data-access interface for WMTemplate rows, reached through WmTemplateDataBase.dao.
 */
package com.calvora.libs.canvaseditor.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.calvora.libs.canvaseditor.models.WMTemplate

@Dao
interface WMTemplateDao {
    /**
     * REPLACE makes an insert whose primary key already exists overwrite that row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg waterMarks: WMTemplate)

    @Delete
    fun delete(vararg waterMarks: WMTemplate)

    @Update
    fun update(vararg waterMarks: WMTemplate)

    /**
     * Most recently used templates come first.
     */
    @get:Query("SELECT * FROM WMTemplate ORDER BY lastUsedTime DESC")
    val all: List<WMTemplate>
}
