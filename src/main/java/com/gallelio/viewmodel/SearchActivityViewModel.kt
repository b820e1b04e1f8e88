/*
 * Drives a search screen. It checks submitted queries, runs the search through
 * SearchWebViewRepository on a background coroutine, and publishes loading state, toast messages,
 * results, and keyboard and focus signals as LiveData for the UI to observe. A query can come from
 * the search view listener or from the callback the repository invokes after its page finishes
 * loading; both paths end in performSearch. The repository is released when the view model is
 * cleared.
 */
package com.gallelio.viewmodel

import android.app.Application
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.gallelio.R
import com.gallelio.analytics.FolioAnalyticsEvent
import com.gallelio.analytics.FolioAnalyticsManager
import com.gallelio.domain.repository.SearchWebViewRepository
import com.gallelio.search.js.ResultContent
import com.gallelio.util.DataUtil
import com.gallelio.util.EpubFileUtils
import com.gallelio.util.Matcher
import com.gallelio.util.ext.isNotValidSearchInput
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@HiltViewModel
class SearchActivityViewModel @Inject constructor(
    val app: Application,
    private val searchWebViewRepository: SearchWebViewRepository
) : AndroidViewModel(app) {
    companion object {
        /**
         * Toast value meaning no toast; every other value posted to the toast LiveData is a string
         * resource id.
         */
        const val HIDE_TOAST = 0
    }

    private val _loadingLiveData: MutableLiveData<Boolean> =
        MutableLiveData(false)
    val loadingLiveData: LiveData<Boolean> get() = _loadingLiveData

    private val _hideKeyboardLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val hideKeyboardLiveData: LiveData<Boolean> get() = _hideKeyboardLiveData

    private val _clearSearchViewFocusLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val clearSearchViewFocus: LiveData<Boolean> get() = _clearSearchViewFocusLiveData

    /**
     * Set only on the app-search hand-off path, so the search view can show the query it was
     * given.
     */
    private val _searchViewQueryLiveData: MutableLiveData<String> = MutableLiveData("")
    val searchViewQueryLiveData: LiveData<String> get() = _searchViewQueryLiveData

    private val _toastLiveData: MutableLiveData<Int> = MutableLiveData(HIDE_TOAST)
    val toastLiveData: LiveData<Int> get() = _toastLiveData

    private val _searchResultLiveData = MutableLiveData<List<ResultContent>>(emptyList())
    val searchResultLiveData: LiveData<List<ResultContent>> get() = _searchResultLiveData

    /**
     * The checks run in order: invalid input posts the enter-something toast, then special
     * characters post the remove-special toast. Only a query that passes both clears the toast and
     * starts a search. The Boolean result tells SearchView whether the submit was handled.
     */
    val onQueryTextSubmitListener: SearchView.OnQueryTextListener = object : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String?): Boolean {
            return when {
                query.isNotValidSearchInput() -> {
                    _toastLiveData.postValue(R.string.pls_enter_search)
                    false
                }
                Matcher.containsNonAlphanumericCharacter(query) -> {
                    _toastLiveData.postValue(R.string.pls_remove_special)
                    false
                }
                else -> {
                    _toastLiveData.postValue(HIDE_TOAST)
                    performSearch(query!!)
                    true
                }
            }
        }

        override fun onQueryTextChange(newText: String?): Boolean = false
    }

    fun checkSearchCaseFromAppSearchActivity(searchQuery: String?) {
        // The repository decides when to run this callback; whatever query it passes goes on to
        // handleSearchCaseFromAppSearchActivity.
        searchWebViewRepository.setupWebViewClientOnPageFinished(searchQuery) {
            handleSearchCaseFromAppSearchActivity(it)
        }
    }

    private fun handleSearchCaseFromAppSearchActivity(queryFromAppSearch: String?) {
        // Null or empty queries are dropped, so neither the query text nor a search is triggered.
        if (queryFromAppSearch != null && queryFromAppSearch.isNotEmpty()) {
            _searchViewQueryLiveData.postValue(queryFromAppSearch)
            performSearch(queryFromAppSearch)
        }
    }

     fun performSearch(query: String) {
        // Runs on Dispatchers.Default, off the main thread, which is why every update here uses
        // postValue.
        viewModelScope.launch(Dispatchers.Default) {
            _loadingLiveData.postValue(true)
            val message: String = executeSearch(query)

            // A response of five characters or fewer counts as no result: the list is emptied and
            // a no-result toast is posted.
            if (message.length <= 5) {
                _toastLiveData.postValue(R.string.no_result_found)
                _searchResultLiveData.postValue(emptyList())
            } else {
                displaySearchContent(message, query)
            }

            // Whichever branch ran, loading ends, an analytics event is sent and search view focus
            // is cleared.
            _loadingLiveData.postValue(false)
            sendAnalyticsEvent("Search", query)
            _clearSearchViewFocusLiveData.postValue(true)
        }
    }

    private suspend fun executeSearch(query: String): String {
        return searchWebViewRepository.performSearch(query)
    }

    private fun displaySearchContent(jsonContent: String, searchTerm: String) {
        if (jsonContent.isEmpty()) return

        // DataUtil parses the JSON using the search term; the keyboard-hide signal is posted only
        // on this path, when a result list is published.
        val list: List<ResultContent> = DataUtil.getSearchResultFromJson(
            jsonContent,
            searchTerm
        )

        _searchResultLiveData.postValue(list)
        _hideKeyboardLiveData.postValue(true)
    }

    override fun onCleared() {
        // Frees the repository's resources when this view model is discarded.
        searchWebViewRepository.release()
        super.onCleared()
    }

    private fun sendAnalyticsEvent(action: String, searchData: String?) {
        val properties = hashMapOf<String, String>()
        // Each key is added only when its value is non-null, so the event may carry neither
        // property.
        EpubFileUtils.isbn?.let { properties["ISBN"] = it }
        searchData?.let { properties["SEARCH_QUERY"] = it }
        FolioAnalyticsManager.sendReaderEvent(
            FolioAnalyticsEvent(
                action,
                properties
            )
        )
    }
}
