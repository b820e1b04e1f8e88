package com.gallelio

import com.gallelio.model.TtsHighlightedTextStyle
import com.gallelio.model.TtsSpeed
import com.google.gson.annotations.SerializedName

/**
 * The reader's display and read-aloud settings. The current ones are [config]; a book's own are
 * stored by [BookStatePreferenceStorage] under the names given here.
 */
class Config {

    /** Text size step, 0 (smallest) to 4. */
    @SerializedName("FontSize")
    var fontSize: Int = 2

    /** 1 noto, 2 openSans, 3 lexie. */
    @SerializedName("Font")
    var font: Int = 1

    @SerializedName("NightMode")
    var isNightMode: Boolean = false

    /** [TtsSpeed] ordinal. */
    @SerializedName("TtsSpeed")
    var speed: Int = TtsSpeed.getInt(TtsSpeed.default)

    /** [TtsHighlightedTextStyle] ordinal. */
    @SerializedName("TtsStyle")
    var style: Int = TtsHighlightedTextStyle.getInt(TtsHighlightedTextStyle.default)

    companion object {

        @get:JvmName("currentConfig")
        var config: Config = Config()

        @JvmStatic
        fun getConfig(): Config = config

        @JvmStatic
        fun setupConfig(fontSize: Int, font: Int, isNightMode: Boolean, speed: Int, style: Int) {
            config = Config().also {
                it.fontSize = fontSize
                it.font = font
                it.isNightMode = isNightMode
                it.speed = speed
                it.style = style
            }
        }
    }
}
