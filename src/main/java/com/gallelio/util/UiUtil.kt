/*
 * Turns a highlight type into a colour resource and applies it to a text view or button. Also
 * switches the keep-screen-on flag of an Activity's window.
 */
package com.gallelio.util

import android.app.Activity
import android.content.Context
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.gallelio.R

/**
 * View helpers: highlight colours by highlight type, screen wake lock.
 */
object UiUtil {

    /** Highlight type ("yellow", "green", "blue", "pink", "underline") to its colour. */
    private fun colorOf(type: String?): Int = when (type) {
        "green" -> R.color.highlight_green
        "blue" -> R.color.highlight_blue
        "pink" -> R.color.highlight_pink
        "underline" -> R.color.highlight_underline
        else -> R.color.yellow
    }

    @JvmStatic
    fun setBackColorToTextView(textView: TextView, type: String?) {
        // A null or unknown type falls back to yellow through colorOf.
        val color = ContextCompat.getColor(textView.context, colorOf(type))
        // The underline type colours the text itself, and every other type colours the background.
        if (type == "underline") {
            textView.setTextColor(color)
        } else {
            textView.setBackgroundColor(color)
        }
    }

    @JvmStatic
    fun setBackColorToNoteDialogButton(button: Button, type: String?) {
        button.setBackgroundColor(ContextCompat.getColor(button.context, colorOf(type)))
    }

    @JvmStatic
    fun keepScreenAwake(enable: Boolean, context: Context) {
        // A context that is not an Activity, such as the application context, makes this call do
        // nothing.
        val window = (context as? Activity)?.window ?: return
        if (enable) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        else window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
