/*
 * Saves the camera path in MMKV's default store and mirrors it in a LiveData. setCameraPath writes
 * the store, marks the path as recent in PictureCache and then updates observers. loadCameraPath
 * reads the stored value back.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.tencent.mmkv.MMKV
import app.core2.BaseViewModel
import app.base.PrefKeys
import app.common.PictureCache

class CameraViewModel(application: Application) : BaseViewModel(application) {
    private val cameraPath = MutableLiveData<String>()
    private val defaultStore = MMKV.defaultMMKV()
    private val cameraStore = MMKV.mmkvWithID(PrefKeys.STORE_ID.key + "_CAMERA")

    fun getCameraPath(): MutableLiveData<String> {
        return cameraPath
    }

    fun setCameraPath(path: String) {
        defaultStore.encode(PrefKeys.CAMERA_PATH.key, path)
        PictureCache.getInstance().touchRecent(path)
        // Storage is written before observers are notified, so a later loadCameraPath returns this
        // same path.
        cameraPath.value = path
    }

    fun loadCameraPath() {
        cameraPath.value = defaultStore.decodeString(PrefKeys.CAMERA_PATH.key, "")
    }
}
