/*
 * Loads MPicture entries from PictureCache into pictureList, newest first, and removes chosen
 * entries from both the cache and the list. Type 1 selects the recent set, and every other type
 * selects the full set.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.zenrivo.watermark.model.MPicture
import app.core2.BaseViewModel
import app.common.PictureCache
import kotlin.comparisons.compareValues

class PictureManageViewModel(application: Application) : BaseViewModel(application) {
    val pictureList = MutableLiveData<MutableList<MPicture>>()

    fun deletePictures(pics: List<MPicture>) {
        for (picture in pics) {
            PictureCache.getInstance().removePicture(picture.path)
        }
        // removeAll matches entries by MPicture equality. If nothing has been loaded yet, the
        // null-safe call skips the removal and null is posted.
        pictureList.value?.removeAll(pics)
        // postValue sends out the same mutated list instance again, and delivery happens later on
        // the main thread.
        pictureList.postValue(pictureList.value)
    }

    fun deleteWaterMarks(waterMarks: List<MPicture>) {
        for (picture in waterMarks) {
            PictureCache.getInstance().removeRecentPicture(picture.path)
        }
        pictureList.value?.removeAll(waterMarks)
        pictureList.postValue(pictureList.value)
    }

    fun loadPicturesByType(type: Int) {
        val pictures: MutableList<MPicture> = if (type == 1) {
            PictureCache.getInstance().loadRecentPictures()
        } else {
            PictureCache.getInstance().loadPictures()
        }
        if (pictures.size > 1) {
            pictures.sortWith(PictureSortComparator())
        }
        pictureList.value = pictures
    }

    class PictureSortComparator : Comparator<MPicture> {
        override fun compare(pic1: MPicture, pic2: MPicture): Int {
            // The arguments are swapped so that a larger time sorts first; for example, times 5,
            // 9, 2 become 9, 5, 2.
            return compareValues(pic2.time, pic1.time)
        }
    }
}
