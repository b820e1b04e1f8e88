/*
 * Extends WebView to report vertical scroll changes, to split each touch gesture into down, move
 * and up callbacks, and to count a gesture as a click only if the finger never strays far from
 * where it went down. dispatchTouchEvent records the down point, flags movement past
 * moveThreshold, and on release fires the stored click listener when nothing was flagged. Every
 * event is still handed on to WebView.
 */
package com.gallelio.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView
import kotlin.math.abs
import kotlin.math.floor

open class ObservableWebView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : WebView(context, attrs, defStyleAttr) {
    private var downEventX = 0f
    private var downEventY = 0f
    private var onClickListener: OnClickListener? = null

    private var onScrollChangedListener: OnScrollChangedListener? = null
    private var onTouchActionListener: OnTouchActionListener? = null

    /**
     * Threshold in pixels, 20 dp times density; for example, 60 px at density 3.0.
     */
    private val moveThreshold = MOVE_THRESHOLD_DP * resources.displayMetrics.density
    private var moveOccurred = false

    /**
     * Rendered content height in pixels: content height times zoom scale, rounded down; for
     * example, 1000 × 1.5 gives 1500.
     */
    val contentHeightVal: Int
        get() = floor((contentHeight * scale).toDouble()).toInt()

    val webviewHeight: Int
        get() = measuredHeight

    fun setScrollListener(listener: OnScrollChangedListener?) {
        onScrollChangedListener = listener
    }

    /**
     * Keeps the listener instead of giving it to View, so clicks come only from the release check
     * in dispatchTouchEvent.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        onClickListener = l
    }

    fun setOnTouchActionListener(listener: OnTouchActionListener?) {
        onTouchActionListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // Only vertical offsets are forwarded, old before new.
        onScrollChangedListener?.onScrollChanged(oldt, t)
        super.onScrollChanged(l, t, oldl, oldt)
    }

    interface OnScrollChangedListener {
        fun onScrollChanged(oldY: Int, newY: Int)
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                moveOccurred = false
                downEventX = event.x
                downEventY = event.y
                onTouchActionListener?.onActionDown()
            }

            MotionEvent.ACTION_MOVE -> {
                // Movement past the threshold on either axis counts, and moveOccurred then stays
                // true until the next down event.
                if (abs(event.x - downEventX) > moveThreshold || abs(event.y - downEventY) > moveThreshold) {
                    moveOccurred = true
                    onTouchActionListener?.onActionMove()
                }
            }

            MotionEvent.ACTION_UP -> {
                if (!moveOccurred) {
                    onClickListener?.onClick(this)
                }
                onTouchActionListener?.onActionUp()
            }
        }
        return super.dispatchTouchEvent(event)
    }

    companion object {
        private const val MOVE_THRESHOLD_DP = 20
    }


    interface OnTouchActionListener {
        fun onActionDown()
        fun onActionMove()
        fun onActionUp()
    }
}
