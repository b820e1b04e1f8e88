/*
 * Builds an expandable table-of-contents tree for the open book and hands the chapter the user
 * taps back to the host activity. onCreateView first reads the book's TOC from BookManager and
 * turns each TOCReference, recursively, into a TreeNode. Each node carries an IconTreeItem holding
 * the href, the cleaned title and an optional page number from the indexed-pages map, and the
 * finished tree is kept in root. onViewCreated wraps root in a tree view and restores its saved
 * expansion state, which onSaveInstanceState writes back. A node click finishes the activity with
 * RESULT_OK, and onDestroyView drops the binding, tree view and root so the next view rebuilds
 * them.
 */
package com.gallelio.toc

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.gallelio.BookManager
import com.gallelio.Config
import com.gallelio.FolioBookReader
import com.gallelio.R
import com.gallelio.activity.result.model.ContentHighlightActivityOutputData
import com.gallelio.databinding.FragmentArrowTreeBinding
import com.gallelio.util.AppUtil
import com.gallelio.util.EpubFileUtils
import com.gallelio.util.ext.removeExtraSpaces
import com.gallelio.view.AndroidTreeViewKotlin
import com.unnamed.b.atv.model.TreeNode

import nl.siegmann.epublib.domain.TOCReference
import nl.siegmann.epublib.domain.TableOfContents

import timber.log.Timber

class TOCFragment : Fragment(), TreeNode.TreeNodeClickListener {
    /**
     * Set only once onViewCreated has attached the tree, and read by onSaveInstanceState; it is
     * null before that and after onDestroyView.
     */
    private var tocTreeView: AndroidTreeViewKotlin? = null
    /**
     * Built in onCreateView before the view exists, then read in onViewCreated; it stays null when
     * the book or its TOC is missing.
     */
    var root: TreeNode? = null
    private var _binding: FragmentArrowTreeBinding? = null
    /**
     * Throws if used outside the span from onCreateView to onDestroyView, because _binding is null
     * outside that span.
     */
    private val binding get() = _binding!!

    companion object {
        private const val STATE_KEY = "tState"

        @JvmStatic
        fun newInstance(): TOCFragment {
            return TOCFragment()
        }
    }

    /**
     * When there is no book or no TOC, only a toast is shown and root is left unchanged, so the
     * tree view gets whatever root already holds.
     */
    private fun initTableOfContent() {
        val book = BookManager.getInstance().getBook()
        book?.tableOfContents?.let { toc ->
            createRootTreeNode(toc)
        } ?: run {
            Toast.makeText(context, R.string.quit_and_reopen_message, Toast.LENGTH_SHORT).show()
        }
    }

    private fun createRootTreeNode(toc: TableOfContents) {
        checkActionTimeConsumption("OnCreate: creation of TOC node:") {
            val tocReferences: List<TOCReference> = toc.tocReferences
            // The map is read from the book's indexedPages.txt; a missing file yields an empty
            // map, which turns every page number into "".
            val indexedPagesMap = EpubFileUtils.getIndexedPagesMap()
            val rootItem: TreeNode = TreeNode.root()

            // Top-level entries get their own view holder here, and fillFolder then adds their
            // whole subtree beneath them.
            tocReferences.forEach {
                val treeNodeItem = createTreeNodeItem(it, indexedPagesMap)
                fillFolder(treeNodeItem, it.children, indexedPagesMap)
                rootItem.addChild(treeNodeItem)
            }

            root = rootItem
        }
    }

    private fun createTreeNodeItem(tocReference: TOCReference, indexedPagesMap: Map<String, String>): TreeNode {
        val item = IconTreeItem(
            tocReference.completeHref,
            tocReference.title.removeExtraSpaces(),
            tocReference.completeHref.getPageNumber(indexedPagesMap)
        )
        return TreeNode(item).setViewHolder(ExpandSelectableHeaderHolder(requireContext()))
    }

    /**
     * Walks children depth-first, so the tree keeps the TOC's order and nesting at any depth;
     * these nodes get no explicit view holder and rely on the tree view's default holder class.
     */
    private fun fillFolder(item: TreeNode, titles: List<TOCReference>, indexedPagesFile: Map<String, String>) {
        for (title in titles) {
            val tempChild = TreeNode(
                IconTreeItem(
                    title.completeHref,
                    title.title.removeExtraSpaces(),
                    title.completeHref.getPageNumber(indexedPagesFile)
                )
            )
            item.addChild(tempChild)

            if (title.children.isNotEmpty()) {
                fillFolder(tempChild, title.children, indexedPagesFile)
            }
        }
    }

    /**
     * Finds the lowest numeric page key whose href matches this one. Example:
     * {"12":"ch1.xhtml","9":"ch1.xhtml","x":"ch1.xhtml"} yields keys 12 and 9, because "x" is
     * dropped by toIntOrNull, so the result is "9".
     */
    private fun String.getPageNumber(indexedPagesFile: Map<String, String>): String {
        // An empty string means that no page number is shown, either because the feature is off or
        // because no pages were indexed.
        if (FolioBookReader.tocPageNumberEnabled.not() || indexedPagesFile.isEmpty()) {
            return ""
        }
        val pageNumber = indexedPagesFile.filter { entry ->
            AppUtil.compareUrl(entry.value, this)
        }.mapNotNull {
            it.key.toIntOrNull()
        }.minOrNull()
        // An empty string is also returned when no entry matches the href.
        return pageNumber?.toString() ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Runs before inflation, so root is ready by the time onViewCreated builds the tree view.
        initTableOfContent()

        _binding = FragmentArrowTreeBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val treeView = AndroidTreeViewKotlin(view.context, root).apply {
            setDefaultAnimation(false)
            setUse2dScroll(false)
            setDefaultContainerStyle(R.style.TreeNodeStyleCustom)
            setDefaultNodeClickListener(this@TOCFragment)
            setDefaultViewHolder(ExpandSelectableHeaderHolder::class.java)
            // Auto-toggle is off, so a tap does not expand the node by itself; the fragment's
            // onClick handles the tap.
            setUseAutoToggle(false)
        }
        binding.container.addView(treeView.view)

        if (savedInstanceState != null) {
            val state = savedInstanceState.getString(STATE_KEY)
            // A state is restored only if onSaveInstanceState stored a non-empty one in an earlier
            // instance.
            if (!state.isNullOrEmpty()) {
                treeView.restoreState(state)
            }
        }

        tocTreeView = treeView

        if (Config.getConfig().isNightMode) {
            binding.container.setBackgroundColor(ContextCompat.getColor(view.context, R.color.night_mode))
        }
    }

    /**
     * Save current states of the Tree.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (tocTreeView != null) {
            val s = tocTreeView?.saveState
            if (s != null) outState.putString(STATE_KEY, s)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onClick(node: TreeNode, value: Any) {
        // Every node holds an IconTreeItem, so this cast follows from how createTreeNodeItem and
        // fillFolder build the tree.
        val item = value as IconTreeItem
        Timber.d("TOCFragment: onClick: item: $item")
        val intent = Intent().putExtra(
            "content_highlight_output_bundle",
            ContentHighlightActivityOutputData("chapter_selected", item.href, item.page)
        )
        // The result travels under the extra key "content_highlight_output_bundle" with the action
        // "chapter_selected", and the host activity then finishes straight away.
        requireActivity().setResult(Activity.RESULT_OK, intent)
        requireActivity().finish()
    }

    /**
     * Runs the action synchronously on the caller's thread and logs only the elapsed wall-clock
     * time, so it does not change the action's result.
     */
    private fun checkActionTimeConsumption(tag: String, action: () -> Unit) {
        val startTimeMillis = System.currentTimeMillis()
        action()
        val endTimeMillis = System.currentTimeMillis()
        Timber.i("TOCFragment: $tag: Total time in millis : %s", endTimeMillis - startTimeMillis)
    }

    override fun onDestroyView() {
        _binding = null
        tocTreeView = null
        // Clearing root means a recreated view rebuilds the tree from the current book instead of
        // reusing the old nodes.
        root = null
        super.onDestroyView()
    }
}
