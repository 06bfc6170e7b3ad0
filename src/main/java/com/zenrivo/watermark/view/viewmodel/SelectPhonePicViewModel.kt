/*
 * Holds the state for picking device photos. Image files are loaded and grouped into folders, one
 * folder's files are exposed for display, and the chosen paths are tracked. setUp fills folderList
 * and mediaFiles. selectFolder indexes into folderList, so it needs setUp to have published the
 * folders first. togglePic and togglePath edit the same selected-path list.
 */
package com.zenrivo.watermark.view.viewmodel

import android.app.Application
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.zenrivo.watermark.commmon.CommmonViewModel
import com.zenrivo.watermark.model.ImageMediaFile
import com.zenrivo.watermark.model.MPicture
import com.zenrivo.watermark.model.MediaFolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import media.ImageMediaLoader
import media.MediaFolderUtil

class SelectPhonePicViewModel(application: Application) : CommmonViewModel(application) {
    private val tag: String = "SelectPhonePicViewModelTAG"
    private val imageLoader: ImageMediaLoader = ImageMediaLoader(application)

    var selectedPaths: MutableLiveData<MutableList<String>> = MutableLiveData()
        private set
    val selectedFolder: MutableLiveData<MediaFolder> = MutableLiveData()
    var mediaFiles: MutableLiveData<ArrayList<ImageMediaFile>> = MutableLiveData()
        private set
    var folderList: MutableLiveData<List<MediaFolder>> = MutableLiveData()
        private set

    /**
     * Each LiveData is replaced with one that holds an empty list, so the !! reads below do not
     * throw before any data arrives.
     */
    init {
        selectedPaths = MutableLiveData(arrayListOf())
        mediaFiles = MutableLiveData(arrayListOf())
        folderList = MutableLiveData(arrayListOf())
    }

    /**
     * position indexes folderList, and an index outside it throws. The folder's own list is sorted
     * in place by dataToken descending, so the folder keeps that order afterwards.
     */
    fun selectFolder(position: Int) {
        val folder = folderList.value!![position]
        selectedFolder.value = folder
        val fileList = folder.mediaFiles
        if (fileList.size > 1) {
            fileList.sortWith(DataTokenComparator())
        }
        this.mediaFiles.value = folder.mediaFiles
    }

    fun togglePic(pic: MPicture) {
        val list = selectedPaths.value!!
        val path = pic.path
        if (list.contains(path)) {
            list.remove(path)
        } else {
            list.add(path)
        }
        // The same list instance is reassigned after it is changed, so that LiveData still
        // notifies its observers.
        selectedPaths.value = list
    }

    fun togglePath(path: String) {
        val list = selectedPaths.value!!
        if (list.contains(path)) {
            list.remove(path)
        } else {
            list.add(path)
        }
        selectedPaths.value = list

    }

    /**
     * Loads and groups the images on IO, logs the elapsed time, then publishes on Main. If no
     * folder results, both LiveData keep their empty lists.
     */
    fun setUp(ower: LifecycleOwner) {
        ower.lifecycleScope.launch {
            val start = System.currentTimeMillis()
            var tempFolderList = arrayListOf<MediaFolder>()
            withContext(Dispatchers.IO) {
                val rawList = imageLoader.loadImageFiles()
                tempFolderList = MediaFolderUtil.groupByFolder(getApplication(), rawList)
                Logger.log(tag, "getImageFolder finish size == ${folderList.value!!.size} ")
            }
            val end = System.currentTimeMillis()
            Logger.log(tag, "getImageFolder time = ${end - start} ")
            withContext(Dispatchers.Main) {
                Logger.log(tag, "update to ui show")
                if (tempFolderList.isNotEmpty()) {
                    launch(Dispatchers.Main) {
                        folderList.value = tempFolderList
                    }
                    launch(Dispatchers.Main) {
                        // The first folder is shown by default, with its files in grouping order
                        // rather than sorted.
                        mediaFiles.value = tempFolderList[0].mediaFiles
                    }
                }
            }
        }
    }
}
