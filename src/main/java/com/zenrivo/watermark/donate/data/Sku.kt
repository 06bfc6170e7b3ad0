package com.zenrivo.watermark.donate.data

// Nothing parcels a Sku, and the parcelize compiler plugin does not load into this build's Kotlin compiler: a plain data class.
data class Sku(
    val id: String,
    val time: Int,
    val timeUnit: TimeUnit,
    val subscribable: Boolean,
    val active: Boolean,
    val consumable: Boolean,
    val hottest: Boolean,
    val type: String,
)
