/*
 * Orders templates by lastUsedTime descending: the swapped operands put larger values first.
 */
package com.zenrivo.watermark.view.viewmodel

import com.calvora.libs.canvaseditor.models.WMTemplate

class LastUsedTimeComparator : Comparator<WMTemplate> {
    override fun compare(o1: WMTemplate, o2: WMTemplate): Int {
        return compareValues(o2.lastUsedTime, o1.lastUsedTime)
    }
}
