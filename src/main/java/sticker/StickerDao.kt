package sticker

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zenrivo.watermark.model.StickerImageBean

/**
 * The sticker page cache: the last fetched page of stickers, kept to show before the next fetch.
 */
@Dao
interface StickerDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(bean: StickerImageBean)

    @get:Query("SELECT * FROM StickerImageBean")
    val all: List<StickerImageBean>
}
