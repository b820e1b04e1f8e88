/*
 * Runs a search over an indexation record and shows the matches in a list. Submitting a query
 * loads the record from app preferences under "PREF_INDEXATION" and passes it with the query to
 * the shared IndexationManager. The results then go into a fresh adapter on the RecyclerView.
 * Picking a result returns it to the launching activity and finishes, and closing the search view
 * also finishes.
 */
package com.gallelio.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import com.gallelio.R
import com.gallelio.databinding.ActivitySearchBinding
import com.gallelio.search.js.SearchResultListAdapter
import com.gallelio.util.AppUtil
import java.io.Serializable

class SearchActivity : AppCompatActivity(),
    SearchContentListAdapter.SearchContentListInteractionListener {

    private lateinit var binding: ActivitySearchBinding
    /**
     * Taken once from the shared instance, so every search in this activity goes through the same
     * manager.
     */
    private val indexationManager = IndexationManager.getInstance()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val searchView: SearchView = binding.searchView
        searchView.setIconified(false)
        searchView.visibility = View.VISIBLE
        // Closing the search view ends the activity; returning false leaves the view's own close
        // handling in place.
        searchView.setOnCloseListener {
            finish()
            false
        }

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // An empty submit only shows the hint toast and returns false, so no search runs
                // and the submit counts as unhandled.
                if (TextUtils.isEmpty(query)) {
                    showToast(getString(R.string.search_text_hint))
                    return false
                }
                // The query is echoed as a toast before the search, which runs directly in this
                // callback on the UI thread.
                showToast(query)
                val indexationRecord = AppUtil.getIndexationRecord(
                    this@SearchActivity,
                    "PREF_INDEXATION"
                )
                val results =
                    indexationManager.searchMatches(indexationRecord, query)
                showSearchList(results)
                return true
            }

            // Returning false here means typing alone never searches; only a submit does.
            override fun onQueryTextChange(newText: String): Boolean {
                return false
            }

            private fun showToast(message: String) {
                Toast.makeText(this@SearchActivity, message, Toast.LENGTH_SHORT).show()
            }
        })
    }
    /**
     * Each call builds a new adapter, so the previous result list is replaced rather than merged.
     */
    fun showSearchList(resultList: List<SearchContentResult>) {
        binding.searchResultRecyclerView.adapter =
            SearchResultListAdapter { onSearchContentSelected(it) }.apply { submit(resultList) }
        AppUtil.hideKeyboard(this)
    }

    /**
     * The item is returned with RESULT_OK under "BookSearchContentResult"; finishing delivers it
     * to the caller.
     */
    override fun onSearchContentSelected(item: SearchContentResult) {
        setResult(
            Activity.RESULT_OK,
            Intent().putExtra("BookSearchContentResult", item as Serializable
            )
        )
        finish()
    }

}
