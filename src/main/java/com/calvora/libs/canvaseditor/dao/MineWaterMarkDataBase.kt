/*
 * Holds the Room database for user-defined watermarks, one table of MineWaterMark rows, and hands
 * out a single shared instance per process.
 */
package com.calvora.libs.canvaseditor.dao

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.calvora.libs.canvaseditor.models.MineWaterMark

/**
 * 用户自定义 水印
 */
@Database(entities = [MineWaterMark::class], version = 1, exportSchema = false)
abstract class MineWaterMarkDataBase : RoomDatabase() {

    abstract val dao: MineWaterMarkDao

    companion object {

        /**
         * Volatile so a thread that skips the lock still sees a fully published instance in the
         * double-checked create.
         */
        @Volatile
        private var instance: MineWaterMarkDataBase? = null

        /**
         * Only the first call's context builds the database; later calls ignore their context and
         * return the same object, and DAO calls on the main thread throw because main-thread
         * queries are not allowed.
         */
        fun create(context: Context): MineWaterMarkDataBase {
            if (instance == null) {
                synchronized(MineWaterMarkDataBase::class.java) {
                    if (instance == null) {
                        // Destructive fallback drops and recreates the tables when the schema
                        // version changes without a migration, losing stored watermarks.
                        instance = Room.databaseBuilder(
                            context,
                            MineWaterMarkDataBase::class.java,
                            "MineWaterMark"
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
