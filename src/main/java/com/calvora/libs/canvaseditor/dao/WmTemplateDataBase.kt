package com.calvora.libs.canvaseditor.dao

import android.content.Context
import androidx.room.t_2
import androidx.room.u_2

/**
 * 所有常规水印类
 */
abstract class WmTemplateDataBase : u_2() {

    abstract val dao: WMTemplateDao

    companion object {

        private var instance: WmTemplateDataBase? = null

        fun create(context: Context): WmTemplateDataBase {
            if (instance == null) {
                synchronized(WmTemplateDataBase::class.java) {
                    if (instance == null) {
                        instance = t_2.a(
                            context,
                            WmTemplateDataBase::class.java,
                            "WmTemplate"
                        )
                            .e()
                            .d()
                    }
                }
            }
            return instance!!
        }
    }

}
