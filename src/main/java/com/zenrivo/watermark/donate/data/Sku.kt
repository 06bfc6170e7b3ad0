package com.zenrivo.watermark.donate.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import units.TimeUnit2

@Parcelize
data class Sku(
    val id: String,
    val time: Int,
    val timeUnit: TimeUnit2,
    val subscribable: Boolean,
    val active: Boolean,
    val consumable: Boolean,
    val hottest: Boolean,
    val type: String,
) : Parcelable
