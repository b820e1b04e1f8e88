package com.gallelio.audioplayer

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.text.HtmlCompat
import androidx.core.view.children
import com.gallelio.Config
import com.gallelio.FolioBookReader
import com.gallelio.R
import com.gallelio.activity.FolioActivity
import com.gallelio.analytics.FolioAnalyticsEvent
import com.gallelio.analytics.FolioAnalyticsManager
import com.gallelio.databinding.ViewAudioPlayerBinding
import com.gallelio.model.TtsHighlightedTextStyle
import com.gallelio.model.TtsSpeed
import com.gallelio.model.events.SkipForwardBackwardEvent
import com.gallelio.util.EpubFileUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

class AudioViewBottomDialog : BottomSheetDialogFragment() {

  companion object {
    @JvmStatic
    fun newInstance() = AudioViewBottomDialog()

    @JvmStatic
    val TAG = AudioViewBottomDialog::class.java.simpleName
  }

  private var speedMap: Map<TextView, TtsSpeed> = mapOf()
  private var styleMap: Map<LinearLayout, TtsHighlightedTextStyle> = mapOf()
  private val eventBus: EventBus by lazy { EventBus.getDefault() }
  private val config: Config = Config.config

  private var _binding: ViewAudioPlayerBinding? = null
  private val binding get() = _binding!!

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val ttsView = View.inflate(context, R.layout.view_audio_player, null)
    _binding = ViewAudioPlayerBinding.bind(ttsView)
    val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
    dialog.setContentView(ttsView)
    initViews()
    configNightMode(Config.config.isNightMode)
    // The view's parent exists only after setContentView; it is the bottom sheet container, whose
    // CoordinatorLayout params carry the BottomSheetBehavior.
    val layoutParams = (ttsView.parent as View).layoutParams as CoordinatorLayout.LayoutParams
    val behavior = layoutParams.behavior
    if (behavior != null && behavior is BottomSheetBehavior<*>) {
      // Swiping the sheet fully down dismisses the fragment rather than leaving an empty hidden
      // sheet.
      behavior.addBottomSheetCallback(mBottomSheetBehaviorCallback)
    }
    return dialog
  }

  private fun configNightMode(nightMode: Boolean) {
    if (nightMode) {
      binding.root.setBackgroundColor(resources.getColor(R.color.tts_bottom_background_dark_color, null))
      binding.topButtonsLayout.setBackgroundColor(resources.getColor(R.color.tts_top_background_dark_color, null))
      // Only direct children of the root are activated. Night mode is applied here but never
      // switched back in this class.
      binding.root.children.forEach {
        it.isActivated = true
      }
    }
  }

  private fun initViews() {
    initSpeed()
    initStyles()

    // Render the underline style label from HTML
    binding.btnTextUnderlineStyle.text = HtmlCompat.fromHtml(resources.getString(R.string.style_underline), HtmlCompat.FROM_HTML_MODE_LEGACY)

    // If the host is not a FolioActivity, the speed layout stays visible and the play icon is left
    // unchanged.
    folioActivity?.run {
      // Hide the playback speed layout if the SMIL is available
      if (isSmilAvailable) {
        binding.playbackSpeedLayout.visibility = View.GONE
      }

      if (isAudioPlaying()) {
        binding.playButton.setImageResource(R.drawable.tts_pause_button)
      }
    }

    binding.playButton.setOnClickListener {
      playTTS()
    }

    if (FolioBookReader.ttsSkipEnabled) {
      binding.prevButton.visibility = View.VISIBLE
      binding.prevButton.setOnClickListener {
        // When nothing is playing, prev/next start playback instead of skipping a sentence.
        if (folioActivity?.isAudioPlaying() == true) {
          folioActivity?.skipForwardBackwardSentence(SkipForwardBackwardEvent(false))
        } else playTTS()
      }

      binding.nextButton.visibility = View.VISIBLE
      binding.nextButton.setOnClickListener {
        if (folioActivity?.isAudioPlaying() == true) {
          folioActivity?.skipForwardBackwardSentence(SkipForwardBackwardEvent(true))
        } else playTTS()
      }
    }

    binding.btnHalfSpeed.setOnClickListener(this::updateSpeedRate)
    binding.btnOneXSpeed.setOnClickListener(this::updateSpeedRate)
    binding.btnOneAndHalfSpeed.setOnClickListener(this::updateSpeedRate)
    binding.btnTwoxSpeed.setOnClickListener(this::updateSpeedRate)

    binding.bgColorStyleContainer.setOnClickListener(this::updateStyleRate)
    binding.txtUnderlineStyleContainer.setOnClickListener(this::updateStyleRate)
    binding.txtColorStyleContainer.setOnClickListener(this::updateStyleRate)
  }

  private val folioActivity: FolioActivity? get() = activity as? FolioActivity

  private fun playTTS() {
    // The icon is flipped before playAudio, so isAudioPlaying still reports the state being left.
    // "ListenTTS" is sent only when starting.
    togglePlayPauseButton()
    folioActivity?.playAudio(false)
  }

  /**
   * Public, but it reads binding, which throws after onDestroyView.
   */
  fun togglePlayPauseButton() {
    val playButton = binding.playButton
    if (folioActivity?.isAudioPlaying() == true) {
      playButton.setImageResource(R.drawable.tts_play_button)
    } else {
      playButton.setImageResource(R.drawable.tts_pause_button)
      sendAnalyticsEvent("ListenTTS")
    }
  }

  private fun initSpeed() {
    initSpeedMap()
    updateSpeedBtnViews()
  }

  private fun initSpeedMap() = binding.run {
    speedMap = mapOf(
      btnHalfSpeed to TtsSpeed.SPEED_1,
      btnOneXSpeed to TtsSpeed.SPEED_2,
      btnOneAndHalfSpeed to TtsSpeed.SPEED_3,
      btnTwoxSpeed to TtsSpeed.SPEED_4
    )
  }

  private fun initStyles() {
    initStyleMap()
    updateStyleBtnViews()
  }

  private fun initStyleMap() = binding.run {
    styleMap = mapOf(
      bgColorStyleContainer to TtsHighlightedTextStyle.STYLE_BACKGROUND,
      txtUnderlineStyleContainer to TtsHighlightedTextStyle.STYLE_UNDERLINE,
      txtColorStyleContainer to TtsHighlightedTextStyle.STYLE_TEXT
    )
  }

  private fun updateSpeedRate(view: View) {
    // An unmapped view falls back to the default speed rather than being ignored.
    val speed = speedMap[view] ?: TtsSpeed.default

    // Store before refreshing the buttons, because updateSpeedBtnViews compares against
    // config.speed.
    storeSpeedRate(speed)
    updateSpeedBtnViews()

    folioActivity?.setSpeechRate(speed.rate)

    // Logged only while audio is playing, so changing speed when paused sends no event.
    sendSpeedFactorAnalyticsEvent(speed.rate.toString())
  }

  private fun storeSpeedRate(speed: TtsSpeed) {
    config.speed = TtsSpeed.getInt(speed)
  }

  private fun updateSpeedBtnViews() {
    speedMap.forEach {
      it.key.isSelected = TtsSpeed.getInt(it.value) == config.speed
    }
  }

  private fun updateStyleRate(view: View) {
    val style = styleMap[view] ?: TtsHighlightedTextStyle.default

    storeStyleRate(style)
    updateStyleBtnViews()

    // Subscribers on the default EventBus receive the chosen highlight style.
    eventBus.post(style.highlightStyle)
  }

  private fun storeStyleRate(style: TtsHighlightedTextStyle) {
    config.style = TtsHighlightedTextStyle.getInt(style)
  }

  private fun updateStyleBtnViews() {
    styleMap.forEach {
      // The selected state goes on the container's first child. A container with no children
      // throws NoSuchElementException.
      it.key.children.first().isSelected = TtsHighlightedTextStyle.getInt(it.value) == config.style
    }
  }

  private fun sendSpeedFactorAnalyticsEvent(speedFactor: String) {
    folioActivity?.run {
      if (isAudioPlaying()) {
        sendAnalyticsEvent(
          action = "ChangeSpeed",
          data = mapOf("SPEED" to speedFactor)
        )
      }
    }
  }

  private fun sendAnalyticsEvent(
    action: String,
    data: Map<String, String>? = null
  ) {
    val eventData = mutableMapOf<String, String>()

    EpubFileUtils.isbn?.let { isbn ->
      eventData["ISBN"] = isbn
    }
    // Caller data is added after the ISBN, so a caller "ISBN" key replaces it.
    data?.let { eventData.putAll(it) }

    Timber.i("Analytic event: action: $action; eventData - $eventData")

    FolioAnalyticsManager.sendReaderEvent(FolioAnalyticsEvent(action, eventData))
  }

  override fun onDestroyView() {
    // Cleared so the dialog's views are not held past the view lifecycle. Any later binding access
    // throws.
    _binding = null
    super.onDestroyView()
  }

  private val mBottomSheetBehaviorCallback: BottomSheetBehavior.BottomSheetCallback =
    object : BottomSheetBehavior.BottomSheetCallback() {

      override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
          dismiss()
        }
      }

      override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }
}
