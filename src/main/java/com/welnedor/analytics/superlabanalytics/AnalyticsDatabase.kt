/*
 * Keeps one process-wide Room database named "analytics" that stores Event rows, converting their
 * fields through JsonConverter, and exposes them through EventDao.
 */
package com.welnedor.analytics.superlabanalytics

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.event.Event
import app.event.JsonConverter
import dao.EventDao

@Database(entities = [Event::class], version = 1)
@TypeConverters(JsonConverter::class)
abstract class AnalyticsDatabase : RoomDatabase() {
    abstract fun eventDao(): EventDao

    companion object {
        @Volatile
        private var instance: AnalyticsDatabase? = null

        fun getDatabase(context: Context): AnalyticsDatabase {
            // The field is read first without a lock, then checked again inside synchronized, so
            // callers racing on first use build only one database.
            return instance ?: synchronized(AnalyticsDatabase::class.java) {
                instance ?: Room.databaseBuilder(
                    context,
                    AnalyticsDatabase::class.java,
                    "analytics"
                ).build().also {
                    instance = it
                }
            }
        }
    }
}
