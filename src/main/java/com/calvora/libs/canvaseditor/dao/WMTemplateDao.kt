package com.calvora.libs.canvaseditor.dao

import com.calvora.libs.canvaseditor.models.WMTemplate

interface WMTemplateDao {
    fun insert(vararg waterMarks: WMTemplate)

    fun delete(vararg waterMarks: WMTemplate)

    fun update(vararg waterMarks: WMTemplate)

    fun getAll(): List<WMTemplate>
}
