/*
 * Lists text-to-speech highlight styles and converts them to and from integer codes.
 */
package com.gallelio.model

enum class TtsHighlightedTextStyle(val rate: Int, val highlightStyle: String) {
    STYLE_BACKGROUND(0, "mediaOverlayStyle0"),
    STYLE_UNDERLINE(1, "mediaOverlayStyle1"),
    STYLE_TEXT(2, "mediaOverlayStyle2");

    companion object {
        val default = STYLE_BACKGROUND

        fun getInt(style: TtsHighlightedTextStyle) = style.ordinal

        /**
         * Out-of-range codes, for example 5 or -1, map to STYLE_BACKGROUND.
         */
        fun getStyle(styleInt: Int) =
            TtsHighlightedTextStyle.values().getOrNull(styleInt) ?: default
    }
}
