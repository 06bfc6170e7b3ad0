/*
 * Mutable url, duration, size, preview and dims fields; the nullable ones start null and the
 * numbers start at zero.
 */
package com.zenrivo.watermark.model

class Gifpreview {

    var url: String? = null
    var duration: Double = 0.0
    var size: Int = 0
    var preview: String? = null
    var dims:List<Int>? = null
}
