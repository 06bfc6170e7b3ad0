/*
 * Holds one mutable adName string, set from the constructor argument.
 */
package com.zenrivo.watermark.model

class EventMainShowIntertital(adIntertitalEditGiveup: String) {
    var adName: String = adIntertitalEditGiveup
}
