/*
 * Converts a list of template items to a JSON string and back with Gson, treating a missing or
 * empty list and an empty string as each other's counterpart.
 */
package com.calvora.libs.canvaseditor.models

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class TPItemBaseConvert {
    private val gson: Gson = Gson()

    @TypeConverter
    fun objectToString(list: List<WMTemplate.TPItemBase>?): String {
        return if (list.isNullOrEmpty()) {
            ""
        } else {
            gson.toJson(list)
        }
    }

    @TypeConverter
    fun stringToObject(json: String): List<WMTemplate.TPItemBase> {
        return if (json.isEmpty()) {
            arrayListOf()
        } else {
            // An anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // TPItemBase objects and not untyped maps.
            val listType = object : TypeToken<List<WMTemplate.TPItemBase?>?>() {}.type
            gson.fromJson(json, listType)
        }
    }
}
