/*
 * Loads MPicture entries from PictureStore into two z_2 holders, pictures and recentPictures, each
 * sorted by time with the newest first. loadPictures calls loadRecentPictures first. If there are
 * recent entries, it appends them after the full list and calls addPicture and then
 * removeWaterMark on the store for each of their paths. removePictures deletes the given paths
 * from the store and then drops entries with those paths from the current pictures list.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.z_2
import com.zenrivo.watermark.model.MPicture
import app.base.BaseViewModel
import app.data.PictureStore
import kotlin.comparisons.compareValues

class PicturesViewModel(application: Application) : BaseViewModel(application) {
    val pictures = z_2()
    private val recentPictures = z_2()

    fun removePictures(pics: List<MPicture>) {
        // Entries are matched by path rather than by object, and the !! below throws if pictures
        // holds no list yet.
        val currentPictures = pictures.e() as MutableList<MPicture>?
        val paths: MutableList<String> = ArrayList()
        for (picture in pics) {
            PictureStore.getInstance().deletePicture(picture.path)
            paths.add(picture.path)
        }
        val iterator = currentPictures!!.iterator()
        while (iterator.hasNext()) {
            if (paths.contains(iterator.next().path)) {
                iterator.remove()
            }
        }
        pictures.l(currentPictures)
    }

    fun loadPictures() {
        val allPictures = PictureStore.getInstance().getPictures()
        if (allPictures.size > 1) {
            allPictures.sortWith(PictureTimeComparator())
        }

        loadRecentPictures()

        // Recent entries are appended after the sorted list rather than merged into it, so the
        // combined list is not sorted as a whole.
        val recentList = recentPictures.e() as MutableList<MPicture>?
        if (recentList != null && recentList.isNotEmpty()) {
            // Append the recent pictures and move their paths over in the store
            allPictures.addAll(recentPictures.e() as MutableCollection<out MPicture>)
            pictures.n(allPictures)

            // This runs after pictures has been given the combined list, so the store is changed
            // only after that list is passed on.
            val recent = recentPictures.e() as MutableList<MPicture>?
            recent?.forEach { picture ->
                PictureStore.getInstance().addPicture(picture.path)
                PictureStore.getInstance().removeWaterMark(picture.path)
            }
        } else {
            pictures.n(allPictures)
        }
    }

    fun loadRecentPictures() {
        val recent = PictureStore.getInstance().getWaterMarks()
        if (recent.size > 1) {
            recent.sortWith(RecentPictureTimeComparator())
        }
        recentPictures.n(recent)
    }

    class PictureTimeComparator : Comparator<MPicture> {
        override fun compare(pic1: MPicture, pic2: MPicture): Int {
            return compareValues(pic2.time, pic1.time)
        }
    }

    class RecentPictureTimeComparator : Comparator<MPicture> {
        override fun compare(pic1: MPicture, pic2: MPicture): Int {
            return compareValues(pic2.time, pic1.time)
        }
    }
}
