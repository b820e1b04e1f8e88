/*
 * Turns a book's table of contents into a tree for a RecyclerView and keeps two lookup maps, so
 * the row for the page being read can be highlighted. setView must be called first. setBook then
 * stores the book, rebuilds the nodes and creates the adapter, routing row taps to the listener.
 * Nodes come from the v2 TOC when it exists and is not skipped, and from the v1 sidebar contents
 * otherwise. selectContent reads the maps, stepping back through earlier sibling pages and then up
 * to parents until a row is found.
 */
package com.talmelin.core.ui.reader.sidebar.toc;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmelin.core.engines.reader.ReaderEngine;
import com.talmelin.core.models.book.v1.BookTocEntry;
import com.talmelin.core.models.book.v1.ContentLink;
import com.talmelin.core.models.book.v2.Book;
import com.talmelin.core.models.book.v2.Content;
import com.talmelin.core.ui.Utils;
import com.talmelin.core.ui.reader.sidebar.SidebarGenericFragment;
import com.talmelin.core.ui.widgets.recyclertreeview.TreeNode;
import com.talmelin.core.ui.widgets.recyclertreeview.TreeViewAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class TocManager {

    private Book book;
    private Context context;
    private RecyclerView recyclerView;
    /**
     * When true, the v1 sidebar contents are used even if the book has a v2 TOC.
     */
    private boolean skipToc;
    private TreeViewAdapter adapter;

    /**
     * Maps a page id to every node for that page in registration order, since one page can appear
     * in several rows.
     */
    private HashMap<String, ArrayList<TreeNode>> pageNodes = new HashMap<>();
    /**
     * Maps a target to the first node registered for it; later duplicates are ignored.
     */
    private HashMap<String, TreeNode> targetNodes = new HashMap<>();
    private SidebarGenericFragment.OnSidebarFragmentInteractionListener listener;

    public TocManager(Context context, SidebarGenericFragment.OnSidebarFragmentInteractionListener listener, boolean skipToc) {
        this.context = context;
        this.listener = listener;
        this.skipToc = skipToc;
    }

    /**
     * Children are built first and attached to their parent node, so only top-level nodes reach
     * the returned list; lists from nested calls are discarded. Because a node is indexed after
     * its subtree, children precede their parent in pageNodes. A child sharing its parent's target
     * is the one kept in targetNodes: parent and first child both targeting "ch1" leave the child
     * stored.
     */
    private List<TreeNode> buildV2Nodes(TreeNode parent, ArrayList<BookTocEntry> sidebarItems, int depth) {
        List<TreeNode> nodes = new ArrayList<>();
        for (BookTocEntry sidebarItem : sidebarItems) {
            TreeNode node = new TreeNode(new TocV2Item(sidebarItem), depth);
            if (sidebarItem.children.size() > 0) {
                buildV2Nodes(node, sidebarItem.children, depth + 1);
            }
            if (parent != null) {
                parent.addChild(node);
            } else {
                nodes.add(node);
            }
            String idPage;
            // Passthrough entries already carry the page id used as a key; the others go through
            // getOriginalPageIdIfNeeded first.
            if (sidebarItem.passthroughV1Id != null) {
                idPage = sidebarItem.pageId;
            } else {
                idPage = this.book.getOriginalPageIdIfNeeded(sidebarItem.pageId);
            }
            ArrayList<TreeNode> nodesFromPage = this.pageNodes.get(idPage);
            if (nodesFromPage == null) {
                nodesFromPage = new ArrayList<>();
            }
            nodesFromPage.add(node);
            this.pageNodes.put(idPage, nodesFromPage);
            if (!this.targetNodes.containsKey(sidebarItem.target)) {
                this.targetNodes.put(sidebarItem.target, node);
            }
        }

        return nodes;
    }

    public void selectContent(String pageId, String target) {
        TreeNode targetNode = null;
        boolean result = false;
        while (true) {
            if (target != null) {
                targetNode = this.targetNodes.get(target);
            } else {
                targetNode = this.targetNodes.get(book.getPageTarget(pageId));
            }

            // Only page nodes count as a target match; a non-page node falls through to the
            // page-id lookup.
            if (targetNode != null && !targetNode.getContent().isPage()) {
                targetNode = null;
            }

            if (targetNode == null) {
                ArrayList<TreeNode> nodes = this.pageNodes.get(pageId);
                if (nodes != null && nodes.size() > 0) {
                    // A single node is taken even if it is not a page. Among several nodes the
                    // first page node wins, and none is chosen if none is a page.
                    if (nodes.size() == 1) {
                        targetNode = nodes.get(0);
                    } else {
                        for (TreeNode node : nodes) {
                            if (node.getContent().isPage()) {
                                targetNode = node;
                                break;
                            }
                        }
                    }
                }
            }

            if (targetNode != null) {
                result = true;
                break;
            }

            // On a miss, move to the previous sibling page under the same parent. If the current
            // page is the first child, move to the parent instead, setting target to the parent's
            // target. A null parent ends the search with no row. Example: chapter C holds p1, p2
            // and p3, and only p1 has a row. Opening p3 tries p2, then p1, and selects p1.
            String nodePageId = pageId;
            pageId = book.getPageParent(pageId);
            if (pageId == null) {
                break;
            }
            String siblingPage = null;

            // previous sibling of the current page under the same parent
            for (String child : book.getPageParentChilds(nodePageId)) {
                if (book.getPageTarget(child).equals(book.getPageTarget(nodePageId))) {
                    break;
                }
                siblingPage = child;
            }
            if (siblingPage != null) {
                pageId = siblingPage;
            } else {
                target = book.getPageParentTarget(nodePageId);
            }
        }

        // selectNode returns the row index to scroll to; a miss clears any previous highlight.
        if (result) {
            int indexToScroll = adapter.selectNode(targetNode);
            recyclerView.scrollToPosition(indexToScroll);
        } else {
            adapter.removeSelection();
        }
    }

    public void selectContentLink(String link, ContentLink contentLink) {
    }

    /**
     * A null book is stored, but the previous adapter and maps stay in place. Otherwise each call
     * builds a new adapter, which needs recyclerView from setView.
     */
    public void setBook(Book book) {
        this.book = book;

        if (book == null) {
            return;
        }

        TocNodeBinder nodeViewBinder = new TocNodeBinder(ReaderEngine.getInstance().getConfigBook().sidebar.levels);
        nodeViewBinder.setPadding(Utils.dpToPx(this.context, 16));
        adapter = new TreeViewAdapter(buildNodes(), Arrays.asList(nodeViewBinder));
        adapter.setPadding(0);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));

        adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder, int positionInAdapter) {
                // Position 0 only toggles expansion when it has children. Every other row, and a
                // leaf at position 0, navigates.
                if (positionInAdapter == 0 && !node.isLeaf()) {
                    if (!node.isLeaf()) {
                        //hide/show children
                        onToggle(!node.isExpand(), holder);
                    }
                } else {
                    // v1 rows open the content when it is a page, otherwise its first child page.
                    // A section with no child page does nothing.
                    if (node.getContent() instanceof TocV1Item) {
                        Content currentContent = ((TocV1Item) node.getContent()).getContent();

                        if (currentContent.isPage()) {
                            TocManager.this.listener.onSidebarContentSelected(((TocV1Item) node.getContent()).getContent());
                        } else {
                            Content firstPage = currentContent.getFirstChildPage();

                            if (firstPage != null) {
                                TocManager.this.listener.onSidebarContentSelected(firstPage);
                            }
                        }
                    } else if (node.getContent() instanceof TocV2Item) {
                        TocManager.this.listener.onSidebarContentSelected(((TocV2Item) node.getContent()).getContent());
                    }
                }

                return false;
            }
            @Override
            public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
                TocNodeBinder.ViewHolder myHolder = (TocNodeBinder.ViewHolder) holder;
                // Rotates by a relative ±90° rather than to a fixed angle, so the arrow stays in
                // step only if each expand or collapse triggers exactly one call. The cast holds
                // because TocNodeBinder is the only binder given to the adapter.
                myHolder.mArrowView.animate().rotationBy(isExpand ? 90f : -90f).start();
            }
        });
    }

    public void setView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    private List<TreeNode> buildNodes() {
        // Clearing first stops entries from a previously set book matching pages of the new one.
        this.pageNodes.clear();
        this.targetNodes.clear();

        // The fragment passes skipToc false, so there the v1 path runs only when getTOC returns
        // null.
        if (!this.skipToc && this.book.getTOC() != null) {
            return buildV2Nodes(null, this.book.getTOC(), 0);
        } else {
            return buildV1Nodes(null, this.book.getSidebarContents(this.book), 0);
        }
    }

    private List<TreeNode> buildV1Nodes(TreeNode parent, ArrayList<Content> sidebarItems, int depth) {
        List<TreeNode> nodes = new ArrayList<>();
        for (Content sidebarItem : sidebarItems) {
            // A hidden item is skipped along with its whole subtree, so none of its descendants
            // get rows or map entries.
            if (!sidebarItem.isDisplayed()) {
                continue;
            }

            TreeNode node = new TreeNode(new TocV1Item(sidebarItem), depth);
            if (sidebarItem.getContents().size() > 0) {
                buildV1Nodes(node, sidebarItem.getContents(), depth + 1);
            }
            if (parent != null) {
                parent.addChild(node);
            } else {
                nodes.add(node);
            }
            // v1 nodes are keyed by content id and, as target, by local path, in the same
            // child-first order as buildV2Nodes.
            ArrayList<TreeNode> nodesFromPage = this.pageNodes.get(sidebarItem.getId());
            if (nodesFromPage == null) {
                nodesFromPage = new ArrayList<>();
            }
            nodesFromPage.add(node);
            this.pageNodes.put(sidebarItem.getId(), nodesFromPage);
            if (!this.targetNodes.containsKey(sidebarItem.getLocalPath())) {
                this.targetNodes.put(sidebarItem.getLocalPath(), node);
            }
        }

        return nodes;
    }
}
