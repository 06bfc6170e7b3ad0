package app.viewmodel

import android.app.Application
import androidx.lifecycle.z_2
import com.zenrivo.watermark.model.MPicture
import app.base.BaseViewModel
import app.data.PictureStore
import kotlin.comparisons.compareValues

class PictureManageViewModel(application: Application) : BaseViewModel(application) {
    private val pictureList = z_2()

    fun deletePictures(pics: List<MPicture>) {
        for (picture in pics) {
            PictureStore.getInstance().deletePicture(picture.path)
        }
        val currentList = pictureList.e() as MutableList<MPicture>?
        currentList?.removeAll(pics)
        pictureList.l(pictureList.e())
    }

    fun deleteWaterMarks(waterMarks: List<MPicture>) {
        for (picture in waterMarks) {
            PictureStore.getInstance().deleteWaterMark(picture.path)
        }
        val currentList = pictureList.e() as MutableList<MPicture>?
        currentList?.removeAll(waterMarks)
        pictureList.l(pictureList.e())
    }

    fun getPictureList(): z_2 {
        return pictureList
    }

    fun loadPicturesByType(type: Int) {
        val pictures: MutableList<MPicture> = if (type == 1) {
            PictureStore.getInstance().getWaterMarks()
        } else {
            PictureStore.getInstance().getPictures()
        }
        if (pictures.size > 1) {
            pictures.sortWith(PictureSortComparator())
        }
        pictureList.n(pictures)
    }

    class PictureSortComparator : Comparator<MPicture> {
        override fun compare(pic1: MPicture, pic2: MPicture): Int {
            return compareValues(pic2.time, pic1.time)
        }
    }
}
