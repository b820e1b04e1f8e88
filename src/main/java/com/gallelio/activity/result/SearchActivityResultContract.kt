/*
 * An Activity Result contract that starts SearchActivity with a query string and returns the
 * search hit that was picked. The query is sent under INTENT_QUERY_SEARCH_TERM. The reply is read
 * as a Serializable extra and kept only when the result is OK and the extra is a ResultContent;
 * otherwise the result is null.
 */
package com.gallelio.activity.result

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.gallelio.search.js.ResultContent
import com.gallelio.search.js.SearchActivity

class SearchActivityResultContract : ActivityResultContract<String, ResultContent?>() {

    companion object {
        const val INTENT_QUERY_SEARCH_TERM = "QueryFromAppSearch"
    }

    override fun createIntent(context: Context, input: String): Intent {
        return Intent(context, SearchActivity::class.java).putExtra(
            /* name = */ INTENT_QUERY_SEARCH_TERM,
            /* value = */ input
        )
    }

    override fun parseResult(resultCode: Int, intent: Intent?): ResultContent? {
        var element: ResultContent? = null
        if (resultCode == Activity.RESULT_OK) {
            // This reply is read as a Serializable, while the highlight contract reads a
            // Parcelable.
            val parsedElement = intent?.getSerializableExtra("BookSearchContentResult")
            if (parsedElement is ResultContent) {
                element = parsedElement
            }
        }

        return element
    }
}
