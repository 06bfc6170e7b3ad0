package com.zenrivo.watermark.dao

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import sticker.StickerDao

abstract class StickerBeanDataBase : RoomDatabase() {

    abstract val stickerDao: StickerDao

    companion object {

        private var instance: StickerBeanDataBase? = null

        fun getDatabase(context: Context): StickerBeanDataBase {
            if (instance == null) {
                synchronized(StickerBeanDataBase::class.java) {
                    if (instance == null) {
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
