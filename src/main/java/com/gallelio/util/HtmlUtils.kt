/*
 * Prepares chapter HTML for display in a web view, and can also reduce HTML to its plain text.
 * getHtmlContent injects a stylesheet and script tags just before "</head>" and adds classes built
 * from the current Config to the html element. Its injection relies on the literal substrings
 * "</head>" and "<html " as anchors.
 */
package com.gallelio.util

import android.content.Context
import com.gallelio.Config
import com.gallelio.R
import org.jsoup.Jsoup

class HtmlUtils {
    companion object {
        @JvmStatic
        fun removeHtml(htmlString: String): String {
            // Jsoup builds a full document from the fragment, and text() returns its combined text
            // with whitespace normalized.
            return Jsoup.parse(htmlString).text()
        }

        @JvmStatic
        fun getHtmlContent(context: Context, htmlContent: String): String {
            var hs = htmlContent

            // The stylesheet and script tags are built from string-resource templates and land in
            // the page in this order.
            var toInject = String.format(
                context.getString(R.string.css_tag),
                "file:///android_asset/Style.css"
            ) +
                    "\n" + String.format(
                context.getString(R.string.script_tag),
                "file:///android_asset/Bridge.js"
            ) +
                    String.format(
                        context.getString(R.string.script_tag_method_call),
                        "setMediaOverlayStyleColors('#C0ED72','#C0ED72')"
                    ) +
                    String.format(
                        context.getString(R.string.script_tag),
                        "file:///android_asset/mark.min.js"
                    ) +
                    String.format(
                        context.getString(R.string.script_tag),
                        "file:///android_asset/PageMarkers.js"
                    ) +
                    String.format(
                        context.getString(R.string.script_tag),
                        "file:///android_asset/Search.js"
                    )
            // MathJax is only loaded for content that contains math markup
            if (hs.contains("m:math") || hs.contains("<math ")) {
                toInject += String.format(
                    context.getString(R.string.script_load_math_jax_v3),
                    "file:///android_asset/load-mathjax.js"
                )
            }
            // The replacement consumes the original "</head>", so it is appended again after the
            // injected tags.
            val toInjectFull = "\n$toInject\n</head>"

            // In HTML a non-void "<span .../>" is read as an open tag that would enclose the text
            // after it, so it is expanded: <span epub:type="pagebreak" title="5"/> becomes <span
            // epub:type="pagebreak" title="5"></span>.
            hs = hs.replace("<span([^>]*epub:type=\"pagebreak\"[^>]*?)/>".toRegex(), "<span$1></span>")


            hs = StringUtils.replace(
                hs,
                "</head>",
                toInjectFull
            )


            val config = Config.getConfig()
            val className = StringBuilder()
            // Unmatched values add no class; font 2, night mode and fontSize 1 give "openSans
            // nightMode textSizeTwo".
            when (config.font) {
                1 -> className.append("noto")
                2 -> className.append("openSans")
                3 -> className.append("lexie")
            }
            if (config.isNightMode) {
                className.append(" nightMode")
            }
            when (config.fontSize) {
                0 -> className.append(" textSizeOne")
                1 -> className.append(" textSizeTwo")
                2 -> className.append(" textSizeThree")
                3 -> className.append(" textSizeFour")
                4 -> className.append(" textSizeFive")
            }

            // A bare "<html>" has no trailing space, so it receives no class.
            hs = StringUtils.replace(hs, "<html ", "<html class=\"" + className + "\" ")
            return hs
        }
    }
}
