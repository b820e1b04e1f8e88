/*
 * Saves the indexed-pages string map to the given file as JSON, from a suspending context.
 */
package com.gallelio.activity

import com.gallelio.util.FileUtils
import java.io.File

internal suspend fun writeIndexedPages(indexedPagesFile: File, pages: Map<String, String>) {
    FileUtils.writeStringMapToJsonFile(indexedPagesFile, pages)
}
