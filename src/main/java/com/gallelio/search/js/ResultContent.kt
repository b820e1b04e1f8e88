package com.gallelio.search.js

import java.io.Serializable

/**
 * One search match: its index in the chapter, the chapter's title and path, and the text around it.
 */
class ResultContent : Serializable {
    var index: Int = 0
    var title: String? = null
    var value: String? = null
    var path: String? = null
    var searchTerm: String? = null
}
