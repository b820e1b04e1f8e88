/*
 * A ViewPager that can switch to vertical paging. setDirection installs or removes a page
 * transformer that turns the sideways slide into a vertical one. In vertical mode, the touch
 * overrides rescale each event so its x and y are swapped, so ViewPager reads a vertical drag as a
 * horizontal one.
 */
package com.gallelio.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager that pages sideways ([Direction.HORIZONTAL]) or up and down ([Direction.VERTICAL]).
 * Vertical paging lays each page over the previous one and swaps the touch axes.
 */
class DirectionalViewpager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    enum class Direction { VERTICAL, HORIZONTAL }

    interface OnPageChangeListener : ViewPager.OnPageChangeListener

    private var direction = Direction.HORIZONTAL

    /**
     * Vertical mode draws pages from last to first and turns overscroll glow off. Horizontal mode
     * removes the transformer.
     */
    fun setDirection(direction: Direction) {
        this.direction = direction
        if (direction == Direction.VERTICAL) {
            setPageTransformer(true, VerticalPageTransformer())
            overScrollMode = OVER_SCROLL_NEVER
        } else {
            setPageTransformer(false, null)
        }
    }

    private class VerticalPageTransformer : PageTransformer {
        override fun transformPage(page: View, position: Float) {
            // Cancels ViewPager's own sideways offset, then shifts the page by its position in
            // heights. Position 0.5, for example, moves the page half a page down.
            page.translationX = page.width * -position
            page.translationY = if (position in -1f..1f) position * page.height else 0f
            // Pages more than one position away are made invisible.
            page.alpha = if (position in -1f..1f) 1f else 0f
        }
    }

    private fun swapXY(event: MotionEvent): MotionEvent {
        // Changes the event in place. With width 1000 and height 2000, the point (200, 1500)
        // becomes (750, 400).
        event.setLocation(event.y / height * width, event.x / width * height)
        return event
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (direction == Direction.HORIZONTAL) return super.onInterceptTouchEvent(ev)
        val intercepted = super.onInterceptTouchEvent(swapXY(ev))
        // Swapping a second time restores the original coordinates, so (750, 400) becomes (200,
        // 1500) again. The restored event is then passed on unchanged.
        swapXY(ev)
        return intercepted
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (direction == Direction.HORIZONTAL) return super.onTouchEvent(ev)
        // The event is left swapped after this call.
        return super.onTouchEvent(swapXY(ev))
    }
}
