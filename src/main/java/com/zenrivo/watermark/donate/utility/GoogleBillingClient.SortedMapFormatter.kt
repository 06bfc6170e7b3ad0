/*
 * Turns a key into "key=value" using the map's entry, so a missing or null value appears as null.
 */
package com.zenrivo.watermark.donate.utility

import java.util.SortedMap

class SortedMapFormatter(val map: SortedMap<String, out Any?>) : Function1<String, CharSequence> {

    override fun invoke(key: String): CharSequence {
        return "$key=${map[key].toString()}"
    }
}
