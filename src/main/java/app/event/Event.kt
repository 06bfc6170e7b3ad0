/*
 * Room entity for one row of the "event" table, holding a name, a parameter map and a creation
 * time in milliseconds. The overridden equals, hashCode and toString cover only the four
 * constructor values and leave label out.
 */
package app.event

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 事件
 *
 */
@Entity(tableName = "event")
data class Event constructor(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val name: String,
    val params: Map<String, Any?>,
    val timestamp: Long = System.currentTimeMillis()
) {
    // 使用 Kotlin 标准的可选属性
    @ColumnInfo(name = "request_id")
    var label: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Event) return false
        
        // Two events with the same id, name, params and timestamp are equal even when their labels
        // differ; params is compared by map contents.
        return id == other.id &&
               name == other.name &&
               params == other.params &&
               timestamp == other.timestamp
    }

    override fun hashCode(): Int {
        val prime = 31
        // The hash starts at 0 and folds in each field as 31 * result + field, using the same
        // fields as equals, so equal events hash equally.
        var result = 0
        result = prime * result + id.hashCode()
        result = prime * result + name.hashCode()
        result = prime * result + params.hashCode()
        result = prime * result + timestamp.hashCode()
        return result
    }

    override fun toString(): String {
        return "Event(id=$id, name=$name, params=$params, timestamp=$timestamp)"
    }
}
