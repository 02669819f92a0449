/*
 * Renders an HTML string into a TextView and colors all of its text. Each link from the HTML is
 * overlaid with a CustomClickURLSpan built from the given colors, underline flag and callback.
 * Link movement is then enabled so those spans receive taps.
 */
package com.daltanex.framework.ext

import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt

private const val TAG = "ClickableSpanExt"
private val DEFAULT_TEXT_COLOR = Color.BLACK
private val DEFAULT_SPAN_COLOR = Color.parseColor("#72C2FF")

/**
 * Shows the HTML text and replaces each of its links with a clickable span
 * that passes the view and the link's URL to [action].
 */
fun TextView.setLinkText(
    html: String,
    action: (view: View, url: String) -> Unit,
    @ColorInt textColor: Int = DEFAULT_TEXT_COLOR,
    @ColorInt spanColor: Int = DEFAULT_SPAN_COLOR,
    @ColorInt spanBgColor: Int = Color.TRANSPARENT,
    hasUnderline: Boolean = false
) {
    val spanned =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        else Html.fromHtml(html)
    val spannableStringBuilder = SpannableStringBuilder(spanned)

    // Exclusive-exclusive flags keep text inserted at either end of the range outside the base
    // color.
    spannableStringBuilder.setSpan(
        ForegroundColorSpan(textColor),
        0,
        spannableStringBuilder.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    val spans = spannableStringBuilder.getSpans(0, spanned.length, URLSpan::class.java)
    for (span in spans) {
        val url = span.url
        // The original URLSpan stays in place; the new span reuses its start, end and flags.
        spannableStringBuilder.setSpan(
            CustomClickURLSpan(
               url,  action,
                spanColor,
                spanBgColor,
                hasUnderline
            ),
            spannableStringBuilder.getSpanStart(span),
            spannableStringBuilder.getSpanEnd(span),
            spannableStringBuilder.getSpanFlags(span)
        )
    }

    text = spannableStringBuilder
    autoLinkMask = Linkify.WEB_URLS
    // Without LinkMovementMethod, taps on the clickable spans would not be delivered.
    movementMethod = LinkMovementMethod.getInstance()
}
