/*
 * Builds share intents for one or several files and launches them through the system chooser with
 * request code 1005, so the calling Activity's onActivityResult receives that code. Both methods
 * attach the share text from CoordinateFormatter, use the same text as the chooser title, grant
 * read access to the content URIs and add the same flags and category.
 */
package app.common

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.zenrivo.watermark.model.FileInfoBeans

object ShareHelper {

    fun shareFile(context: Activity, fileinfo: FileInfoBeans) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_STREAM, fileinfo.uri)
        intent.setDataAndType(fileinfo.uri, fileinfo.type)
        intent.putExtra(Intent.EXTRA_TEXT, CoordinateFormatter.shareText())
        // The read grant lets the receiving app open content URIs that it would otherwise have no
        // permission to read.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        context.startActivityForResult(
            Intent.createChooser(intent, CoordinateFormatter.shareText()),
            1005
        )
    }

    fun shareFiles(context: Activity, fileinfos: java.util.ArrayList<FileInfoBeans>) {
        // An empty list launches nothing.
        if (fileinfos.isEmpty()) {
            return
        }
        val it = Intent()
        if (fileinfos.size == 1) {
            it.action = Intent.ACTION_SEND
            val fi = fileinfos[0]
            it.putExtra(Intent.EXTRA_STREAM, fi.uri)
            it.setDataAndType(fi.uri, fi.type)
            it.putExtra(Intent.EXTRA_TEXT, CoordinateFormatter.shareText())
        } else {
            it.action = Intent.ACTION_SEND_MULTIPLE
            // One text entry is added per file, so the text list and the URI list always have the
            // same length.
            val charSequences = ArrayList<CharSequence>()
            val uris = ArrayList<Uri>()
            for (fi in fileinfos) {
                charSequences.add(CoordinateFormatter.shareText())
                // A null uri throws here, before any intent is launched.
                uris.add(fi.uri!!)
            }
            // The MIME type is fixed for the whole batch, whatever each file's own type is.
            it.type = "image/*"
            it.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            it.putCharSequenceArrayListExtra(Intent.EXTRA_TEXT, charSequences)
        }
        it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        it.addCategory(Intent.CATEGORY_DEFAULT)
        context.startActivityForResult(Intent.createChooser(it, CoordinateFormatter.shareText()), 1005)
    }

}
