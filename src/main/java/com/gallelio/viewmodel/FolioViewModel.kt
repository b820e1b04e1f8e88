/*
 * The reader's view model. The book to open is passed in through an assisted factory, and the
 * repository is injected. bookWrapper loads the book off the main thread. The storage calls read
 * and save each title's reading position together with the current Config.
 */
package com.gallelio.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.gallelio.BookStatePreferenceStorage
import com.gallelio.Config
import com.gallelio.domain.repository.BookRepository
import com.gallelio.model.BookData
import com.gallelio.model.BookState
import com.gallelio.model.BookWrapper
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

/**
 * The reader's book: loads it through [BookRepository] and keeps each book's reading position and
 * display settings in [BookStatePreferenceStorage].
 */
class FolioViewModel @AssistedInject constructor(
    app: Application,
    @Assisted private val bookData: BookData,
    private val bookRepository: BookRepository,
) : AndroidViewModel(app) {

    /**
     * One storage object per view model, built from the application.
     */
    private val storage = BookStatePreferenceStorage(app)

    /** The loaded book; a wrapper without a book when it could not be read. */
    val bookWrapper: Flow<BookWrapper> = flow {
        // The flow is cold, so each collector runs the repository load again on the IO dispatcher.
        // A null result becomes an empty wrapper, so collectors never receive null.
        emit(bookRepository.getBook(bookData.epubFilePath, bookData.epubFileName) ?: BookWrapper())
    }.flowOn(Dispatchers.IO)

    fun getConfigFromStorage(title: String): Config = storage.getConfig(title)

    fun getBookStateFromStorage(title: String): BookState = storage.getBookState(title)

    fun saveBookStateIntoStorage(title: String, pagerPosition: Int, scrollPosition: Int) {
        // Config.config is read on the calling thread before the coroutine starts, so the save
        // records the settings as they were at call time. viewModelScope cancels the save if the
        // view model is cleared first.
        val config = Config.config
        viewModelScope.launch { storage.saveBookState(title, pagerPosition, scrollPosition, config) }
    }

    /**
     * bookData is supplied at creation time, and the other constructor arguments are injected.
     */
    @dagger.assisted.AssistedFactory
    interface AssistedFactory {
        fun create(bookData: BookData): FolioViewModel
    }

    companion object {
        /**
         * modelClass is ignored and a FolioViewModel is always built, so the unchecked cast only
         * holds when FolioViewModel is the class requested.
         */
        fun provideFactory(assistedFactory: AssistedFactory, bookData: BookData): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T = assistedFactory.create(bookData) as T
            }
    }
}
