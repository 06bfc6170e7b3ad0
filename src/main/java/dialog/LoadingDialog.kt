package dialog

import android.content.Context
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog

/**
 * A small dialog with a spinning progress bar, shown while saved stickers are restored.
 */
class LoadingDialog(context: Context) : AlertDialog(context) {
    init {
        setView(ProgressBar(context))
        setCancelable(false)
    }
}
