/*
 * Shows highlights as RecyclerView rows and reports taps through three callbacks supplied by the
 * owner. onBindViewHolder takes the highlight at the row's position in the shared data list and
 * passes it to the holder's bind. bind fills in the styled content, date and note, then sizes the
 * swipe layout to match the row. The owner deletes a row by calling removeHighlight, which removes
 * the entry from data and then notifies the list.
 */
package com.gallelio.adapter

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.gallelio.Config
import com.gallelio.R
import com.gallelio.databinding.RowHighlightBinding
import com.gallelio.model.Highlight
import com.gallelio.util.AppUtil
import com.gallelio.util.UiUtil

class HighlightAdapter(
    private val context: Context,
    private val data: MutableList<Highlight>,
    val onItemClicked: ((Highlight) -> Unit),
    val onEditClicked: ((Highlight, Int) -> Unit),
    val onDeleteClicked: ((Highlight, Int) -> Unit),
) : RecyclerView.Adapter<HighlightAdapter.HighlightViewHolder>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HighlightViewHolder {
    val binding = RowHighlightBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    return HighlightViewHolder(binding)
  }

  override fun onBindViewHolder(viewHolder: HighlightViewHolder, position: Int) {
    val highlight = data[position]
    viewHolder.bind(highlight)
  }

  override fun getItemCount(): Int {
    return data.size
  }

  /**
   * Removes the first entry equal to highlight and animates a removal at position. Position must
   * be that entry's index, as passed to onDeleteClicked, or the shown rows stop matching data.
   */
  fun removeHighlight(highlight: Highlight, position: Int) {
    data.remove(highlight)
    notifyItemRemoved(position)
  }
  inner class HighlightViewHolder(val binding: RowHighlightBinding) :
      RecyclerView.ViewHolder(binding.root) {

    /**
     * Listeners are set once per holder rather than on each bind, so each one reads the current
     * item and adapterPosition at the moment of the tap.
     */
    init {
      binding.highlightContainerView.setOnClickListener { onItemClicked(item) }
      // A holder being removed has no position (NO_POSITION); its clicks are ignored.
      binding.highlightNoteText.setOnClickListener { if (adapterPosition >= 0) onEditClicked(item, adapterPosition) }
      binding.highlightEditNoteImage.setOnClickListener { if (adapterPosition >= 0) onEditClicked(item, adapterPosition) }
      binding.highlightDeleteImage.setOnClickListener { if (adapterPosition >= 0) onDeleteClicked(item, adapterPosition) }
    }

    lateinit var item: Highlight
      private set

    fun bind(item: Highlight) {
      this.item = item
      configDarkMode()
      binding.highlightContentText.text = Html.fromHtml(item.content.trim())
      UiUtil.setBackColorToTextView(binding.highlightContentText, item.type)
      binding.highlightDateTimeText.text = AppUtil.formatDateFromISO(item.creationDate)
      binding.highlightNoteText.text = item.note
      setupLayout()
    }

    /**
     * After 30 ms, resets the container to wrap its content, reads its height and gives the swipe
     * layout that same height. Context must be an AppCompatActivity, or the cast throws.
     */
    private fun setupLayout() {
      binding.highlightContainerView.postDelayed(
          {
            binding.highlightContainerView.layoutParams =
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
            val containerHeight = binding.highlightContainerView.height
            (context as AppCompatActivity).runOnUiThread {
              binding.highlightSwipeLayout.updateLayoutParams { this.height = containerHeight }
            }
          },
          30,
      )
    }

    /**
     * Sets white text only in night mode; otherwise the row layout's own colors stay.
     */
    private fun configDarkMode() {
      if (Config.getConfig().isNightMode) {
        val textColor = ContextCompat.getColor(context, R.color.white)
        binding.highlightContentText.setTextColor(textColor)
        binding.highlightNoteText.setTextColor(textColor)
        binding.highlightDateTimeText.setTextColor(textColor)
      }
    }
  }
}
