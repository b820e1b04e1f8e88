/*
 * Builds, shows and returns a modal dialog without a title and with a transparent window
 * background, around the inflated spinner layout. setCancelable(false) blocks the back key and
 * outside taps, so the caller must dismiss the returned dialog itself.
 */
package com.gallelio.util

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.Window
import com.gallelio.databinding.ProgressDialogBinding

/**
 * A small wait dialog with a spinner and a message (layout progress_dialog).
 */
object ProgressDialog {
    @JvmStatic
    fun show(context: Context, message: String): Dialog {
        val binding = ProgressDialogBinding.inflate(LayoutInflater.from(context))
        binding.labelLoading.text = message
        val dialog = Dialog(context)
        // The window feature has to be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(binding.root)
        dialog.setCancelable(false)
        dialog.show()
        return dialog
    }
}
