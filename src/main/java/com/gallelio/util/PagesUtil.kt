package com.gallelio.util

import java.io.File
import java.nio.charset.Charset
import org.jsoup.Jsoup
import org.jsoup.nodes.TextNode

object PagesUtil {

    /**
     * Read the nav file inside [navFile] and generate a page name to href map from `page-list`.
     */
    fun getPagesFromNavFile(navFile: File): Map<String, String> {
        val doc = Jsoup.parse(navFile, "UTF-8")
        val pageList = doc.getElementById("page-list") ?: return emptyMap()
        val pageLinkElements = pageList.getElementsByAttributeValueContaining("href", "_chapter_")

        // Duplicate page names keep the href of the last link.
        return pageLinkElements.map {
            // The first child of each page link must be a text node, or the cast throws.
            val pageName = (it.childNode(0) as TextNode).text()
            // For "ch_chapter_01.xhtml#p5" this keeps "ch_chapter_01.xhtml".
            val href = it.attr("href").substringBefore("#")
            pageName to href
        }.toMap()
    }

    /**
     * Read all chapters inside [contentFolder] and generate a page name to href map.
     */
    fun getPagesMapFromContent(contentFolder: File): Map<String, String> {
        val contentFiles = contentFolder.listFiles() ?: arrayOf()
        val chaptersFiles = contentFiles.filter { it.name.contains("chapter") }

        // A page title found in several chapters maps to whichever file comes last, and listFiles
        // gives no ordering guarantee.
        return chaptersFiles.flatMap { file ->
            // read chapter page
            val chapterContent = file.readText(Charset.forName("UTF-8"))
            // get all page elements from a chapter file
            return@flatMap getChapterPages(chapterContent, file.name)
        }.toMap()
    }

    private fun getChapterPages(chapter: String, chapterPath: String): List<Pair<String, String>> {
        val chapterPages = Jsoup.parse(chapter).getElementsByAttributeValue("epub:type", "pagebreak")
        return chapterPages.map { element ->
            val pageName = element.attr("title")
            return@map pageName to chapterPath
        }
    }

    /**
     * Roman numerals and other labels such as "xii" are dropped; "12" is kept.
     */
    fun filterOnlyNumericPages(pagesToChapterMap: Map<String, String>) =
        pagesToChapterMap.filter { it.key.toIntOrNull() != null }

    /**
     * Checks that at least one numeric page can be found in the given map.
     *
     * Ignores non-numeric pages if any and returns true when [pagesToChapterMap] has any numeric pages.
     */
    fun hasAtLeastOneNumericPage(pagesToChapterMap: Map<String, String>) =
        pagesToChapterMap.keys.any { it.toIntOrNull() != null }
}
