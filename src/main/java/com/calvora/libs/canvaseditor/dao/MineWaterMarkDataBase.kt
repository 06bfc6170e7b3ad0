package com.calvora.libs.canvaseditor.dao

import android.content.Context
import androidx.room.t_2
import androidx.room.u_2

/**
 * 用户自定义 水印
 */
abstract class MineWaterMarkDataBase : u_2() {

    abstract val dao: MineWaterMarkDao

    companion object {

        private var instance: MineWaterMarkDataBase? = null

        fun create(context: Context): MineWaterMarkDataBase {
            if (instance == null) {
                synchronized(MineWaterMarkDataBase::class.java) {
                    if (instance == null) {
                        instance = t_2.a(
                            context,
                            MineWaterMarkDataBase::class.java,
                            "MineWaterMark"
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
