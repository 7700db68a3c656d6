/*
 * getSize makes the line exactly as tall as the drawable, centred on the text's midpoint. draw
 * then places the drawable halfway between the line's top and bottom. Both read drawable.bounds,
 * so the bounds must be set before layout.
 */
package com.baijiayun.liveuibase.widgets.chat

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/** An inline picture centred on the line's text, whatever the picture's height. */
class CenterImageSpan(drawable: Drawable, verticalAlignment: Int) : ImageSpan(drawable, verticalAlignment) {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val rect = drawable.bounds
        if (fm != null) {
            val fontHeight = paint.fontMetricsInt.descent - paint.fontMetricsInt.ascent
            // The midpoint is measured from the baseline. With ascent -30 and descent 10,
            // fontHeight is 40 and center is -10, so a 60-pixel picture gets ascent -40 and
            // descent 20.
            val center = paint.fontMetricsInt.ascent + fontHeight / 2
            fm.ascent = center - rect.height() / 2
            fm.top = fm.ascent
            fm.descent = center + rect.height() / 2
            fm.bottom = fm.descent
        }
        // The width taken on the line is bounds.right, which equals the width when the bounds
        // start at 0.
        return rect.right
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        canvas.save()
        val transY = (top + bottom) / 2 - drawable.bounds.height() / 2
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }
}
