/*
 * Orders image files by dataToken descending: the swapped operands put larger values first.
 */
package com.zenrivo.watermark.view.viewmodel

import com.zenrivo.watermark.model.ImageMediaFile

class DataTokenComparator : Comparator<ImageMediaFile> {
    override fun compare(o1: ImageMediaFile, o2: ImageMediaFile): Int {
        return compareValues(o2.dataToken, o1.dataToken)
    }
}
