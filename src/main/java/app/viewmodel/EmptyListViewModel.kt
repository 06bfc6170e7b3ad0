package app.viewmodel

import android.app.Application
import androidx.lifecycle.z_2
import app.base.BaseViewModel

class EmptyListViewModel(application: Application) : BaseViewModel(application) {
    private val items = z_2()

    init {
        items.n(ArrayList<Any>())
    }
}
