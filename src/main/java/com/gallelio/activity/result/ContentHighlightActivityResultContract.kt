/*
 * An Activity Result contract that starts ContentHighlightActivity with a Parcelable input and
 * turns its reply into output data. The input is sent under one extra key and the reply is read
 * under another. A result other than OK, a missing intent or a missing extra all give null.
 */
package com.gallelio.activity.result

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.gallelio.activity.ContentHighlightActivity
import com.gallelio.activity.result.model.ContentHighlightActivityInputData
import com.gallelio.activity.result.model.ContentHighlightActivityOutputData

class ContentHighlightActivityResultContract :
    ActivityResultContract<ContentHighlightActivityInputData, ContentHighlightActivityOutputData?>() {

    override fun createIntent(context: Context, input: ContentHighlightActivityInputData): Intent {
        val intent = Intent(context, ContentHighlightActivity::class.java)
        // The launched activity has to read the input under this same key.
        intent.putExtra("content_highlight_input_bundle", input)

        return intent
    }

    override fun parseResult(
        resultCode: Int,
        intent: Intent?
    ): ContentHighlightActivityOutputData? {
        var element: ContentHighlightActivityOutputData? = null
        if (resultCode == Activity.RESULT_OK) {
            val output =
                intent?.getParcelableExtra<ContentHighlightActivityOutputData>("content_highlight_output_bundle")
            // The is-check also rejects a null extra, so element stays null in that case.
            if (output is ContentHighlightActivityOutputData) {
                element = output
            }
        }

        return element
    }
}
