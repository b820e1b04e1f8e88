/*
 * Lists one book's bookmarks in a RecyclerView and handles selecting or deleting them. The book id
 * comes from the fragment arguments in onCreate. The list is loaded from BookMarkTable when the
 * view is created. Selecting a bookmark returns it to the host activity and closes that activity.
 * Deleting one updates the table first, then the adapter. Each action sends an analytics event
 * tagged with the current ISBN.
 */
package com.gallelio.bookmarks

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration

import com.gallelio.Config
import com.gallelio.R
import com.gallelio.activity.result.model.ContentHighlightActivityOutputData
import com.gallelio.analytics.FolioAnalyticsEvent
import com.gallelio.analytics.FolioAnalyticsManager
import com.gallelio.databinding.FragmentBookmarkBinding
import com.gallelio.sqlite.BookMarkTable
import com.gallelio.util.EpubFileUtils
import com.gallelio.util.ext.configDarkMode

class BookMarkFragment : Fragment(R.layout.fragment_bookmark) {

    private var bookId: String? = null // The id of the book whose bookmarks are listed

    private var _binding: FragmentBookmarkBinding? = null
    /**
     * Usable only between onViewCreated and onDestroyView; outside that window the !! throws.
     */
    private val binding get() = _binding!!

    private var bookmarkAdapter: BookmarkAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was created without arguments, so build it
        // through newInstance.
        bookId = requireArguments().getString(ARG_BOOK_ID)
        sendAnalyticsEvent("ViewBookmarkList")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = FragmentBookmarkBinding.bind(view)

        initBookmarkAdapter()
    }

    private fun initBookmarkAdapter() {
        val bookmarkRecyclerView = binding.bookmarkRecyclerView
        val dividerItemDecoration = DividerItemDecoration(bookmarkRecyclerView.context, DividerItemDecoration.VERTICAL)
        bookmarkRecyclerView.addItemDecoration(dividerItemDecoration)
        // Passes the divider so the dark-mode setting can style it together with the list.
        bookmarkRecyclerView.configDarkMode(Config.config.isNightMode, dividerItemDecoration)

        // Fetched synchronously here, so the adapter starts with the full list.
        val bookMarks = BookMarkTable.getAllBookMarks(bookId, true)

        val adapter = BookmarkAdapter(
            bookMarks,
            Config.config.isNightMode,
            ::onBookmarkClicked,
            ::onBookmarkDeleted
        )
        bookmarkRecyclerView.adapter = adapter
        bookmarkAdapter = adapter
    }

    private fun onBookmarkClicked(bookmark: BookMark) {
        val contentHighlightData = ContentHighlightActivityOutputData(
            "bookmark_selected",
            bookmarkItem = bookmark,
        )

        // The caller reads the selected bookmark from this extra key, so the key must match on
        // that side.
        requireActivity().setResult(Activity.RESULT_OK, Intent().putExtra("content_highlight_output_bundle", contentHighlightData))
        requireActivity().finish()

        sendAnalyticsEvent("ViewBookmark")
    }

    private fun onBookmarkDeleted(bookmark: BookMark, position: Int) {
        // Removes the row only after the table update reports success, so a failed update leaves
        // the list unchanged.
        if (BookMarkTable.markAsDeleted(bookmark)) {
            bookmarkAdapter?.removeBookmark(bookmark, position)
            sendAnalyticsEvent("DeleteBookmark")
        }
    }

    private fun sendAnalyticsEvent(action: String) {
        // Without a known ISBN the event is dropped silently.
        val isbn = EpubFileUtils.isbn ?: return
        val payload = hashMapOf("ISBN" to isbn)
        FolioAnalyticsManager.sendReaderEvent(FolioAnalyticsEvent(action, payload))
    }

    override fun onDestroyView() {
        // Cleared so that the fragment does not keep the destroyed view hierarchy alive.
        _binding = null
        super.onDestroyView()
    }

    companion object {

        private const val ARG_BOOK_ID = "book_id"

        /**
         * Returns a new instance of this fragment.
         */
        @JvmStatic
        fun newInstance(bookId: String?): BookMarkFragment {
            // The id is stored even when null; onCreate then reads back null.
            return BookMarkFragment().apply {
                arguments = Bundle().apply { putString(ARG_BOOK_ID, bookId) }
            }
        }
    }
}
