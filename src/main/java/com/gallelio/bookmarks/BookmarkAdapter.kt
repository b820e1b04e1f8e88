/*
 * Shows bookmarks in a RecyclerView, one row per entry of the mutable data list. Each holder gets
 * its click listeners once at creation, and they forward whatever bookmark is bound at click time
 * to the caller's callbacks. Binding a row stores the bookmark, applies dark-mode colors, fills
 * the texts and schedules a height sync. The delete callback receives the bookmark and its
 * position, and removeBookmark then drops it from data and animates the removal.
 */
package com.gallelio.bookmarks

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.gallelio.R
import com.gallelio.databinding.RowBookmarkBinding
import com.gallelio.util.AppUtil
import java.text.MessageFormat

class BookmarkAdapter(
    val data: MutableList<BookMark> = emptyList<BookMark>().toMutableList(),
    val isDarkMode: Boolean,
    val onItemClicked: ((BookMark) -> Unit),
    val onDeleteClicked: ((BookMark, Int) -> Unit)
) :
    RecyclerView.Adapter<BookmarkAdapter.BookmarkAdapterViewHolder>() {

    inner class BookmarkAdapterViewHolder(val binding: RowBookmarkBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Set only by binding(), which runs before the row can be clicked; reading it earlier
         * throws UninitializedPropertyAccessException.
         */
        lateinit var item: BookMark
            private set

        /**
         * The listeners read item when clicked rather than capturing it here, so a recycled holder
         * reports the bookmark bound to it most recently.
         */
        init {
            binding.mainData.setOnClickListener {
                onItemClicked(item)
            }
            binding.ivBookmarkDelete.setOnClickListener {
                // A holder being removed has no position (NO_POSITION); its clicks are ignored.
                if (adapterPosition >= 0) onDeleteClicked(
                    item,
                    adapterPosition
                )
            }
        }

        fun binding(item: BookMark) {
            this.item = item
            configDarkMode()
            initView()
            setupLayout()
        }

        private fun configDarkMode() {
            if (isDarkMode) {
                binding.tvBookmarkText.setTextColor(
                    ContextCompat.getColor(
                        binding.tvBookmarkText.context,
                        R.color.white
                    )
                )
                binding.tvBookmarkTime.setTextColor(
                    ContextCompat.getColor(
                        binding.tvBookmarkTime.context,
                        R.color.white
                    )
                )
            }
        }

        private fun initView() {
            item.snippet?.let {
                // The trim strips every character up to the space code from both ends, which
                // covers whitespace and control characters, before the snippet is parsed as HTML.
                binding.tvBookmarkText.text = Html.fromHtml(it.trim { char -> char <= ' ' })
            }
            binding.tvBookmarkTime.text = AppUtil.formatDateFromISO(item.creationDate)
            // The page label appears only for positive page numbers, for example 5 formatted into
            // the bookmark_page pattern. A value of 0 or below uses GONE, so the label takes no
            // space in the row.
            if (item.metadataPageNumber > 0) {
                binding.tvBookmarkPage.visibility = View.VISIBLE
                binding.tvBookmarkPage.text =
                    MessageFormat.format(
                        binding.tvBookmarkPage.context.getString(R.string.bookmark_page),
                        item.metadataPageNumber
                    )
            } else {
                binding.tvBookmarkPage.visibility = View.GONE
            }
        }

        private fun setupLayout() {
            // The 20 ms delay lets mainData be measured first, and its height is then copied onto
            // swipeLinearLayout so the swipe container matches the visible row.
            binding.mainData.postDelayed({
                val height = binding.mainData.height
                val params: ViewGroup.LayoutParams = binding.swipeLinearLayout.layoutParams
                params.height = height
                binding.swipeLinearLayout.layoutParams = params
            }, 20)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmarkAdapterViewHolder {
        val binding =
            RowBookmarkBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BookmarkAdapterViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: BookmarkAdapterViewHolder, position: Int) {
        holder.binding(data[position])
    }

    /**
     * remove() deletes the first element equal to the bookmark, and the given position must be
     * that element's index before removal, or the list and the data fall out of step.
     */
    fun removeBookmark(bookmark: BookMark, position: Int) {
        data.remove(bookmark)
        notifyItemRemoved(position)
    }

}
