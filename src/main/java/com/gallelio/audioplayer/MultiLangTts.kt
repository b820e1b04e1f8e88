package com.gallelio.audioplayer

import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import androidx.core.os.bundleOf
import com.gallelio.Config
import com.gallelio.model.Sentence
import com.gallelio.model.TtsSpeed
import com.gallelio.util.ext.toLocale
import timber.log.Timber

/**
 * Initialize and shutdown TTS engines for each language
 */
class MultiLangTts(private val context: Context, private val ttsInitCallBack: TtsInitCallBack?) : TtsListener {

  companion object {
    const val DEFAULT_LANG = "en"
    private const val UTTERANCE_ID = "stringId"
  }

  private var langTtsMap : MutableMap<String, TextToSpeech> = mutableMapOf()
  private var currentTts : TextToSpeech? = null

  init {
    // create the default tts engine
    initDefaultLangTts()
  }

  private fun initDefaultLangTts() {
    // The default engine is created at construction. It speaks on init only if this sentence has
    // text.
    getTtsByLocale(Sentence(lang = DEFAULT_LANG))
  }

  // Returns the already initialized engine for the language, or null while a new one is being created
  private fun getTtsByLocale(sentence: Sentence) : TextToSpeech? {
    val lang = sentence.lang
    val tts = langTtsMap[lang]
    if (tts == null) {
      // The constructor returns before init completes. The also block below sets currentTts and
      // the map entry, so the listener later configures the engine stored for this language.
      TextToSpeech(context) { result ->
        if (result == TextToSpeech.SUCCESS) {
          val locale = lang.toLocale()
          val engine = langTtsMap[lang]
          // Setting the language
          val langResult = engine?.setLanguage(locale)
          Timber.w("set Language - $lang; result - $langResult")
          if (langResult == TextToSpeech.LANG_MISSING_DATA
            || langResult == TextToSpeech.LANG_NOT_SUPPORTED
          ) {
            Timber.e("Language is not available.")
            ttsInitCallBack?.onTTSInitFailure()
          } else {
            engine?.setSpeechRate(
              TtsSpeed.getSpeed(Config.config.speed).rate
            )
            engine?.setOnUtteranceProgressListener(
              object : UtteranceProgressListener() {
                override fun onStart(utteranceId: String) {}
                override fun onDone(utteranceId: String) {
                  ttsInitCallBack?.onTTSUtteranceProgressCompleted()
                }

                override fun onError(utteranceId: String) {}
              })
            ttsInitCallBack?.onTTSInitSuccess()
            // speak the sentence once the engine is ready, if it has text
            if (sentence.text != null) {
              speakSentence(sentence)
            }
          }
        } else {
          ttsInitCallBack?.onTTSInitFailure()
        }
      }.also {
          currentTts = it
          langTtsMap[sentence.lang] = it
        }
    } else {
      currentTts = tts
    }
    // Returns the previous map value, which is null for a newly created engine. speakAudio then
    // skips speaking and the init listener speaks instead.
    return tts
  }

  override fun setSpeechRate(speedRate: Float) {
    // Applied to every engine created so far, not only the current one.
    langTtsMap.forEach { it.value.setSpeechRate(speedRate) }
  }

  override fun intermitTTS() {
    currentTts?.stop()
  }

  override fun pauseTTS() {
    currentTts?.stop()
  }

  override fun finishTTS() {
    // The listener is detached before shutdown, so no more completion callbacks reach
    // ttsInitCallBack from any engine. Every engine is shut down and removed from the map.
    langTtsMap.values.forEach {
      it.setOnUtteranceProgressListener(null)
      it.shutdown()
    }
    langTtsMap.clear()
    currentTts = null
  }

  override fun speakAudio(sentence: Sentence) {
    val tts = getTtsByLocale(sentence)
    tts?.run { speakSentence(sentence) }
  }

  private fun speakSentence(sentence: Sentence) {
    // QUEUE_FLUSH drops anything still queued or speaking. Every utterance shares one id, so
    // onDone cannot tell sentences apart.
    currentTts?.speak(sentence.text, TextToSpeech.QUEUE_FLUSH, bundleOf(), UTTERANCE_ID)
  }
}
