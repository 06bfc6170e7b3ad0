/*
 * Keeps two MMKV stores whose keys are picture paths and whose values are millisecond timestamps,
 * and turns them into MPicture lists. A single instance is shared through the companion's
 * synchronized lazy. Removing an entry also deletes the file at that path, while forgetRecent
 * drops only the key.
 */
package app.common

import app.base.PrefKeys
import app.net.FileUtils
import com.zenrivo.watermark.model.MPicture
import com.tencent.mmkv.MMKV
import java.io.File

class PictureCache {

    private val defaultStore: MMKV = MMKV.defaultMMKV()
    private val primaryStore: MMKV = MMKV.mmkvWithID(PrefKeys.PICTURE_STORE.key)
    private val secondaryStore: MMKV = MMKV.mmkvWithID(PrefKeys.WATERMARK_STORE.key)


    fun loadPictures(): MutableList<MPicture> {
        return loadWithKey5(primaryStore)
    }


    fun loadRecentPictures(): MutableList<MPicture> {
        return loadWithKey5(secondaryStore)
    }

    fun removePicture(path: String?) {
        primaryStore.remove(path)
        // A null path throws here, after the store entry has already been removed.
        FileUtils.delete(File(path!!))
    }

    fun removeRecentPicture(path: String?) {
        secondaryStore.remove(path)
        FileUtils.delete(File(path!!))
    }

    fun forgetRecent(uri: String?) {
        secondaryStore.remove(uri)
    }

    fun touchRecent(uri: String?) {
        // Writes to primaryStore, so the timestamp appears in loadPictures rather than in
        // loadRecentPictures.
        primaryStore.encode(uri, System.currentTimeMillis())
    }

    private fun loadWithKey5(store: MMKV): MutableList<MPicture> {
        val list = mutableListOf<MPicture>()
        // allKeys can be null for an empty store, which gives an empty list. The order follows the
        // store's keys, not the dates, and a key with no long value reads as 0.
        store.allKeys()?.forEach { key ->
            val date = store.decodeLong(key, 0L)
            list.add(MPicture(key, date))
        }
        return list
    }


    companion object {
        val lazy: Lazy<PictureCache> = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            createInstance()
        }
        private fun createInstance(): PictureCache {
            return PictureCache()
        }
        fun getInstance(): PictureCache {
            return lazy.value
        }
    }
}
