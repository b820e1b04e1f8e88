/*
 * Resolves where the current EPUB book lives on disk and loads books from there. init sets the
 * books root directory and isbn picks the current book, and together they form the root that the
 * nav, content and indexed-pages paths are built on. loadEpubFile unzips and parses a book through
 * EpubManipulator, deleting the unzipped folder if that fails.
 */
package com.gallelio.util

import android.content.Context
import android.content.res.Resources

import com.gallelio.activity.FolioActivity
import com.gallelio.model.BookWrapper

import java.io.File

import timber.log.Timber

object EpubFileUtils {
    private const val BOOKS_ROOT_DIR = "%s/books/"
    private const val NAV_XHTML_PATH = "EPUB/nav.xhtml"
    private const val CONTENT_DIR_PATH = "EPUB/content"
    private const val INDEXED_PAGES_FILE_NAME = "indexedPages.txt"
    /**
     * Holds "<rootFileDir>/books/" after init; every path method here depends on it, so init must
     * run first.
     */
    private var mBookPath: String? = null

    @JvmStatic
    var isbn: String? = null

    @JvmStatic
    fun init(rootFileDir: File) {
        mBookPath = String.format(BOOKS_ROOT_DIR, rootFileDir)
    }

    @JvmStatic
    fun getIndexedPagesMap(): Map<String, String> {
        val indexedPagesFile = File(
            getCurrentEpubBookRootDir(),
            INDEXED_PAGES_FILE_NAME
        )
        // Returns an empty map when the file is absent or empty, since readStringMapFromJsonFile
        // maps both cases to emptyMap.
        return FileUtils.readStringMapFromJsonFile(indexedPagesFile)
    }

    @JvmStatic
    fun getPagesMapFromCurrentNavFile(): Map<String, String> {
        val navFile = getCurrentNavXtmlFile()
        // A book without EPUB/nav.xhtml yields an empty map instead of being passed to PagesUtil.
        return if (navFile.exists()) {
            PagesUtil.getPagesFromNavFile(navFile)
        } else emptyMap()
    }

    @JvmStatic
    fun getPagesMapFromCurrentContentDir(): Map<String, String> {
        return PagesUtil.getPagesMapFromContent(getCurrentContentDir())
    }

    @JvmStatic
    fun getCurrentEpubBookRootDir(): File {
        // Example: with init("/data/files") and isbn "978x", this is /data/files/books/978x.
        return File(mBookPath, isbn)
    }

    @JvmStatic
    fun getCurrentIndexedPagesFile(): File {
        return File(
            getCurrentEpubBookRootDir(),
            INDEXED_PAGES_FILE_NAME
        )
    }

    @JvmStatic
    fun getCurrentNavXtmlFile(): File {
        return File(getCurrentEpubBookRootDir(), NAV_XHTML_PATH)
    }

    @JvmStatic
    fun getCurrentContentDir(): File {
        return File(getCurrentEpubBookRootDir(), CONTENT_DIR_PATH)
    }

    @JvmStatic
    fun loadEpubFile(resources: Resources, epubFilePath: String?, epubFileName: String): BookWrapper {
        // This empty wrapper is the fallback result that is returned if loading throws.
        var epubBookWrapper = BookWrapper()

        try {
            epubBookWrapper = EpubManipulator(
                epubFilePath,
                epubFileName,
                resources,
                isFolderAvailable(epubFileName)
            ).getEpubBookWrapper()
        } catch (e: Exception) {
            // Removing the partly unzipped folder makes isFolderAvailable report false on the next
            // attempt, so the book is unpacked again.
            deleteUnzippedFolderRecursively(epubFileName)
            Timber.e(e)
        }

        return epubBookWrapper
    }

    @JvmStatic
    fun getFolioEpubBookRootPath(epubFileName: String): String {
        // Plain concatenation works because BOOKS_ROOT_DIR ends with "/": "/data/files/books/"
        // plus "a.epub" gives "/data/files/books/a.epub".
        return mBookPath + epubFileName
    }

    @JvmStatic
    private fun isFolderAvailable(epubFileName: String): Boolean {
        return File(getFolioEpubBookRootPath(epubFileName)).isDirectory
    }

    @JvmStatic
    private fun deleteUnzippedFolderRecursively(epubFileName: String): Boolean {
        return File(getFolioEpubBookRootPath(epubFileName)).deleteRecursively()
    }

    @JvmStatic
    fun getEpubFileName(
        context: Context,
        epubSourceType: FolioActivity.EpubSourceType,
        epubFilePath: String,
        epubRawId: Int
    ): String {
        // A raw resource is named by its entry name, for example "sample" for R.raw.sample; any
        // other source takes the last path segment, so "/sdcard/Books/a.epub" gives "a.epub".
        return if (epubSourceType == FolioActivity.EpubSourceType.RAW) {
            context.resources.getResourceEntryName(epubRawId)
        } else {
            epubFilePath.split("/").last()
        }
    }
}
