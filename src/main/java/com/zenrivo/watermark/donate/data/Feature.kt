/*
 * Pairs a display name with the drawable resource id of its icon.
 */
package com.zenrivo.watermark.donate.data

import androidx.annotation.DrawableRes

data class Feature(val name: String, @DrawableRes val icon: Int)
