/*
 * Holds the state of a phone picture picker: the folder list, the files of the shown folder, the
 * chosen folder and the set of selected paths, each exposed as LiveData. loadImageFolders reads
 * folders through the repository and converter on an IO thread, then on the main thread publishes
 * the list and the first folder's files. selectFolder indexes into that published list, so it only
 * works after a load has filled it. Both toggle methods edit one shared path list in place and
 * reassign it so observers hear about the change.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.zenrivo.watermark.model.ImageMediaFile
import com.zenrivo.watermark.model.MPicture
import com.zenrivo.watermark.model.MediaFolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.common.Logger
import media.FolderConverter
import media.ImageRepository
import app.core2.BaseViewModel

class SelectPhonePicViewModel (application: Application): BaseViewModel(application) {

    private val selectedFolder: MutableLiveData<MediaFolder> = MutableLiveData<MediaFolder>()
    private val folders: MutableLiveData<ArrayList<MediaFolder>> = MutableLiveData<ArrayList<MediaFolder>>(ArrayList())
    private val folderFiles: MutableLiveData<ArrayList<ImageMediaFile>> = MutableLiveData<ArrayList<ImageMediaFile>>(ArrayList())
    private val selectedPaths: MutableLiveData<ArrayList<String>> = MutableLiveData<ArrayList<String>>(ArrayList())
    private val repository: ImageRepository = ImageRepository(application)

    private val logTag = "SelectPhonePicViewModelTAG"

    fun getSelectedFolder(): MutableLiveData<MediaFolder> = selectedFolder

    fun getFolders(): MutableLiveData<ArrayList<MediaFolder>> = folders

    fun getFolderFiles(): MutableLiveData<ArrayList<ImageMediaFile>> = folderFiles

    fun getSelectedPaths(): MutableLiveData<ArrayList<String>> = selectedPaths

    fun selectFolder(index: Int) {
        // The index must lie within the loaded list, or ArrayList access throws; a null entry at
        // that index ends the call with nothing changed.
        val folder: MediaFolder = folders.value!![index] ?: return
        selectedFolder.value = folder
        val files: ArrayList<ImageMediaFile> = folder.mediaFiles
        // Sorting happens in place on the folder's own list, so the folder keeps the new order; a
        // list of zero or one file is left as is.
        if (files.size > 1) {
            files.sortWith(ImageTokenComparator())
        }
        folderFiles.value = folder.mediaFiles
    }

    fun toggleSelectedPic(pic: MPicture) {
        val selected: ArrayList<String> = selectedPaths.value ?: return
        if (selected.contains(pic.path)) {
            selected.remove(pic.path)
        } else {
            selected.add(pic.path)
        }
        // Reassigning the same list instance is what notifies observers, since editing its
        // contents alone does not.
        selectedPaths.value = selected
    }

    /**
     * Works like toggleSelectedPic but on a bare path, so toggling "a" twice leaves the list as it
     * began.
     */
    fun toggleSelectedPath(path: String) {
        val selected: ArrayList<String> = selectedPaths.value ?: return
        if (selected.contains(path)) {
            selected.remove(path)
        } else {
            selected.add(path)
        }
        selectedPaths.value = selected
    }

    // Orders files by data token, largest first
    private class ImageTokenComparator : Comparator<ImageMediaFile?> {
        /**
         * Arguments are swapped so larger tokens sort first, e.g. tokens 5 and 9 order as 9 then
         * 5; both elements are asserted non-null.
         */
        override fun compare(o1: ImageMediaFile?, o2: ImageMediaFile?): Int {
            return compareValues(o2!!.dataToken, o1!!.dataToken)
        }
    }

    fun loadImageFolders(ower: LifecycleOwner) {
        var folderList: java.util.ArrayList<MediaFolder> = java.util.ArrayList()


        // Runs in the owner's lifecycleScope, so the work is cancelled when that owner is
        // destroyed; folderList is replaced inside the IO block and read after it returns.
        ower.lifecycleScope.launch {
            val startTime = System.currentTimeMillis()
            withContext(Dispatchers.IO) {
                val source = repository.loadFolders()
                folderList = FolderConverter.convert(getApplication<Application>(), source)
                Logger.log(logTag, "getImageFolder finish size == ${folders.value!!.size} ")
            }
            val costTime = System.currentTimeMillis() - startTime
            Logger.log(logTag, "getImageFolder time = $costTime ")

            withContext(Dispatchers.Main) {
                Logger.log(logTag, "update to ui show")
                // An empty result leaves the earlier folders and files values untouched.
                if (folderList.isNotEmpty()) {
                    launch(Dispatchers.Main) {
                        folders.value = folderList
                    }

                    launch(Dispatchers.Main) {
                        // The first folder's files are published in their stored order, without
                        // the sort that selectFolder applies.
                        val result = folderList[0]?.mediaFiles ?: ArrayList<ImageMediaFile>()
                        folderFiles.value = result
                    }
                }
            }
        }
    }



}
