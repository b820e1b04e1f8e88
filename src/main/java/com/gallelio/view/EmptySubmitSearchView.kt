package com.gallelio.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.R
import androidx.appcompat.widget.SearchView

/**
 * This class is for getting event on search submits even when
 * query text is empty. So we can show `Please enter something`
 * instead of keyboard hiding.
 */
class EmptySubmitSearchView(context: Context, attrs: AttributeSet) :
    SearchView(context, attrs) {

    // because of no getter for listener in SearchView class
    var listener: OnQueryTextListener? = null

    override fun setOnQueryTextListener(listener: OnQueryTextListener?) {
        super.setOnQueryTextListener(listener)
        this.listener = listener

        // Replaces SearchView's own editor-action handling on the text field, so submit reaches
        // the listener even when the query is empty.
        findViewById<SearchAutoComplete>(R.id.search_src_text)
            .setOnEditorActionListener { _, _, _ ->
                listener?.onQueryTextSubmit(query.toString())
                // Consumes the editor action, so no default handling runs after it.
                true
            }
    }
}
