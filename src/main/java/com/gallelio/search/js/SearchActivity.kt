/*
 * Renders a search screen whose logic lives in SearchActivityViewModel. The view model's listener
 * handles query input, and the activity only reacts to its LiveData for loading, results, query
 * text, toasts, keyboard and focus. onCreate inflates the binding, applies night-mode colours read
 * from Config, then sets up the toolbar and search view, the list and finally the observers. Each
 * onStart hands the "QueryFromAppSearch" intent extra to the view model. Selecting a result
 * returns it with RESULT_OK and closes the screen.
 */
package com.gallelio.search.js

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration
import com.gallelio.Config
import com.gallelio.R
import com.gallelio.databinding.ActivitySearchBinding
import com.gallelio.util.AppUtil
import com.gallelio.util.ProgressDialog
import com.gallelio.util.ext.configDarkMode
import com.gallelio.viewmodel.SearchActivityViewModel
import dagger.hilt.android.AndroidEntryPoint
import android.app.Dialog

@AndroidEntryPoint(AppCompatActivity::class)
class SearchActivity : Hilt_SearchActivity() {
    private val viewModel: SearchActivityViewModel by viewModels()
    /**
     * A single adapter for the activity's lifetime; observers push new results into it, and a
     * tapped item reaches onSearchContentSelected.
     */
    private val adapter: SearchResultListAdapter = SearchResultListAdapter(::onSearchContentSelected)
    private var _binding: ActivitySearchBinding? = null
    /**
     * Throws if read before onCreate sets _binding, so other methods must only run after
     * inflation.
     */
    private val binding: ActivitySearchBinding get() = _binding!!
    /**
     * Kept so an existing dialog can be dismissed before another is shown and again in onDestroy.
     */
    private var progressDialog: Dialog? = null
    /**
     * Kept so a newer toast or onPause can cancel the one still on screen.
     */
    private var toast: Toast? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivitySearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Night mode is read only at creation, so a later change is not applied to this instance.
        val isNightMode = Config.getConfig().isNightMode
        updateRootLayoutIfDarkMode(isNightMode)
        setupToolbar(isNightMode)
        setupAdapter(isNightMode)
        setupObservers()
    }

    private fun updateRootLayoutIfDarkMode(isNightMode: Boolean) {
        if (isNightMode) {
            binding.rootSearchLayout.setBackgroundColor(resources.getColor(R.color.search_background_night_mode, null))
        }
    }

    private fun setupToolbar(isNightMode: Boolean) {
        setSupportActionBar(binding.toolbar)
        setupSearchView()
        if (isNightMode) {
            binding.searchView.apply {
                // search_src_text is the AppCompat SearchView's inner text field; the safe call
                // skips recolouring if it is not found.
                findViewById<TextView?>(androidx.appcompat.R.id.search_src_text)?.setTextColor(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.search_title_night_mode,
                        null
                    )
                )
                setBackgroundColor(resources.getColor(R.color.search_background_night_mode, null))
            }
        }
    }

    private fun setupSearchView() {
        binding.searchView.apply {
            // Not iconified, so the field is expanded and ready for input as soon as the screen
            // opens.
            setIconified(false)
            visibility = View.VISIBLE
            setOnCloseListener {
                finish()
                false
            }
            // Submit and text changes are handled by the view model, which reports back through
            // the LiveData below.
            setOnQueryTextListener(viewModel.onQueryTextSubmitListener)
        }
    }

    private fun setupObservers() {
        // Observers are tied to this activity's lifecycle, so they deliver only while it is
        // started.
        viewModel.loadingLiveData.observe(this) { this.setProgressVisible(it) }
        viewModel.searchResultLiveData.observe(this) { adapter.submit(it) }
        // Passing false sets the text without submitting it, so this cannot trigger another
        // search.
        viewModel.searchViewQueryLiveData.observe(this) { _binding?.searchView?.setQuery(it, false) }
        // A value of 0 hides the current toast
        viewModel.toastLiveData.observe(this) { if (it != SearchActivityViewModel.HIDE_TOAST) showToast(it) else hideToast() }
        // The emitted value is ignored; any emission hides the keyboard.
        viewModel.hideKeyboardLiveData.observe(this) { AppUtil.hideKeyboard(this) }
        // Only a true value clears focus; false does nothing.
        viewModel.clearSearchViewFocus.observe(this) { if (it) _binding?.searchView?.clearFocus() }
    }

    private fun setupAdapter(isNightMode: Boolean) {
        val searchList = binding.searchResultRecyclerView
        val divider = DividerItemDecoration(searchList.context, DividerItemDecoration.VERTICAL)
        searchList.addItemDecoration(divider)
        searchList.configDarkMode(isNightMode, divider)
        binding.searchResultRecyclerView.adapter = adapter
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including a return from the background; the extra is null when
        // absent.
        viewModel.checkSearchCaseFromAppSearchActivity(
            intent.getStringExtra("QueryFromAppSearch")
        )
    }

    fun onSearchContentSelected(item: ResultContent) {
        setResult(
            Activity.RESULT_OK,
            Intent().putExtra("BookSearchContentResult", item)
        )
        finish()
    }

    private fun showToast(@StringRes id: Int) {
        // Cancelling the previous toast first keeps messages from queuing behind each other.
        hideToast()
        val toast = Toast.makeText(this, id, Toast.LENGTH_SHORT)
        // getView() can be null for text toasts on newer Android, in which case centering is
        // skipped.
        toast.view?.findViewById<TextView>(android.R.id.message)?.gravity = Gravity.CENTER
        toast.show()
        this.toast = toast
    }

    private fun hideToast() {
        toast?.cancel()
        toast = null
    }

    private fun setProgressVisible(visible: Boolean) {
        // Any current dialog is dismissed first, so at most one dialog is shown, and a false value
        // just hides it.
        runOnUiThread {
            progressDialog?.dismiss()
            if (visible) {
                ProgressDialog.show(this, getString(R.string.please_wait)).also {
                    it.setCancelable(true)
                    // Cancelling the dialog, for example with Back, also finishes the activity.
                    it.setOnCancelListener { finish() }
                    this.progressDialog = it
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        hideToast()
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy() so the dialog's window does not outlive the activity.
        progressDialog?.dismiss()
        super.onDestroy()
    }
}
