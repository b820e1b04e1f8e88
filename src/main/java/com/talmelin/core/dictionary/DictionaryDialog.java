/*
 * Looks up the reader's current selection in the dictionary of the app language. show() displays a
 * progress layout and fetches the page on a background thread. It then posts either the HTML or a
 * message back to the main thread, which hides the progress and loads the result into the WebView.
 */
package com.talmelin.core.dictionary;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.talmelin.core.R;
import com.talmelin.core.dictionary.wiktionary.SimpleWikiHelper;
import com.talmelin.core.managers.LocalizationManager;
import com.talmelin.core.managers.ReaderActionModeManager;
import com.talmelin.core.utils.StringUtils;

/** The definition of the selected word, from the dictionary of the app's language. */
public class DictionaryDialog extends Dialog {

    public DictionaryDialog(Context context) {
        super(context);
        setContentView(R.layout.dictionary_container);
        findViewById(R.id.close_definition).setOnClickListener(v -> dismiss());
    }

    @Override
    public void show() {
        super.show();
        String word = ReaderActionModeManager.getInstance().getCurrentSelection();
        // A missing selection becomes an empty word, so neither the title nor the lookup receives
        // null.
        word = word != null ? word.trim() : "";
        ((TextView) findViewById(R.id.title)).setText(word);
        View progress = findViewById(R.id.progress_layout);
        WebView definition = findViewById(R.id.definition);
        progress.setVisibility(View.VISIBLE);
        String lang = LocalizationManager.getInstance().getCurrentLanguage();
        // An effectively final copy of the trimmed word, because the background lambda cannot
        // capture the reassigned word.
        String query = word;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String html;
            boolean failed = false;
            try {
                html = SimpleWikiHelper.getPageContent(lang, query);
            } catch (Exception e) {
                html = null;
                failed = true;
            }
            // Any exception, including the one thrown for an HTTP error status, gives the
            // no-connection message. A null page (a 404) gives the not-found message filled with
            // the word and the language, e.g. "chat" and "fr".
            String page = html != null ? html
                    : failed ? StringUtils.getString("GT_ALERT_NO_CONNECTION_MESSAGE")
                    : String.format(StringUtils.getString("GT_DEFINE_NOT_FOUND"), query, lang);
            main.post(() -> {
                progress.setVisibility(View.GONE);
                definition.loadDataWithBaseURL(null, page, "text/html", "UTF-8", null);
            });
        }).start();
    }
}
