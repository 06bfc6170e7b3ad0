/*
 * Converts an event's parameter map to a JSON object string and back so it can be stored in one
 * Room column.
 */
package app.event

import androidx.room.TypeConverter
import org.json.JSONObject

/**
 * 将参数转化成JSON
 */
class JsonConverter {
    @TypeConverter
    fun toJson(params: Map<String, Any?>): String {
        return JSONObject(params).toString()
    }

    @TypeConverter
    fun fromJson(json: String): Map<String, Any?> {
        val jsonObject = JSONObject(json)
        val map = mutableMapOf<String, Any?>()
        // Each top-level key of the parsed object is copied into a new mutable map; values keep
        // their org.json types.
        val keys = jsonObject.keys()
        
        while (keys.hasNext()) {
            val key = keys.next()
            map[key] = jsonObject.get(key)
        }
        
        return map
    }
}
