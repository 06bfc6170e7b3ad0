package app.viewmodel

import android.app.Application
import androidx.lifecycle.z_2
import com.calvora.libs.canvaseditor.StickerSaveRecover
import com.calvora.libs.canvaseditor.dao.MineWaterMarkDataBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.base.BaseViewModel

class StickerRecoverViewModel(application: Application) : BaseViewModel(application) {
    private val stickerRecover = StickerSaveRecover()
    private val stickers = z_2()

    fun getStickers(): z_2 {
        return stickers
    }

    fun recoverStickers() {
        MainScope().launch(Dispatchers.IO) {
            val stickerList =
                MineWaterMarkDataBase.create(getApplication<Application>()).dao.all
                    .toMutableList()
            withContext(Dispatchers.Main) {
                stickers.n(
                    stickerList
                )
            }
        }
    }
}
