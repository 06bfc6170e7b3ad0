/*
 * A URLSpan whose click passes the widget's context, the start and end offsets and the URL to a
 * callback instead of using the default link handling, and which draws with a fixed color and
 * underline setting.
 */
package com.welnedor.android.common

import android.content.Context
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View

class ColoredClickableSpan(
    url: String, private val color: Int, private val underline: Boolean,
    private var start: Int,
    private val onClick: (context: Context, start: Int, end: Int, url: String) -> Unit
) :
    URLSpan(url) {
    /**
     * Equals start until it is assigned, so the callback gets an empty range if it is never set.
     */
    var end = start

    override fun onClick(widget: View) {
        onClick(widget.context, start, end, url)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = underline
    }
}
