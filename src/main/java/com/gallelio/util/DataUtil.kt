/*
 * Turns epublib data into JSON and JSON back into search results for the reader's search feature.
 * getAllChapterHtmlContent serialises every spine item into a JSON array of chapter objects with
 * title, body and path. getSearchResultFromJson parses a JSON array of hits into ResultContent
 * objects tagged with the query.
 */
package com.gallelio.util

import com.gallelio.search.js.ResultContent

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import nl.siegmann.epublib.domain.Resource
import nl.siegmann.epublib.domain.SpineReference

object DataUtil {
    /**
     * Each array element must have "index" (int) and "title", "value" and "path" (strings), and
     * every hit is stamped with the same search term.
     */
    fun getSearchResultFromJson(json: String, search: String): List<ResultContent> {
        val contentList: MutableList<ResultContent> = ArrayList<ResultContent>()
        try {
            val jsonArrayNested = JSONArray(json)
            val nestedLength = jsonArrayNested.length()
            for (j in 0 until nestedLength) {
                val itemObject = jsonArrayNested.getJSONObject(j)
                val content = ResultContent()
                content.index = itemObject.getInt("index")
                content.title = itemObject.getString("title")
                content.value = itemObject.getString("value")
                content.path = itemObject.getString("path")
                content.searchTerm = search
                contentList.add(content)
            }
            return contentList
        } catch (e: JSONException) {
            e.printStackTrace()
            return emptyList()
        }
    }

    /**
     * The result is all or nothing: one spine item that fails to convert makes the whole call
     * return null instead of a partial array.
     */
    fun getAllChapterHtmlContent(spineReferenceList: List<SpineReference>): JSONArray? {
        val allChapterArray = JSONArray()

        for (spine in spineReferenceList) {
            try {
                allChapterArray.put(convertToJsonObject(spine))
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }

        return allChapterArray
    }

    private fun convertToJsonObject(spineReference: SpineReference): JSONObject {
        // chapter title ==> pageTitle
        // chapter content ==> source
        // chapter href ==> pageHref

        val resource: Resource = spineReference.resource
        var pageTitle = resource.title
        // Kotlin's String(ByteArray) decodes the resource bytes as UTF-8.
        val source = String(resource.data)

        // The fallback uses the first "<title>" and the first "</title>" in the chapter source.
        if (pageTitle.isNullOrEmpty() && source.contains("</title>")) {
            // A resource without a title takes the chapter's <title> text. 7 is the length of
            // "<title>".
            pageTitle = source.substring(source.indexOf("<title>") + 7, source.indexOf("</title>"))
        }

        val pageHref = resource.href

        val pageJsonObject = JSONObject()
        // With org.json, putting a null value removes the key, so a chapter with no title at all
        // has no "chapterTitle" entry.
        pageJsonObject.put("chapterTitle", pageTitle)
        pageJsonObject.put("chapterBody", source)
        pageJsonObject.put("chapterPath", pageHref)

        return pageJsonObject
    }
}
