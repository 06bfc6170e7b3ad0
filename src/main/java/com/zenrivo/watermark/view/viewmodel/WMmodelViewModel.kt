package com.zenrivo.watermark.view.viewmodel

import android.app.Application
import androidx.lifecycle.x_2
import com.zenrivo.watermark.commmon.CommmonViewModel
import com.calvora.libs.canvaseditor.dao.MineWaterMarkDao
import com.calvora.libs.canvaseditor.dao.MineWaterMarkDataBase
import com.calvora.libs.canvaseditor.models.MineWaterMark
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WMmodelViewModel(application: Application) : CommmonViewModel(application){

    private val mineWaterMarkDao =MineWaterMarkDataBase.create(getApplication<Application>()).getDao()

    val watermarksLiveData = x_2<List<MineWaterMark>>()


    fun deleteMarks(pics: List<MineWaterMark>){
        pics.forEach {
            mineWaterMarkDao.delete(it)
        }
    }

    fun setUp() {
        MainScope().launch(Dispatchers.IO) {
            val list = getDao2().getAll().toMutableList()
            withContext(Dispatchers.Main) {
                watermarksLiveData.n(list)
            }
        }
    }

    fun getDao2(): MineWaterMarkDao {
       return mineWaterMarkDao
    }
}
