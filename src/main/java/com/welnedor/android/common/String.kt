/*
 * String extensions that turn HTML into styled clickable text and that split a string at the last
 * occurrence of a delimiter. clickable has two modes. Without a tag map it replaces each <a href>
 * link with a ClickableSpan in the given color. With a tag map an Html.TagHandler turns each
 * mapped custom tag into a span whose URL is the mapped value. In both modes a click passes the
 * context, tag name, clicked text and URL to the callback, and the default callback opens the URL
 * with a VIEW intent.
 */
package com.welnedor.android.common

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.Intent.ACTION_VIEW
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.net.Uri
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.N
import android.provider.Browser
import android.text.Editable
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import org.xml.sax.XMLReader

/**
 * _flags reaches Html.fromHtml only on API 24 and later; older releases use the overload without
 * flags.
 */
fun String.clickable(
    @SuppressLint("InlinedApi") _flags: Int = Html.FROM_HTML_MODE_COMPACT,
    color: Int,
    underline: Boolean = false,
    tags: Map<String, String>? = null,
    callback: (Context, String, String, String) -> Unit = { context, _, _, url ->
        val intent = Intent(ACTION_VIEW, Uri.parse(url))
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.packageName)
        intent.addFlags(FLAG_ACTIVITY_NEW_TASK)
        try {
            // With no app able to handle the URL this throws, and the catch makes the click do
            // nothing.
            context.startActivity(intent)
        } catch (e: Exception) {
            val message = "Activity was not found for intent, $intent"
        }
    },
): CharSequence {
    if (tags == null) {
        val spanned = if (SDK_INT >= N) {
            Html.fromHtml(this, _flags)
        } else {
            Html.fromHtml(this)
        }
        val spannable = SpannableStringBuilder(spanned)
        // Each URLSpan is swapped for a ClickableSpan over the same range with the same flags, so
        // the link keeps its position but gets the custom color, underline choice and callback.
        spannable.getSpans(0, spannable.length, URLSpan::class.java)
            .forEach { span: URLSpan ->
                val spanStart: Int = spannable.getSpanStart(span)
                val spanEnd: Int = spannable.getSpanEnd(span)
                val spanFlags: Int = spannable.getSpanFlags(span)
                spannable.removeSpan(span)
                spannable.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            // The text is read at click time from the captured range; for <a
                            // href="x">Help</a> the callback gets "a", "Help" and "x".
                            val text = spannable.subSequence(spanStart, spanEnd).toString()
                            callback(widget.context, "a", text, span.url)
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = color
                            ds.isUnderlineText = underline
                        }
                    }, spanStart, spanEnd, spanFlags
                )
            }
        return spannable
    } else {
        // Html passes only the tags it does not handle itself to this handler; tags absent from
        // the map return early and add no span.
        val tagHandler = object : Html.TagHandler {

            // Only one open span is tracked at a time, and each mapped start tag replaces whatever
            // was held before.
            private var activeSpan: ColoredClickableSpan? = null

            /** Opens a clickable span for a mapped tag and closes it at the matching end tag. */
            override fun handleTag(
                opening: Boolean, tag: String?, output: Editable?, xmlReader: XMLReader?
            ) {
                tag ?: return
                output ?: return
                val value = tags[tag] ?: return
                // The output length is the tag's position, because text is appended as parsing
                // goes on.
                val len = output.length
                if (opening) {
                    val span = ColoredClickableSpan(
                        value,
                        color,
                        underline,
                        len
                    ) { context, start, end, url ->
                        val text = output.subSequence(start, end).toString()
                        callback(context, tag, text, url)
                    }
                    activeSpan = span
                    // A zero-width SPAN_MARK_MARK span keeps its place while content is appended
                    // after it, so getSpanStart still gives the opening offset when the end tag
                    // arrives.
                    output.setSpan(span, len, len, Spanned.SPAN_MARK_MARK)
                } else {
                    val spanStart: Int = output.getSpanStart(activeSpan)
                    // The span was built with start len at the opening tag and now gets its end;
                    // for <x>Go</x> after "ab " these are 3 and 5.
                    activeSpan?.end = len
                    // Setting the same span again replaces the mark with a range over the tag's
                    // content, exclusive at both ends so text inserted next to it later stays
                    // outside.
                    output.setSpan(activeSpan, spanStart, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
        return if (SDK_INT >= N) {
            Html.fromHtml(this, _flags, null, tagHandler)
        } else {
            Html.fromHtml(this, null, tagHandler)
        }
    }
}


/**
 * Cuts at the last occurrence of delimiter, compared one character at a time, so only a
 * one-character delimiter can match. For "archive.tar.gz" it returns "archive.tar", or
 * "archive.tar." with include; with no match the whole string comes back.
 */
fun String.prefix(delimiter: String = ".", include: Boolean = false): String {
    var index = -1
    for (i in length - 1 downTo 0) {
        if (get(i).toString() == delimiter) {
            index = i
            break
        }
    }
    if (index != -1) {
        return substring(0, if(include) index + 1 else index)
    }
    return this
}

/**
 * Uses the same backwards scan: for "archive.tar.gz" it returns "gz", or ".gz" with include. With
 * no match, a longer delimiter included, the result is empty rather than the whole string.
 */
fun String.suffix(delimiter: String = ".", include: Boolean = false): String {
    var index = -1
    for (i in length - 1 downTo 0) {
        if (get(i).toString() == delimiter) {
            index = i
            break
        }
    }
    if (index != -1) {
        return substring(if (include) index else index + 1, length)
    }
    return ""
}
