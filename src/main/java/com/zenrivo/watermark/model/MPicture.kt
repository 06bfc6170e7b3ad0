/*
 * Pairs a mutable path string with a Long time value.
 */
package com.zenrivo.watermark.model

class MPicture(var path: String, var time: Long)
