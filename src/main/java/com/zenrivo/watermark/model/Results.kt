/*
 * Holds one media result record whose fields are all mutable. Gson serializes it through
 * StickerBeanTypeConvert, so the backing field names act as the JSON keys.
 */
package com.zenrivo.watermark.model

class Results {
    /**
     * JvmName gives Java callers camelCase accessors while the field keeps its snake_case name.
     */
    @get:JvmName("getContentDescription")
    @set:JvmName("setContentDescription")
    var content_description: String? = null

    var created = 0.0
    var flags: List<String>? = null
    var tags: List<String>? = null
    var id: String? = null

    @get:JvmName("getMediaFormats")
    @set:JvmName("setMediaFormats")
    var media_formats: MediaFormats? = null
    var itemurl: String? = null
    var title: String? = null
    var url: String? = null
    var hasaudio = false
}
