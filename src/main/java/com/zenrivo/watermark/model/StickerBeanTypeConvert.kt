/*
 * A Room TypeConverter pair that stores a List<Results> column as a Gson JSON string and parses it
 * back.
 */
package com.zenrivo.watermark.model

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class StickerBeanTypeConvert {
    private val gson = Gson()

    @TypeConverter
    fun objectToString(list: List<Results>): String {
        return gson.toJson(list)
    }

    @TypeConverter
    fun stringToObject(json: String): List<Results> {
        // The anonymous TypeToken subclass keeps the element type that erasure would drop, so Gson
        // builds Results objects rather than maps.
        val type: Type = object : TypeToken<List<Results>>() {}.type
        return gson.fromJson(json, type)
    }
}
