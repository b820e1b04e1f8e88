/*
 * Builds each table-of-contents row for a TreeNode tree view and swaps its arrow icon when the
 * node opens or closes. createNodeView must run before toggle, because it sets the lateinit
 * binding that toggle uses. A row shows the entry text, an arrow only when the node has children,
 * and a page label only when a page value exists.
 */
package com.gallelio.toc

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.gallelio.Config
import com.gallelio.R
import com.gallelio.databinding.LayoutSelectableHeaderBinding
import com.unnamed.b.atv.model.TreeNode

class ExpandSelectableHeaderHolder(context: Context) : TreeNode.BaseNodeViewHolder<IconTreeItem>(context) {
    private lateinit var binding: LayoutSelectableHeaderBinding

    override fun createNodeView(node: TreeNode, value: IconTreeItem): View {
        // Inflated with no parent, so explicit layout params are set below to fill the width.
        binding = LayoutSelectableHeaderBinding.inflate(
            LayoutInflater.from(context),
            null,
            false
        ).apply {
            root.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            with(nodeValue) {
                text = value.text

                // Only night mode sets a colour here; otherwise the layout's own colour stays.
                if (Config.config.isNightMode) {
                    setTextColor(ContextCompat.getColor(context, R.color.night_mode_text_color))
                }
            }

            arrowIcon.apply {
                visibility = if (node.isLeaf) View.GONE else View.VISIBLE
                setOnClickListener {
                    // Tapping the arrow, not the whole row, expands or collapses this node.
                    tView.toggleNode(node)
                }
            }

            pageNumber.apply {
                // A blank page string, such as the default "", hides the label.
                val hasPageRef = value.page.isNotBlank()
                if (hasPageRef) text = value.page
                visibility = if (hasPageRef) View.VISIBLE else View.GONE
            }
        }

        return binding.root
    }

    override fun toggle(active: Boolean) {
        binding.arrowIcon.setImageResource(
            if(active) R.drawable.ic_expand else R.drawable.ic_collapse
        )
    }
}
