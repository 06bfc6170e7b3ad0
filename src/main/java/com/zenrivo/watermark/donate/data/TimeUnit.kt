/*
 * Gives each billing period its length in months and a string resource; NONE has zero for both.
 */
package com.zenrivo.watermark.donate.data

import com.zenrivo.watermark.R

enum class TimeUnit(val units: Int, val resource: Int) {

    YEAR(12, R.string.donate_time_units),
    QUARTER(3, R.string.donate_time_units),
    MONTH(1, R.string.donate_time_unit),
    NONE(0, 0),;

}
