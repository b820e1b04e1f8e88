/*
 * Shows text-search results in a list, one row per ResultContent, and reports a tapped row through
 * onItemClick. submit replaces the whole list and redraws every row. Each SearchResultViewHolder
 * writes the matched text and page title, applies light or night colours, then highlights the
 * search term.
 */
package com.gallelio.search.js

import android.view.ViewGroup
import com.gallelio.Config
import com.gallelio.R
import com.gallelio.adapter.base.BaseAdapter
import com.gallelio.adapter.base.BaseViewHolder
import com.gallelio.databinding.FolioSearchContentResultCellBinding
import com.gallelio.util.ext.highlightPhrase
import com.gallelio.util.ext.setTextColorResId

class SearchResultListAdapter(
    val onItemClick: (searchResult: ResultContent) -> Unit,
) : BaseAdapter<ResultContent>() {

    /**
     * Read once when the adapter is built, so every row uses this value until the adapter is
     * recreated.
     */
    private val isDarkMode: Boolean = Config.config.isNightMode

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SearchResultViewHolder(parent)

    /**
     * The entire list is replaced and every row rebound; no per-item diff is made.
     */
    @Suppress("NotifyDataSetChanged")
    fun submit(list: List<ResultContent>) {
        currentList.clear()
        currentList.addAll(list)
        notifyDataSetChanged()
    }

    inner class SearchResultViewHolder(parent: ViewGroup) :
        BaseViewHolder<ResultContent, FolioSearchContentResultCellBinding>(
            parent,
            layoutResourceId = R.layout.folio_search_content_result_cell,
            FolioSearchContentResultCellBinding::bind
        ) {

        init {
            // Attached once per holder; item is read when the tap happens, so the lambda holds no
            // result of its own.
            binding.searchItemLayout.setOnClickListener {
                onItemClick(item)
            }
        }

        override fun bind(item: ResultContent) {
            super.bind(item)

            binding.searchValueTextView.text = item.value
            binding.searchPageTitleTextView.text = item.title

            // Colours are reapplied on every bind, so the row looks right whatever row it showed
            // before.
            setThemeColors()
            // Highlighting runs after the text is assigned, because assigning text replaces any
            // earlier spans; with a null term the plain text stays.
            item.searchTerm?.let { term ->
                binding.searchValueTextView.highlightPhrase(term, R.color.yellow)
            }
        }

        private fun setThemeColors() {
            if (isDarkMode) {
                binding.searchItemLayout.setBackgroundResource(R.color.search_background_night_mode)
                binding.searchValueTextView.setTextColorResId(R.color.search_text_night_mode)
                binding.searchPageTitleTextView.setTextColorResId(R.color.search_title_night_mode)
            } else {
                binding.searchItemLayout.setBackgroundResource(R.color.search_background_light_mode)
                binding.searchValueTextView.setTextColorResId(R.color.search_text_light_mode)
                binding.searchPageTitleTextView.setTextColorResId(R.color.search_title_light_mode)
            }
        }
    }
}
