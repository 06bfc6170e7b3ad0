/*
 * Loads WMTemplate entries from the app's assets through the AssetRepository singleton and
 * publishes them in assetList.
 */
package app.viewmodel

import android.app.Application
import android.content.res.AssetManager
import androidx.lifecycle.MutableLiveData
import com.calvora.libs.canvaseditor.models.WMTemplate
import app.assets.AssetRepository
import app.core2.BaseViewModel

class AssetViewModel(application: Application) : BaseViewModel(application) {
    val assetList = MutableLiveData<MutableList<WMTemplate>>()
    private val assetManager: AssetManager = application.assets

    fun loadAssets() {
        // The load runs on the caller's thread and the value is set directly, so call this on the
        // main thread.
        AssetRepository.getInstance().load(assetManager).also { assetList.value = it }
    }
}
