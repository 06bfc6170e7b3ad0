package com.zenrivo.watermark.donate.utility

const val BILLING = "billing"
