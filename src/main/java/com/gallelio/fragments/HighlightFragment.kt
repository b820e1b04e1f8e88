/*
 * Lists a book's visible highlights and lets the user jump to, annotate or delete them.
 * onViewCreated loads the sorted highlights from HighlightTable and hands the adapter three method
 * references, so row actions reach goToHighlight, showEditNoteDialog and deleteHighlight. Each
 * change is written to HighlightTable before the adapter is updated, and an analytics event
 * follows whenever an ISBN is known. Jumping hands the highlight back to the host activity as its
 * result and finishes it; deleting also posts a RemoveHighlightEvent with the highlight's page on
 * the default event bus.
 */
package com.gallelio.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.gallelio.Config
import com.gallelio.R
import com.gallelio.activity.result.model.ContentHighlightActivityOutputData
import com.gallelio.adapter.HighlightAdapter
import com.gallelio.analytics.FolioAnalyticsEvent
import com.gallelio.analytics.FolioAnalyticsManager
import com.gallelio.databinding.FragmentHighlightListBinding
import com.gallelio.model.Highlight
import com.gallelio.sqlite.HighlightTable
import com.gallelio.util.EpubFileUtils
import com.gallelio.util.UiUtil
import com.gallelio.util.ext.configDarkMode
import org.greenrobot.eventbus.EventBus
import java.util.HashMap

class HighlightFragment : Fragment(R.layout.fragment_highlight_list) {

    /**
     * Holds the view binding only between onViewCreated and onDestroyView; reading binding outside
     * that window throws from the non-null assertion.
     */
    private var _binding: FragmentHighlightListBinding? = null
    private val binding: FragmentHighlightListBinding
        get() = _binding!!


    private val eventBus: EventBus by lazy {
        EventBus.getDefault()
    }

    /**
     * Read from the fragment arguments in onCreate and may be null when newInstance was given
     * null.
     */
    private var bookId: String? = null

    /**
     * Adapter of the highlight list
     */
    private var highlightAdapter: HighlightAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bookId = arguments?.getString(EXTRA_BOOK_ID)
        // Sent once per fragment creation, not per view creation, and dropped when no ISBN is set.
        sendAnalyticsEvent("ViewHighlightList")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = FragmentHighlightListBinding.bind(view)
        val highlightRecyclerView = binding.highlightRecyclerView
        val context = highlightRecyclerView.context

        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // Passes the divider decoration together with the night-mode setting before the decoration
        // is attached to the list.
        highlightRecyclerView.configDarkMode(Config.config.isNightMode, dividerItemDecoration)
        highlightRecyclerView.addItemDecoration(dividerItemDecoration)

        // Runs directly inside onViewCreated, so the list is filled from HighlightTable before the
        // first layout.
        val allHighlights = HighlightTable.getAllVisibleHighlightsSorted(bookId)

        // The adapter calls back through these method references, passing the row position to the
        // edit and delete handlers.
        highlightAdapter = HighlightAdapter(
            context,
            allHighlights,
            ::goToHighlight,
            ::showEditNoteDialog,
            ::deleteHighlight
        )
        highlightRecyclerView.adapter = highlightAdapter
    }

    /**
     * returns the selected highlight to the calling activity and closes it
     */
    internal fun goToHighlight(highlight: Highlight) {
        val intent = Intent()
        // The caller has to read the extra under this exact key; the payload carries the action
        // "highlight_selected" and the chosen highlight.
        intent.putExtra(
            "content_highlight_output_bundle",
            ContentHighlightActivityOutputData(
                "highlight_selected",
                highlightItem = highlight,
            )
        )

        // setResult comes before finish so that the result is attached when the activity closes.
        requireActivity().setResult(Activity.RESULT_OK, intent)
        requireActivity().finish()
        // Still runs after finish, because finish only schedules the activity to close.
        sendAnalyticsEvent("ViewHighlight")
    }

    /**
     * delete highlight listener
     * @param highlight - [Highlight]
     * @param position  - [Int]
     */
    internal fun deleteHighlight(highlight: Highlight, position: Int) {
        // Persists the deletion first, so the list and event subscribers never reflect a removal
        // that was not stored.
        HighlightTable.markHighlightDeleted(highlight)
        highlightAdapter?.removeHighlight(highlight, position)
        sendRemoveHighlightAnalyticEvent(highlight)
        // Posts the removed highlight's page so subscribers on the default bus can react to that
        // page.
        eventBus.post(RemoveHighlightEvent(highlight.page))
    }

    private fun sendRemoveHighlightAnalyticEvent(highlight: Highlight) {

        // Uses the untrimmed note, so a note of only spaces counts here as a note and yields
        // DeleteNoteAndHighlight.
        val action = if (hasHighlightNote(highlight)) {
            "DeleteNoteAndHighlight"
        } else {
            "DeleteHighlight"
        }
        sendAnalyticsEvent(action)
    }

    /**
     * shows the dialog for adding, editing or deleting the note of a highlight
     */
    internal fun showEditNoteDialog(
        currentHighlight: Highlight,
        position: Int,
    ) {
        // A new dialog is built on every call; the heading, button texts and delete visibility
        // start in add mode.
        val dialog = Dialog(requireContext(), R.style.DialogCustomTheme)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_edit_notes)
        val headingText = dialog.findViewById<TextView>(R.id.lbl_heading)
        headingText.text = getString(R.string.add_note_title)
        val dialogNoteUserInput = dialog.findViewById<EditText>(R.id.edit_note)
        val dialogNoteSaveButton = dialog.findViewById<Button>(R.id.btn_save_note)
        UiUtil.setBackColorToNoteDialogButton(dialogNoteSaveButton, currentHighlight.type)
        val dialogNoteDeleteButton = dialog.findViewById<Button>(R.id.btn_delete_note)
        dialogNoteDeleteButton.visibility = View.GONE
        dialogNoteUserInput.isCursorVisible = true
        dialogNoteSaveButton.text = getString(R.string.add_note)
        val oldNote = currentHighlight.note
        // The trim drops spaces and control characters, so an old note of "  " leaves the dialog
        // in add mode with the delete button hidden.
        if (oldNote != null && !TextUtils.isEmpty(oldNote.trim { it <= ' ' })) {
            dialogNoteUserInput.setText(oldNote)
            headingText.text = getString(R.string.update_note_title)
            dialogNoteSaveButton.text = getString(R.string.update_note)
            dialogNoteDeleteButton.visibility = View.VISIBLE
            UiUtil.setBackColorToNoteDialogButton(dialogNoteDeleteButton, currentHighlight.type)
        }
        // Blank input shows please_enter_note, an unchanged note shows please_update_your_note,
        // and any other text is saved.
        dialogNoteSaveButton.setOnClickListener {
            val inputNote = dialogNoteUserInput.text.toString()
            if (!TextUtils.isEmpty(inputNote.trim { it <= ' ' })) {
                // The comparison is exact, so adding only a trailing space still counts as a
                // change and is saved.
                if (oldNote != inputNote) {
                    currentHighlight.note = (inputNote)
                    HighlightTable.updateHighlight(currentHighlight)
                    // TextUtils.isEmpty treats null and "" alike, so both give CreateNote; an old
                    // note of "  " gives EditNote.
                    val action = if (TextUtils.isEmpty(oldNote)) {
                        "CreateNote"
                    } else {
                        "EditNote"
                    }
                    sendAnalyticsEvent(action)
                    dialog.dismiss()
                    // Updating notes in HighlightAdapter
                    highlightAdapter?.notifyItemChanged(position)
                } else {
                    Toast.makeText(activity, getString(R.string.please_update_your_note), Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(activity, getString(R.string.please_enter_note), Toast.LENGTH_SHORT).show()
            }
        }
        dialogNoteDeleteButton.text = getString(R.string.delete_note)
        dialogNoteDeleteButton.setOnClickListener {
            // Clearing to an empty string instead of null still makes hasHighlightNote report no
            // note.
            currentHighlight.note = ""
            HighlightTable.updateHighlight(currentHighlight)
            sendAnalyticsEvent("DeleteNote")
            dialog.dismiss()
            // Updating item in HighlightAdapter
            highlightAdapter?.notifyItemChanged(position)
        }
        dialog.show()
    }

    /**
     * Null and "" both count as no note, while whitespace-only text counts as a note.
     */
    private fun hasHighlightNote(highlight: Highlight): Boolean {
        val note = highlight.note
        return (!note.isNullOrEmpty())
    }

    private fun sendAnalyticsEvent(action: String) {
        // Every analytics call in this fragment depends on this check: without an ISBN nothing is
        // built or sent.
        val isbn = EpubFileUtils.isbn ?: return
        val data = HashMap<String, String>()
        data["ISBN"] = isbn
        val event = FolioAnalyticsEvent(action, data)
        FolioAnalyticsManager.sendReaderEvent(event)
    }

    override fun onDestroyView() {
        // Drops the binding so the fragment keeps no reference to a destroyed view hierarchy.
        _binding = null
        super.onDestroyView()
    }

    companion object {
        private const val EXTRA_BOOK_ID: String = "bookId"

        /**
         * Stores bookId in the arguments bundle, which Android restores when it recreates the
         * fragment.
         */
        @JvmStatic
        fun newInstance(
            bookId: String?,
        ): HighlightFragment {
            return HighlightFragment().apply {
                arguments = bundleOf(EXTRA_BOOK_ID to bookId)
            }
        }
    }
}
