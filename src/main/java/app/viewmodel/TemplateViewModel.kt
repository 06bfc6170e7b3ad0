package app.viewmodel

import android.app.Application
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.z_2
import com.calvora.libs.canvaseditor.dao.WMTemplateDao
import com.calvora.libs.canvaseditor.dao.WmTemplateDataBase
import com.calvora.libs.canvaseditor.models.WMTemplate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.comparisons.compareValues
import app.base.BaseViewModel

class TemplateViewModel(application: Application) : BaseViewModel(application) {
    private val templates = z_2()
    private val templateDao = WmTemplateDataBase.create(application).dao

    fun getTemplateDao(): WMTemplateDao {
        return templateDao
    }

    fun getTemplates(): z_2 {
        return templates
    }

    fun loadTemplates(viewLifecycleOwner: LifecycleOwner) {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            val templateList = getTemplateDao().all
            withContext(Dispatchers.Main) {
                if (templateList.isNotEmpty()) {
                    val templateListTmp =
                        templateList.toMutableList()
                    if (templateListTmp.size > 1) {
                        templateListTmp.sortWith(TemplateLastUsedComparator())
                    }
                    templates.n(templateListTmp)
                } else {
                    templates.n(ArrayList<Any>())
                }
            }
        }
    }

    class TemplateLastUsedComparator : Comparator<WMTemplate> {
        override fun compare(template1: WMTemplate, template2: WMTemplate): Int {
            return compareValues(template2.lastUsedTime, template1.lastUsedTime)
        }
    }
}
