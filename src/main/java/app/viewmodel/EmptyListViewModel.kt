/*
 * Holds a private list LiveData that is set to an empty list at construction, so its value is not
 * null afterwards.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.core2.BaseViewModel

class EmptyListViewModel(application: Application) : BaseViewModel(application) {
    private val items = MutableLiveData<List<Any>>()

    init {
        items.value = ArrayList<Any>()
    }
}
