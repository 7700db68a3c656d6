/*
 * Draws a stroked arc whose sweep follows progress, starting at the top. Setting progress,
 * directly or through setRatio, clamps the value and redraws.
 */
package com.baijiayun.liveuibase.widgets.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A ring that fills clockwise with the progress (0 to 100). */
class ProgressCircleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4 * resources.displayMetrics.density
        color = Color.rgb(0x10, 0x7F, 0xFF)
    }
    private val oval = RectF()

    var progress = 0
        set(value) {
            // Out-of-range values are clamped: 130 becomes 100 and -5 becomes 0.
            field = value.coerceIn(0, 100)
            invalidate()
        }

    /** The filled share as a ratio (0 to 1), e.g. 0.5 fills half the ring. */
    fun setRatio(ratio: Float) {
        // Truncates, so 0.257 gives 25. Ratios outside 0 to 1 are then clamped by progress.
        progress = (ratio * 100).toInt()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Insetting by half the stroke keeps the ring's outer edge inside the view.
        val inset = paint.strokeWidth / 2
        oval.set(inset, inset, width - inset, height - inset)
        // -90 degrees starts at twelve o'clock, and each percent is 3.6 degrees, so progress 50
        // sweeps 180.
        canvas.drawArc(oval, -90f, progress * 3.6f, false, paint)
    }
}
