package com.gallelio.toc

/**
 * Wrapper class used for inflating tree node view
 */
data class IconTreeItem(
    val href: String,
    val text: String,
    val page: String = ""
)
