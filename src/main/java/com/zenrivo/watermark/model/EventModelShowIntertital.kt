/*
 * Carries a single mutable adName, taken from the constructor string.
 */
package com.zenrivo.watermark.model

class EventModelShowIntertital(adIntertitalEditGiveup: String) {
    var adName: String = adIntertitalEditGiveup
}
