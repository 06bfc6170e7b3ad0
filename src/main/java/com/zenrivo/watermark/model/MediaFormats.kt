/*
 * Wraps a single nullable Gifpreview in webp_transparent, which is null by default.
 */
package com.zenrivo.watermark.model

class MediaFormats {

    var webp_transparent: Gifpreview? = null
}
