/*
 * Wraps text in a SpannableString with bold, italic and underline spans, each covering the whole
 * text and chosen by the three flags.
 */
package com.calvora.libs.canvaseditor

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan

object TextStyleHelper {
    fun setStype(
        text: String, isBold: Boolean, isItalic: Boolean, isUnderline: Boolean
    ): SpannableString {
        val str = SpannableString(text)
        // Bold and italic are separate StyleSpans, so with both flags set the two combine on the
        // text.
        if (isBold) {
            str.setSpan(
                StyleSpan(Typeface.BOLD), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        if (isItalic) {
            str.setSpan(
                StyleSpan(Typeface.ITALIC), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        if (isUnderline) {
            str.setSpan(UnderlineSpan(), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return str
    }
}
