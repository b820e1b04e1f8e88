package com.gallelio.util

import android.content.res.Resources
import com.gallelio.model.BookWrapper
import nl.siegmann.epublib.epub.EpubReader
import java.io.File
import java.io.FileInputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipException
import java.util.zip.ZipInputStream

/**
 * Unzips an epub file into `<books>/<epubFileName>` (unless that folder is already there) and reads
 * it with epublib. An archive whose entries would land outside that folder is not unzipped and
 * marks the book vulnerable.
 */
class EpubManipulator(
    private val epubFilePath: String?,
    private val epubFileName: String,
    @Suppress("unused") private val resources: Resources,
    isFolderAvailable: Boolean,
) {
    private var vulnerable = false

    init {
        if (!isFolderAvailable) unzip()
    }

    private fun unzip() {
        val rootDir = File(booksDir, epubFileName)
        val rootPath = rootDir.canonicalPath + File.separator
        ZipInputStream(FileInputStream(epubFilePath!!)).use { zip ->
            var entry: ZipEntry? = zip.nextEntry ?: throw ZipException("Not an epub archive: $epubFilePath")
            while (entry != null) {
                val target = File(rootDir, entry.name)
                if (!target.canonicalPath.startsWith(rootPath)) {
                    vulnerable = true
                    rootDir.deleteRecursively()
                    return
                }
                if (entry.isDirectory) {
                    target.mkdirs()
                } else {
                    target.parentFile?.mkdirs()
                    target.outputStream().use { zip.copyTo(it) }
                }
                entry = zip.nextEntry
            }
        }
    }

    fun getEpubBookWrapper(): BookWrapper {
        if (vulnerable) return BookWrapper(null, true)
        val book = FileInputStream(epubFilePath!!).use { EpubReader().readEpub(it) }
        return BookWrapper(book, false)
    }

    companion object {
        private var booksDir: String = ""

        @JvmStatic
        fun init(booksDir: String) {
            this.booksDir = booksDir
        }

        /** The text of the unzipped file at [path]. */
        @JvmStatic
        fun readPage(path: String): String = File(path).readText()
    }
}
