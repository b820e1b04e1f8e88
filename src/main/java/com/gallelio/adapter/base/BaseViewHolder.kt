/*
 * Base row holder that inflates layoutResourceId into parent and builds its binding from that view
 * during construction. item is only set in bind, so subclasses that override bind must call super
 * before reading item.
 */
package com.gallelio.adapter.base

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.gallelio.util.ext.inflateView

abstract class BaseViewHolder<T : Any, B : ViewBinding>(
    val parent: ViewGroup,
    val layoutResourceId: Int,
    val provideViewBinding: (View) -> B,
) : RecyclerView.ViewHolder(parent.inflateView(layoutResourceId)) {

  protected lateinit var item: T

  protected val binding: B = provideViewBinding(itemView)

  open fun bind(item: T) {
    this.item = item
  }
}
