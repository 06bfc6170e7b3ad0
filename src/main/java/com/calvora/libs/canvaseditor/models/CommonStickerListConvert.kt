package com.calvora.libs.canvaseditor.models

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Stores a saved watermark's sticker list as JSON, as TPItemBaseConvert does for template items.
 */
class CommonStickerListConvert {
    private val gson: Gson = Gson()

    @TypeConverter
    fun objectToString(list: List<CommonStickerWithSave>): String = gson.toJson(list)

    @TypeConverter
    fun stringToObject(json: String): List<CommonStickerWithSave> {
        if (json.isEmpty()) return arrayListOf()
        val listType = object : TypeToken<List<CommonStickerWithSave>>() {}.type
        return gson.fromJson(json, listType)
    }
}
