/*
 * Holds a mutable removePicPosition, which defaults to -1 until it is assigned.
 */
package com.zenrivo.watermark.model

class EventUpdateSavePic {
    var removePicPosition: Int = -1
}
