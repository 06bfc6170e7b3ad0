package app.viewmodel

import android.app.Application
import androidx.lifecycle.z_2
import com.tencent.mmkv.MMKV
import app.base.BaseViewModel
import app.base.PrefKeys
import app.data.PictureStore

class CameraViewModel(application: Application) : BaseViewModel(application) {
    private val cameraPath = z_2()
    private val defaultStore = MMKV.defaultMMKV()
    private val cameraStore = MMKV.mmkvWithID(PrefKeys.keys.storeId() + "_CAMERA")

    fun getCameraPath(): z_2 {
        return cameraPath
    }

    fun setCameraPath(path: String) {
        defaultStore.p(PrefKeys.keys.cameraPathKey(), path)
        PictureStore.getInstance().addPicture(path)
        cameraPath.n(path)
    }

    fun loadCameraPath() {
        cameraPath.n(defaultStore.g(PrefKeys.keys.cameraPathKey(), ""))
    }
}
