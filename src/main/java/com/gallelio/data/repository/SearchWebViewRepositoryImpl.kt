/*
 * Searches the book by passing the book repository's chapter-content function to
 * SearchWebViewDataSource, so chapter HTML is gathered only when a search runs. The web view
 * page-finished setup and release are forwarded unchanged to the same data source.
 */
package com.gallelio.data.repository

import com.gallelio.data.source.SearchWebViewDataSource
import com.gallelio.domain.repository.BookRepository
import com.gallelio.domain.repository.SearchWebViewRepository
import javax.inject.Inject

class SearchWebViewRepositoryImpl @Inject constructor(
    val bookRepository: BookRepository,
    val dataSource: SearchWebViewDataSource
) : SearchWebViewRepository {
    override suspend fun performSearch(query: String): String {
        return dataSource.performSearch(
            query,
            bookRepository.chaptersContentFunction
        )
    }

    override fun setupWebViewClientOnPageFinished(
        query: String?,
        onPageFinished: (response: String?) -> Unit
    ) {
        dataSource.setupWebViewClientOnPageFinished(query, onPageFinished)
    }

    override fun release() {
        dataSource.release()
    }
}
