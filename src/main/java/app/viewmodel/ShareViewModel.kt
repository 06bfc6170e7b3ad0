/*
 * Holds the single path and the list of paths chosen for sharing, each in a LiveData that callers
 * read through getters and change through setters. The CompositeDisposable is disposed when the
 * view model is cleared.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import io.reactivex.disposables.CompositeDisposable
import app.core2.BaseViewModel

class ShareViewModel(application: Application) : BaseViewModel(application) {
    private val progress = MutableLiveData<Any>()
    private val error = MutableLiveData<Any>()
    private val disposable = CompositeDisposable()
    private val selectedPath = MutableLiveData<String>()
    private val selectedPaths = MutableLiveData<ArrayList<String>>()
    private val busy = MutableLiveData<Any>()

    fun getSelectedPath(): MutableLiveData<String> {
        return selectedPath
    }

    fun getSelectedPaths(): MutableLiveData<ArrayList<String>> {
        return selectedPaths
    }

    fun setSelectedPath(path: String) {
        // Both setters use setValue, so they must be called on the main thread, and observers
        // receive the new value at once.
        selectedPath.setValue(path)
    }

    fun setSelectedPaths(paths: ArrayList<String>) {
        selectedPaths.setValue(paths)
    }

    override fun onCleared() {
        super.onCleared()
        if (!disposable.isDisposed) {
            disposable.dispose()
        }
    }
}
