/*
 * Reads every MineWaterMark row from the database on the IO dispatcher and then publishes the rows
 * to stickers on the main thread.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvora.libs.canvaseditor.models.MineWaterMark
import com.calvora.libs.canvaseditor.StickerSaveRecover
import com.calvora.libs.canvaseditor.dao.MineWaterMarkDataBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.core2.BaseViewModel

class StickerRecoverViewModel(application: Application) : BaseViewModel(application) {
    private val stickerRecover = StickerSaveRecover()
    val stickers = MutableLiveData<MutableList<MineWaterMark?>>()

    fun recoverStickers() {
        // A new MainScope is created on each call, and the query runs on Dispatchers.IO so that
        // the database read stays off the main thread.
        MainScope().launch(Dispatchers.IO) {
            val stickerList =
                MineWaterMarkDataBase.create(getApplication<Application>()).dao.all
                    .toMutableList()
            // The switch back to Main is required because LiveData's value setter throws on a
            // background thread.
            withContext(Dispatchers.Main) {
                stickers.value = stickerList.toMutableList<MineWaterMark?>()
            }
        }
    }
}
