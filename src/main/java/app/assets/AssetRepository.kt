package app.assets

import android.content.res.AssetManager
import com.calvora.libs.canvaseditor.models.WMTemplate

/**
 * The full-screen sticker templates that ship in the app's assets: one folder each under
 * fullsticker/, holding its thumb.webp.
 */
class AssetRepository private constructor() {

    fun load(assetManager: AssetManager): MutableList<WMTemplate> =
        (assetManager.list(FOLDER) ?: emptyArray()).sorted().map { name ->
            WMTemplate().apply { path = "$FOLDER/$name" }
        }.toMutableList()

    companion object {
        private const val FOLDER = "fullsticker"
        private val instance = AssetRepository()

        @JvmStatic
        fun getInstance() = instance
    }
}
