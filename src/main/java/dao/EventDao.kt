package dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import app.event.Event

/**
 * The analytics events waiting for upload.
 */
@Dao
interface EventDao {
    @Insert
    fun insert(event: Event)

    @Query("SELECT * FROM event")
    fun getAll(): List<Event>

    @Update
    fun update(vararg events: Event)

    @Delete
    fun delete(vararg events: Event)
}
