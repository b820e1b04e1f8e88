package com.gallelio.model

/**
 * The book FolioViewModel loads: the epub file and the name of its unzip folder.
 */
data class BookData(val epubFilePath: String, val epubFileName: String)
