/*
 * Holds one privilege entry: an icon resource, title and description.
 */
package com.zenrivo.watermark.donate.components.activity

data class Privilege(val icon: Int, val title: String, val description: String)
