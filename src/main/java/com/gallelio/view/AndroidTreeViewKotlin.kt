package com.gallelio.view

import android.content.Context
import com.unnamed.b.atv.model.TreeNode
import com.unnamed.b.atv.view.AndroidTreeView

/**
 * The table-of-contents tree view (the ATV library's tree).
 */
class AndroidTreeViewKotlin(context: Context, root: TreeNode?) : AndroidTreeView(context, root)
