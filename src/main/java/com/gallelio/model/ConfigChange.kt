/*
 * Closed set of display changes; Font and FontSize turn integer codes into web style names.
 */
package com.gallelio.model

sealed class ConfigChange {

    class Mode(val isDarkMode: Boolean) : ConfigChange()

    class Font(val font: Int) : ConfigChange() {
        private val map = mapOf(
            1 to "noto",
            2 to "openSans",
            3 to "lexie"
        )

        /**
         * Unmapped codes, for example 0, fall back to noto.
         */
        val webFont: String get() = map[font] ?: "noto"
    }

    class FontSize(val fontSize: Int) : ConfigChange() {
        private val map = mapOf(
            0 to "textSizeOne",
            1 to "textSizeTwo",
            2 to "textSizeThree",
            3 to "textSizeFour",
            4 to "textSizeFive"
        )

        /**
         * Unmapped codes, for example 7, give textSizeThree, which is code 2's name.
         */
        val webFontSize: String get() = map[fontSize] ?: "textSizeThree"
    }
}
