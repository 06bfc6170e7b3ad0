/*
 * Declares the Room database for StickerImageBean rows, whose fields are converted by
 * StickerBeanTypeConvert, and provides one shared instance of it.
 */
package com.zenrivo.watermark.dao

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.zenrivo.watermark.model.StickerBeanTypeConvert
import com.zenrivo.watermark.model.StickerImageBean
import sticker.StickerDao

@Database(entities = [StickerImageBean::class], version = 1, exportSchema = false)
@TypeConverters(StickerBeanTypeConvert::class)
abstract class StickerBeanDataBase : RoomDatabase() {

    abstract val stickerDao: StickerDao

    companion object {

        @Volatile
        private var instance: StickerBeanDataBase? = null

        fun getDatabase(context: Context): StickerBeanDataBase {
            if (instance == null) {
                // The second null check inside the lock stops two callers that both passed the
                // first check from each building a database.
                synchronized(StickerBeanDataBase::class.java) {
                    if (instance == null) {
                        // The database is stored in the file "StickerImageBean". When the schema
                        // version changes, existing data is dropped rather than migrated.
                        instance = Room.databaseBuilder(context,
                                StickerBeanDataBase::class.java, "StickerImageBean")
                                .fallbackToDestructiveMigration().build()
                    }
                }
            }
            return instance!!
        }
    }

}
