/*
 * A clickable text span that passes its stored url and the tapped view to a caller-supplied
 * action, and draws its text with fixed foreground and background colors and an optional
 * underline.
 */
package com.daltanex.framework.ext

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import androidx.annotation.ColorInt

import com.daltanex.framework.utils.Logger

internal class CustomClickURLSpan(
    val url: String, val action: (View, String) -> Unit,
    @ColorInt val color: Int, @ColorInt val bgColor: Int, val hasUnderline: Boolean
) : ClickableSpan() {
    override fun onClick(view: View) {
        Logger.d("ClickableSpanExt", "click..url:$url")
        action.invoke(view, url)
    }

    override fun updateDrawState(ds: TextPaint) {
        // The base styling runs first, so the three assignments below override its link color and
        // underline.
        super.updateDrawState(ds)
        ds.color = color
        ds.bgColor = bgColor
        ds.isUnderlineText = hasUnderline
    }
}
