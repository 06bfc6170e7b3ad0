/*
 * Loads all WMTemplate rows through the DAO on the IO dispatcher, within the caller's lifecycle
 * scope. Back on the main thread, it sorts them by lastUsedTime, most recent first, and publishes
 * them to templates. An empty result publishes an empty list rather than leaving the old value in
 * place.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.MutableLiveData
import com.calvora.libs.canvaseditor.dao.WMTemplateDao
import com.calvora.libs.canvaseditor.dao.WmTemplateDataBase
import com.calvora.libs.canvaseditor.models.WMTemplate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.comparisons.compareValues
import app.core2.BaseViewModel

class TemplateViewModel(application: Application) : BaseViewModel(application) {
    val templates = MutableLiveData<List<WMTemplate>>()
    /**
     * The database and its DAO are created once, when the view model is constructed, and
     * getTemplateDao returns this same DAO.
     */
    private val templateDao = WmTemplateDataBase.create(application).dao

    fun getTemplateDao(): WMTemplateDao {
        return templateDao
    }

    fun loadTemplates(viewLifecycleOwner: LifecycleOwner) {
        // The work is bound to the owner's lifecycleScope, so it is cancelled when that owner is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            val templateList = getTemplateDao().all
            withContext(Dispatchers.Main) {
                if (templateList.isNotEmpty()) {
                    // Sorting works on a copy, so the list returned by the DAO is not reordered.
                    val templateListTmp =
                        templateList.toMutableList()
                    if (templateListTmp.size > 1) {
                        templateListTmp.sortWith(TemplateLastUsedComparator())
                    }
                    templates.value = templateListTmp
                } else {
                    templates.value = ArrayList<WMTemplate>()
                }
            }
        }
    }

    class TemplateLastUsedComparator : Comparator<WMTemplate> {
        override fun compare(template1: WMTemplate, template2: WMTemplate): Int {
            // The swapped arguments give descending order; for example, lastUsedTime values 3, 8,
            // 1 become 8, 3, 1.
            return compareValues(template2.lastUsedTime, template1.lastUsedTime)
        }
    }
}
