/*
 * Holds the Room database for WMTemplate rows and hands out one shared instance per process,
 * created on the first call.
 */
package com.calvora.libs.canvaseditor.dao

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.calvora.libs.canvaseditor.models.WMTemplate

/**
 * 所有常规水印类
 */
@Database(entities = [WMTemplate::class], version = 1, exportSchema = false)
abstract class WmTemplateDataBase : RoomDatabase() {

    abstract val dao: WMTemplateDao

    companion object {

        /**
         * Volatile pairs with the double check in create so no thread sees a half-built instance.
         */
        @Volatile
        private var instance: WmTemplateDataBase? = null

        /**
         * The first caller's context builds the database file named WmTemplate; later calls return
         * the same object, and DAO calls on the main thread throw.
         */
        fun create(context: Context): WmTemplateDataBase {
            if (instance == null) {
                synchronized(WmTemplateDataBase::class.java) {
                    if (instance == null) {
                        // Destructive fallback wipes stored templates when the version rises
                        // without a matching migration.
                        instance = Room.databaseBuilder(
                            context,
                            WmTemplateDataBase::class.java,
                            "WmTemplate"
                        )
                            .fallbackToDestructiveMigration()
                            .build()
                    }
                }
            }
            return instance!!
        }
    }

}
