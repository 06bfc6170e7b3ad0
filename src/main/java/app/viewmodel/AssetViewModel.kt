package app.viewmodel

import android.app.Application
import android.content.res.AssetManager
import androidx.lifecycle.z_2
import app.assets.AssetRepository
import app.base.BaseViewModel

class AssetViewModel(application: Application) : BaseViewModel(application) {
    private val assetList = z_2()
    private val assetManager: AssetManager = application.assets

    fun getAssetList(): z_2 {
        return assetList
    }

    fun loadAssets() {
        AssetRepository.getInstance().load(assetManager).also { assetList.n(it) }
    }
}
