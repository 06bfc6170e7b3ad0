package com.calvora.libs.canvaseditor

import android.content.Context
import java.util.Locale

object CanvasUtility {
    /** The first locale of the system configuration, used for the date formats. */
    fun getSysLocale(context: Context): Locale {
        return context.resources.configuration.locales.get(0)
    }
}
