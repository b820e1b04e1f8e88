/*
 * Base RecyclerView adapter that keeps its items in currentList and binds each holder to the item
 * at its position. Subclasses create the holders.
 */
package com.gallelio.adapter.base

import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<T : Any> : RecyclerView.Adapter<BaseViewHolder<T, *>>() {
  val currentList: MutableList<T> = mutableListOf()

  override fun getItemCount(): Int {
    return currentList.size
  }

  override fun onBindViewHolder(holder: BaseViewHolder<T, *>, position: Int) {
    holder.bind(currentList.get(position))
  }
}
