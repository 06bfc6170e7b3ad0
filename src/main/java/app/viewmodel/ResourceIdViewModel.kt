/*
 * Exposes a list of drawable ids that holds only DrawableIds.homeEntry, added at construction;
 * getResourceIds returns the backing list itself.
 */
package app.viewmodel

import android.app.Application
import app.ads.DrawableIds
import app.core2.BaseViewModel

class ResourceIdViewModel(application: Application) : BaseViewModel(application) {
    private val resourceIds: MutableList<Int> = ArrayList(1)
    private val unusedIds: MutableList<Int> = ArrayList(1)

    init {
        resourceIds.add(DrawableIds.homeEntry)
    }

    fun getResourceIds(): List<Int> {
        return resourceIds
    }
}
