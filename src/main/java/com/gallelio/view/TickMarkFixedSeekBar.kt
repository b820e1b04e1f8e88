/*
 * Draws one grey dot for each value from 0 to max, evenly spaced across the padded track and
 * centred vertically, underneath the normal seek bar drawing.
 */
package com.gallelio.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * A seek bar with a tick mark drawn at each of its steps (0..max).
 */
class TickMarkFixedSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatSeekBar(context, attrs) {

    private val tickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF9E9E9E.toInt() }

    override fun onDraw(canvas: Canvas) {
        val available = width - paddingLeft - paddingRight
        // Skipped when max is 0, which would divide by zero, or when there is no width yet before
        // layout.
        if (max > 0 && available > 0) {
            // A radius of 3dp scaled to pixels.
            val radius = resources.displayMetrics.density * 3
            for (i in 0..max) {
                // With max 4, paddingLeft 20 and available 400, the dots fall at 20, 120, 220, 320
                // and 420.
                val x = paddingLeft + available * i / max.toFloat()
                canvas.drawCircle(x, height / 2f, radius, tickPaint)
            }
        }
        // The dots are drawn first so the track and thumb paint over them.
        super.onDraw(canvas)
    }
}
