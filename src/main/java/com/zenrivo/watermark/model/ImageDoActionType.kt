/*
 * Defines four distinct Int constants, 1001 to 1004, one for each TYPE_ name.
 */
package com.zenrivo.watermark.model

object ImageDoActionType {
    const val  TYPE_WATERMARK = 1001
    const val TYPE_GRAFFTI = 1002
    const val TYPE_PICTURE = 1003
    const val TYPE_ADDTEXT = 1004
}
