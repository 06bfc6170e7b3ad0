package app.viewmodel

import android.app.Application
import androidx.lifecycle.z_2
import v4.a_2
import app.base.BaseViewModel

class ShareViewModel(application: Application) : BaseViewModel(application) {
    private val progress = z_2()
    private val error = z_2()
    private val disposable = a_2()
    private val selectedPath = z_2()
    private val selectedPaths = z_2()
    private val busy = z_2()

    fun getSelectedPath(): z_2 {
        return selectedPath
    }

    fun getSelectedPaths(): z_2 {
        return selectedPaths
    }

    fun setSelectedPath(path: String) {
        selectedPath.n(path)
    }

    fun setSelectedPaths(paths: ArrayList<String?>) {
        selectedPaths.n(paths)
    }

    override fun onCleared() {
        super.onCleared()
        if (!disposable.g()) {
            disposable.dispose()
        }
    }
}
