/*
 * Keeps the user's saved watermarks for display. setUp reads every row from the watermark database
 * on an IO coroutine and hands the list to watermarksLiveData on the main thread, and deleteMarks
 * removes rows through the same DAO.
 */
package com.zenrivo.watermark.view.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.core2.BaseViewModel
import com.calvora.libs.canvaseditor.dao.MineWaterMarkDao
import com.calvora.libs.canvaseditor.dao.MineWaterMarkDataBase
import com.calvora.libs.canvaseditor.models.MineWaterMark
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WMmodelViewModel(application: Application) : BaseViewModel(application){

    private val mineWaterMarkDao =MineWaterMarkDataBase.create(getApplication<Application>()).dao

    val watermarksLiveData = MutableLiveData<List<MineWaterMark>>()


    /**
     * Each item is deleted on the caller's thread, and watermarksLiveData is not updated here, so
     * setUp must run again for observers to see the change.
     */
    fun deleteMarks(pics: List<MineWaterMark>){
        pics.forEach {
            mineWaterMarkDao.delete(it)
        }
    }

    fun setUp() {
        MainScope().launch(Dispatchers.IO) {
            val list = getDao2().all.toMutableList()
            withContext(Dispatchers.Main) {
                watermarksLiveData.value = list
            }
        }
    }

    fun getDao2(): MineWaterMarkDao {
       return mineWaterMarkDao
    }
}
