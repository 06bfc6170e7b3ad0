/*
 * Loads templates through TemplateManager using the application's asset manager and publishes them
 * in templates.
 */
package com.zenrivo.watermark.view.viewmodel

import android.app.Application
import android.content.res.AssetManager
import androidx.lifecycle.MutableLiveData
import com.zenrivo.watermark.commmon.CommmonViewModel
import com.calvora.libs.canvaseditor.models.WMTemplate
import template.TemplateManager

class FullScreenStickerViewModel(application: Application) : CommmonViewModel(application) {

    val templates = MutableLiveData<List<WMTemplate>>()
    private val assets: AssetManager = application.assets

    fun loadTemplates() {
        // Uses setValue, so it must be called on the main thread, and the load runs on that thread
        // too.
        templates.value = TemplateManager.getInstance().getTemplates(assets)
    }
}
