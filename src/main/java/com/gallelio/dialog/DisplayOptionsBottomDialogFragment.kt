/*
 * Bottom sheet that lets the reader change the font, the text size and day/night mode. Each choice
 * is written to the shared Config.config object and then announced as a DisplayOptionsConfig event
 * on the default EventBus. Font and mode changes are also sent through the optional listener. The
 * view binding exists only between onCreateView and onDestroyView. onViewCreated fills the
 * controls from Config before it attaches listeners, so opening the sheet posts no events.
 */
package com.gallelio.dialog

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.SeekBar

import androidx.core.view.children

import com.gallelio.Config
import com.gallelio.R
import com.gallelio.databinding.LayoutFontOptionsDialogBinding
import com.gallelio.model.ConfigChange
import com.gallelio.model.DisplayOptionsConfig
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import org.greenrobot.eventbus.EventBus

class DisplayOptionsBottomDialogFragment : BottomSheetDialogFragment() {
    private var _binding: LayoutFontOptionsDialogBinding? = null
    /**
     * Reading binding outside the onCreateView–onDestroyView window throws IllegalStateException,
     * for example from a callback that arrives after the view is destroyed.
     */
    private val binding get() = checkNotNull(_binding)
    /**
     * Set by the host through setOnDisplayOptionsChangedListener. When it is null, the EventBus
     * post is the only notification.
     */
    private var onDisplayOptionsChangedListener: OnDisplayOptionsChangedListener? = null
    private val eventBus by lazy { EventBus.getDefault() }
    /**
     * Kept so onDestroyView can cancel a colour fade that is still running. It is replaced on each
     * mode switch.
     */
    private var animatorSet: AnimatorSet? = null

    companion object {
        const val TAG = "DisplayOptionsBottomDialog"
        /**
         * Font codes stored in Config.config.font. For a value outside 1..3, selectFont leaves all
         * three font buttons unselected.
         */
        private const val FONT_NOTO = 1
        private const val FONT_OPEN_SANS = 2
        private const val FONT_LEXIE = 3

        private const val FADE_DAY_NIGHT_MODE_DURATION = 500L
        /**
         * ObjectAnimator resolves this name to the target view's setBackgroundColor setter.
         */
        private const val PROPERTY_NAME = "backgroundColor"
    }

    /**
     * Font and day/night changes are reported here. Text size is reported only through EventBus.
     */
    interface OnDisplayOptionsChangedListener {
        fun onFontChanged(font: Int)
        fun onOrientationChanged(orientation: Int)
        fun onDayAndNightModeChanged(isNightModeSelected: Boolean)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = LayoutFontOptionsDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Controls are populated first, and the initial selectFont call passes isReloadNeeded =
        // false, so restoring saved state triggers no events or callbacks.
        initViews()
        setViewListeners()
        setDialogExpandedState()
    }

    fun setOnDisplayOptionsChangedListener(listener: OnDisplayOptionsChangedListener) {
        this.onDisplayOptionsChangedListener = listener
    }

    /**
     * Mirrors Config.config onto the controls and applies the background colours at once, without
     * the fade used when the mode is switched.
     */
    private fun initViews() = with(binding) {
        val config = Config.config
        textSizeSeekbar.progress = config.fontSize
        selectFont(config.font, isReloadNeeded = false)

        val isNightModeSelected = config.isNightMode
        dayModeButton.isSelected = !isNightModeSelected
        nightModeButton.isSelected = isNightModeSelected
        // Activated state marks night mode on each child of the root, and ViewGroup passes it on
        // to that child's descendants.
        root.children.forEach { view ->
            view.isActivated = isNightModeSelected
        }
        setDialogBackgroundColor(isNightModeSelected)
    }

    private fun setViewListeners() = with(binding) {
        btnFont1.setOnClickListener {
            selectFont(FONT_NOTO)
        }
        btnFont2.setOnClickListener {
            selectFont(FONT_OPEN_SANS)
        }
        btnFont3.setOnClickListener {
            selectFont(FONT_LEXIE)
        }
        dayModeButton.setOnClickListener {
            switchDayAndNightMode(isNightModeSelected = false)
        }
        nightModeButton.setOnClickListener {
            switchDayAndNightMode(isNightModeSelected = true)
        }
        // Text size is committed only when the finger is lifted, so one drag produces one Config
        // write and one FontSize event.
        textSizeSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                Config.config.fontSize = seekBar.progress
                eventBus.post(DisplayOptionsConfig(ConfigChange.FontSize(seekBar.progress)))
            }
        })
    }

    /**
     * Clears all three buttons and then highlights the one that matches. The value is stored in
     * Config even when no button matches.
     */
    private fun selectFont(selectedFont: Int, isReloadNeeded: Boolean = true) {
        deselectAllFontButtons()
        with(binding) {
            when (selectedFont) {
                FONT_NOTO -> {
                    btnFont1.isSelected = true
                }
                FONT_OPEN_SANS -> {
                    btnFont2.isSelected = true
                }
                FONT_LEXIE -> {
                    btnFont3.isSelected = true
                }
            }
        }
        Config.config.font = selectedFont
        // Events fire only when a reload is requested and the fragment is attached. The initViews
        // call passes false, so it updates Config and the buttons silently.
        if (isAdded && isReloadNeeded) {
            eventBus.post(DisplayOptionsConfig(ConfigChange.Font(selectedFont)))
            onDisplayOptionsChangedListener?.onFontChanged(selectedFont)
        }
    }

    private fun deselectAllFontButtons() = with(binding) {
        btnFont1.isSelected = false
        btnFont2.isSelected = false
        btnFont3.isSelected = false
    }

    private fun switchDayAndNightMode(isNightModeSelected: Boolean) {
        // Returns early when the requested mode is already active. Tapping the highlighted button
        // therefore neither restarts the fade nor posts a duplicate event.
        if (Config.config.isNightMode == isNightModeSelected) return
        with(binding) {
            dayModeButton.isSelected = !isNightModeSelected
            nightModeButton.isSelected = isNightModeSelected
            root.children.forEach { view ->
                view.isActivated = isNightModeSelected
            }
        }
        // The fade depends only on the argument, so it does not matter that Config is updated
        // afterwards.
        switchDialogDayAndNightMode(isNightModeSelected)
        Config.config.isNightMode = isNightModeSelected
        eventBus.post(DisplayOptionsConfig(ConfigChange.Mode(isNightModeSelected)))
        onDisplayOptionsChangedListener?.onDayAndNightModeChanged(isNightModeSelected)
    }

    private fun switchDialogDayAndNightMode(isNightModeSelected: Boolean) {
        val themeDayTopDialogColor = resources.getColor(R.color.tts_top_background_color, null)
        val themeDayBottomDialogColor = resources.getColor(R.color.tts_bottom_background_color, null)
        val themeNightTopDialogColor = resources.getColor(R.color.tts_top_background_dark_color, null)
        val themeNightBottomDialogColor = resources.getColor(R.color.tts_bottom_background_dark_color, null)

        // ofArgb animates from its first value to its last, so despite the to/from names, choosing
        // night fades from the day colours to the night colours, and choosing day fades the other
        // way.
        val toColorTop = if (isNightModeSelected) themeDayTopDialogColor else themeNightTopDialogColor
        val fromColorTop = if (isNightModeSelected) themeNightTopDialogColor else themeDayTopDialogColor
        val topLayoutColorAnimator = ObjectAnimator.ofArgb(
            binding.topLayout,
            PROPERTY_NAME, toColorTop, fromColorTop,
        )

        val toColorBottom = if (isNightModeSelected) themeDayBottomDialogColor else themeNightBottomDialogColor
        val fromColorBottom = if (isNightModeSelected) themeNightBottomDialogColor else themeDayBottomDialogColor
        val layoutColorAnimator = ObjectAnimator.ofArgb(
            binding.displayOptionsDialogContainer,
            PROPERTY_NAME, toColorBottom, fromColorBottom,
        )

        // Both layouts fade together over 500 ms. The set is stored so that onDestroyView can
        // cancel it.
        animatorSet = AnimatorSet().apply {
            duration = FADE_DAY_NIGHT_MODE_DURATION
            playTogether(topLayoutColorAnimator, layoutColorAnimator)
            start()
        }
    }

    /**
     * The colour pairs here match the end states of switchDialogDayAndNightMode, so a later fade
     * starts from the colour already shown.
     */
    private fun setDialogBackgroundColor(isNightModeSelected: Boolean) {
        val themeTopDialogColor = if (isNightModeSelected) {
            R.color.tts_top_background_dark_color
        } else {
            R.color.tts_top_background_color
        }
        val themeBottomDialogColor = if (isNightModeSelected) {
            R.color.tts_bottom_background_dark_color
        } else {
            R.color.tts_bottom_background_color
        }
        val bottomDialogColor = resources.getColor(themeBottomDialogColor, null)
        binding.displayOptionsDialogContainer.setBackgroundColor(bottomDialogColor)
        val topDialogColor = resources.getColor(themeTopDialogColor, null)
        binding.topLayout.setBackgroundColor(topDialogColor)
    }

    /**
     * Once the dialog is shown, its Material bottom-sheet container is found by id and its
     * behavior is forced to STATE_EXPANDED, so the sheet opens fully. Nothing is registered if
     * dialog is null.
     */
    private fun setDialogExpandedState() {
        dialog?.setOnShowListener {
            val bottomSheet = dialog!!.findViewById<FrameLayout>(
                com.google.android.material.R.id.design_bottom_sheet,
            )
            val behavior = BottomSheetBehavior.from(bottomSheet!!)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Any running fade is cancelled before the binding is dropped, because the animators target
     * bound views. After this, binding throws until the next onCreateView.
     */
    override fun onDestroyView() {
        animatorSet?.cancel()
        animatorSet = null
        _binding = null
        super.onDestroyView()
    }
}
