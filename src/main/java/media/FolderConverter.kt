package media

import android.app.Application
import com.zenrivo.watermark.R
import com.zenrivo.watermark.model.ImageMediaFile
import com.zenrivo.watermark.model.MediaFolder

/** Groups pictures into folders: first an "all pictures" folder, then one per folder of the device. */
object FolderConverter {

    fun convert(application: Application, files: List<ImageMediaFile>): ArrayList<MediaFolder> {
        val folders = ArrayList<MediaFolder>()
        if (files.isEmpty()) return folders
        folders.add(MediaFolder(-1, application.getString(R.string.all_pictures), files[0].path, true, ArrayList(files)))
        for (file in files) {
            val folder = folders.firstOrNull { it.id == file.folderid && it.id != -1 }
                ?: MediaFolder(file.folderid, file.folderName, file.path, false, ArrayList()).also { folders.add(it) }
            folder.mediaFiles.add(file)
        }
        return folders
    }
}
