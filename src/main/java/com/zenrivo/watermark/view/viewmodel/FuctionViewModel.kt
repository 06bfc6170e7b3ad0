/*
 * Keeps the shown picture list, newest first, and lets the user remove pictures from it.
 * loadPictures reads the stored pictures, merges in the extra pictures from loadExtraPictures,
 * then moves those extras into the regular set through PictureManager. removePictures asks
 * PictureManager to delete each given path and drops the same paths from the shown list.
 */
package com.zenrivo.watermark.view.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.zenrivo.watermark.commmon.CommmonViewModel
import com.zenrivo.watermark.model.MPicture
import picture.PictureManager

class FuctionViewModel(application: Application) : CommmonViewModel(application) {

    val pictures = MutableLiveData<MutableList<MPicture>>()
    private val extraPictures = MutableLiveData<MutableList<MPicture>>()

    fun removePictures(pics : List<MPicture>){
        val oldList = pictures.value
        val removeList  = mutableListOf<String>()
        pics.forEach {
            PictureManager.getInstance().deletePicture(it.path)
            removeList.add(it.path)
        }
        val iterator = oldList?.iterator()
        while (iterator?.hasNext()!!){
            // Matched by path, so every shown picture with a removed path is dropped.
            if (removeList.contains(iterator!!.next().path)) iterator.remove()
        }
        // Posts the same list object edited in place; observers get it on the main thread.
        pictures.postValue(oldList)
    }

    /**新的在最前面*/
    fun loadPictures() {
        val mList = PictureManager.getInstance().getPictures()
        
        if (mList.size > 1)
            // Sorted by time descending: a picture with time 200 comes before one with time 100.
            mList.sortWith(NewestFirstComparator())
        
        loadExtraPictures()
        if (extraPictures.value?.isNotEmpty()!!) {
            mList.addAll(extraPictures.value!!)
            // Re-sorted after merging so extras fall into place by time rather than at the end.
            mList.sortWith(NewestFirstComparator())
            pictures.value = mList
            extraPictures.value?.forEach{
                // Each extra is cleared from the extra set and saved as a regular picture.
                PictureManager.getInstance().clearExtraPicture(it.path)
                PictureManager.getInstance().savePicture(it.path)
            }
        }else {
            pictures.value = mList
        }
    }

    /**新的在最前面*/
    fun loadExtraPictures() {
        val mList = PictureManager.getInstance().getExtraPictures()
        if (mList.size > 1)
            mList.sortWith(NewestFirstComparator2())

        extraPictures.value = mList
    }

    private class NewestFirstComparator2: Comparator<MPicture>{
        override fun compare(p0: MPicture, p1: MPicture): Int {
            return compareValues(p1.time,p0.time)

        }
    }

    private class NewestFirstComparator: Comparator<MPicture>{
        override fun compare(p0: MPicture, p1: MPicture): Int {
            return compareValues(p1.time,p0.time)
        }
    }

}
