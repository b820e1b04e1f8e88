/*
 * A bottom-sheet numeric keypad lets the user type a page number of up to five digits and passes
 * it to a registered listener. Digit, delete and accept clicks read and rewrite the text view
 * directly, so that text is the only input state while a view exists. When the view is torn down,
 * the text is copied into a companion field and put back when the next view is created. That field
 * is cleared when the fragment itself is destroyed. Portrait or landscape configuration changes
 * call recreate().
 */
package com.gallelio.dialog

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.gallelio.R
import com.gallelio.databinding.LayoutGoToPageBottomPanelBinding
import com.gallelio.util.ext.recreate
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

@SuppressLint("SetTextI18n")
class GoToPageBottomDialogFragment : BottomSheetDialogFragment() {

    interface OnPageSelectedListener {
        fun onPageSelected(pageNumber: String)
    }

    companion object {
        const val TAG = "GoToPageBottomDialog"
        private const val MAX_PAGE_NUMBER_LENGTH = 5
        /**
         * This lives in the companion object, so every instance shares it. storePageNumber writes
         * it, restorePageNumber reads it, and onDestroy resets it.
         */
        private var input: String? = null
    }

    private var _binding: LayoutGoToPageBottomPanelBinding? = null
    private val binding: LayoutGoToPageBottomPanelBinding
        get() = _binding!!
    private var onPageAcceptListener: OnPageSelectedListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.GoToPageBottomSheetTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LayoutGoToPageBottomPanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs before the listeners are attached, so any restored text is in place before a
        // key can edit it.
        restorePageNumber()
        setCustomFontsToViews()
        setViewListeners()

        setDialogExpandedState()
    }

    /**
     * The text is overwritten only when a value was stored; when the value is null, the layout's
     * own text stays.
     */
    private fun restorePageNumber() = input?.let { binding.pageNumberTextView.text = it }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayoutOnOrientationChanged(newConfig.orientation)
    }

    private fun updateLayoutOnOrientationChanged(newOrientation: Int) {
        // Only portrait and landscape trigger recreate; any other orientation value is ignored.
        if (newOrientation == Configuration.ORIENTATION_PORTRAIT ||
            newOrientation == Configuration.ORIENTATION_LANDSCAPE
        ) {
            recreate()
        }
    }

    fun setOnPageSelectedListener(listener: OnPageSelectedListener) {
        onPageAcceptListener = listener
    }

    private fun setViewListeners() {
        with(binding) {
            deleteButton.setOnClickListener { onDeleteClick() }
            closeButton.setOnClickListener { dismiss() }
            acceptButton.setOnClickListener { onAcceptClick() }
            keyButton0.setOnClickListener { onNumberKeyClick(0) }
            keyButton1.setOnClickListener { onNumberKeyClick(1) }
            keyButton2.setOnClickListener { onNumberKeyClick(2) }
            keyButton3.setOnClickListener { onNumberKeyClick(3) }
            keyButton4.setOnClickListener { onNumberKeyClick(4) }
            keyButton5.setOnClickListener { onNumberKeyClick(5) }
            keyButton6.setOnClickListener { onNumberKeyClick(6) }
            keyButton7.setOnClickListener { onNumberKeyClick(7) }
            keyButton8.setOnClickListener { onNumberKeyClick(8) }
            keyButton9.setOnClickListener { onNumberKeyClick(9) }
        }
    }

    private fun setDialogExpandedState() {
        // The bottom sheet view is looked up only once the dialog is shown, and its state is then
        // forced to STATE_EXPANDED.
        dialog?.setOnShowListener { dialogInterface ->
            with(dialog!!) {
                BottomSheetBehavior.from(
                    findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet) as View
                ).state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    private fun setCustomFontsToViews() {
        with(binding) {
            // Both typefaces are loaded from assets again every time the view is created.
            val mediumTypeface = Typeface.createFromAsset(
                this@GoToPageBottomDialogFragment.context?.assets,
                "fonts/openSans/OpenSans-Semibold.ttf"
            )
            val lightTypeface = Typeface.createFromAsset(
                this@GoToPageBottomDialogFragment.context?.assets,
                "fonts/openSans/OpenSans-Light.ttf"
            )

            acceptButton.typeface = mediumTypeface
            pageNumberTextView.typeface = lightTypeface

            keyButton0.typeface = lightTypeface
            keyButton1.typeface = lightTypeface
            keyButton2.typeface = lightTypeface
            keyButton3.typeface = lightTypeface
            keyButton4.typeface = lightTypeface
            keyButton5.typeface = lightTypeface
            keyButton6.typeface = lightTypeface
            keyButton7.typeface = lightTypeface
            keyButton8.typeface = lightTypeface
            keyButton9.typeface = lightTypeface
        }
    }

    private fun onNumberKeyClick(number: Int) {
        // This local variable shadows the companion input field, which is left untouched here.
        var input = binding.pageNumberTextView.text.toString()
        // For example, with "12345" shown, pressing 6 is ignored.
        if (input.length >= MAX_PAGE_NUMBER_LENGTH) return
        // The digit is appended as text, so "12" plus 3 gives "123". Leading zeros are kept: "0"
        // then 7 gives "07".
        input += number
        binding.pageNumberTextView.text = input
    }

    private fun onDeleteClick() {
        val input = binding.pageNumberTextView.text.toString()
        if (input.isEmpty()) return
        // The last character is dropped, so "123" becomes "12".
        binding.pageNumberTextView.text = input.substring(0, input.length - 1)
    }

    private fun onAcceptClick() {
        val pageNumberString = binding.pageNumberTextView.text.toString()
        if (pageNumberString.isEmpty()) return
        // toIntOrNull strips leading zeros, so "007" becomes 7 and the listener receives "7". Five
        // digits always fit in an Int, so null can only come from non-digit text; in that case
        // nothing happens and the dialog stays open.
        val pageNumber = pageNumberString.toIntOrNull()
        pageNumber?.let {
            onPageAcceptListener?.onPageSelected(it.toString())
            // The dialog is dismissed only after a successful parse. If no listener is set, the
            // number is dropped but the dialog still closes.
            dismiss()
        }
    }

    override fun onDestroyView() {
        // This must run before _binding is nulled, or the text is lost.
        storePageNumber()
        _binding = null
        super.onDestroyView()
    }

    private fun storePageNumber() {
        // It reads through _binding rather than binding, so a missing view leaves the stored value
        // unchanged instead of throwing.
        _binding?.pageNumberTextView?.text?.let { input = it.toString() }
    }

    override fun onDestroy() {
        // The shared value is cleared when the fragment itself goes away, so only a view rebuilt
        // during this fragment's lifetime gets the text back.
        input = null
        super.onDestroy()
    }
}
