/*
 * A flow collector that passes each emitted BookWrapper to the activity's handleLoadedEpubBook.
 */
package com.gallelio.activity

import com.gallelio.model.BookWrapper
import kotlinx.coroutines.flow.FlowCollector

private class EpubBookCollector(
        private val activity: FolioActivity
    ) : FlowCollector<BookWrapper> {

        override suspend fun emit(value: BookWrapper) {
            activity.handleLoadedEpubBook(value)
        }
    }
