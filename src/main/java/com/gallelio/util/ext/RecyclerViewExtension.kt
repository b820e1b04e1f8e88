/*
 * Applies dark-mode colors to a RecyclerView and to a divider decoration passed in.
 */
package com.gallelio.util.ext

import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.gallelio.R

fun RecyclerView.configDarkMode(isDarkMode: Boolean, dividerItemDecoration: DividerItemDecoration) {

    // When isDarkMode is false, nothing changes, so light colors are not restored here. The
    // decoration is updated but not added to the list.
    if (isDarkMode) {

        setBackgroundColor(ContextCompat.getColor(context, R.color.night_mode))
        dividerItemDecoration.setDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.white)))
    }
}
