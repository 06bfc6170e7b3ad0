/*
 * Loads all stored watermark templates off the main thread and publishes them to recentTemplates,
 * sorted by lastUsedTime with the largest first. Nothing is loaded until setUp is called with a
 * lifecycle owner.
 */
package com.zenrivo.watermark.view.viewmodel

import android.app.Application
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.zenrivo.watermark.commmon.CommmonViewModel
import com.calvora.libs.canvaseditor.dao.WMTemplateDao
import com.calvora.libs.canvaseditor.dao.WmTemplateDataBase
import com.calvora.libs.canvaseditor.models.WMTemplate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecentWaterMarkViewModel(application: Application) : CommmonViewModel(application) {
    val dao: WMTemplateDao = WmTemplateDataBase.create(application).dao

    val recentTemplates: MutableLiveData<MutableList<WMTemplate>> = MutableLiveData()

    fun setUp(viewLifecycleOwner: LifecycleOwner) {
        // The query runs on IO inside the owner's lifecycleScope, so it is cancelled if that
        // lifecycle is destroyed.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            val templates = dao.all
            // LiveData.value may only be set on the main thread.
            withContext(Dispatchers.Main) {
                if (templates.isNotEmpty()) {
                    val list = templates.toMutableList()
                    if (list.size > 1) {
                        list.sortWith(LastUsedTimeComparator())
                    }
                    recentTemplates.value = list
                } else {
                    // An empty result still publishes an empty list, so observers always receive a
                    // value.
                    recentTemplates.value = ArrayList()
                }
            }
        }
    }
}
