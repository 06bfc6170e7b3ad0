package app.viewmodel

import android.app.Application
import android.content.res.AssetManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core2.BaseViewModel
import com.calvora.libs.canvaseditor.models.WMTemplate

/**
 * The templates of one kind that ship in the app's assets: one folder each under template<type>/,
 * holding its thumb.webp; the template keeps the kind as its type.
 */
class WatermarkViewModel(application: Application) : BaseViewModel(application) {

    fun loadTemplates(type: Int, assets: AssetManager): LiveData<MutableList<WMTemplate>> {
        val folder = "template$type"
        val templates = (assets.list(folder) ?: emptyArray()).sorted().map { name ->
            WMTemplate().apply {
                path = "$folder/$name"
                this.type = type
            }
        }
        return MutableLiveData(templates.toMutableList())
    }
}
