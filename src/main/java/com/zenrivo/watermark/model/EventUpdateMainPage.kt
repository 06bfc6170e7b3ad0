/*
 * Holds a mutable mainIndex that stays -1 until a caller sets it.
 */
package com.zenrivo.watermark.model

class EventUpdateMainPage {
    var mainIndex: Int = -1
}
