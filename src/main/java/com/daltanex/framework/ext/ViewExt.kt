/*
 * Enlarges a view's touch area by installing a TouchDelegate on its parent, using the view's hit
 * rectangle grown outward. The work is posted to the parent so that layout has set the bounds
 * first. A view without a View parent is left unchanged.
 */
package com.daltanex.framework.ext

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

fun View.expandTouchArea(size: Int) {
    val parentView = parent as? View
    parentView?.post {
        val rect = Rect()
        getHitRect(rect)
        rect.left -= size
        rect.top -= size
        rect.right += size
        rect.bottom += size
        // A parent holds a single delegate, so a later call for a sibling view replaces this one.
        parentView.touchDelegate = TouchDelegate(rect, this)
    }
}

fun View.expandTouchArea(left: Int, top: Int, right: Int, bottom: Int) {
    val parentView = parent as? View
    parentView?.post {
        val rect = Rect()
        getHitRect(rect)
        rect.left -= left
        rect.top -= top
        rect.right += right
        rect.bottom += bottom
        parentView.touchDelegate = TouchDelegate(rect, this)
    }
}
