package media

import android.app.Application
import android.provider.MediaStore
import com.zenrivo.watermark.model.ImageMediaFile

/** Reads the device's pictures from the media store, newest first. */
class ImageRepository(private val application: Application) {

    fun loadFolders(): List<ImageMediaFile> {
        val files = ArrayList<ImageMediaFile>()
        val projection = arrayOf(
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_MODIFIED
        )
        application.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
            MediaStore.Images.Media.DATE_MODIFIED + " DESC"
        )?.use { c ->
            while (c.moveToNext()) {
                val path = c.getString(0) ?: continue
                files.add(ImageMediaFile(c.getInt(2), path, c.getString(1) ?: "", c.getString(3) ?: "", c.getLong(4)))
            }
        }
        return files
    }
}
