/*
 * A list row that inflates a result-cell layout into itself and exposes its container, text and
 * page-title views. highlightPhrase places a background colour span over every case-insensitive
 * occurrence of a phrase in the text view.
 */
package com.gallelio.search.js;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallelio.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchContentView extends LinearLayout {

    private LinearLayout mLayout;
    private TextView mTextView;
    private TextView mPageTitleView;

    private void setLayout(LinearLayout layout) {
        this.mLayout = layout;
    }

    private void setTextView(TextView textView) {
        this.mTextView = textView;
    }

    private void setPageTitleView(TextView pageTitleView) {
        this.mPageTitleView = pageTitleView;
    }

    /**
     * Must run before any getter is used, since the three view fields stay null until the layout
     * is inflated.
     */
    private void init() {
        inflate(getContext(), R.layout.folio_search_content_result_cell, this);
        setLayout(findViewById(R.id.layout));
        setTextView(findViewById(R.id.text));
        setPageTitleView(findViewById(R.id.page_title));
    }

    public SearchContentView(Context context) {
        super(context);
        init();
    }

    public LinearLayout getLayout() {
        return mLayout;
    }

    public TextView getTextView() {
        return mTextView;
    }

    public TextView getPageTitleView() {
        return mPageTitleView;
    }

    public void highlightPhrase(String phrase, int color) {

        // Spans go on a copy of the current text, and matches are found in that same text, so the
        // offsets line up.
        SpannableStringBuilder sb = new SpannableStringBuilder(getTextView().getText());
        // The search term is matched literally, not as a regular expression
        Pattern pattern = Pattern.compile(Pattern.quote(phrase), Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(getTextView().getText());

        // Example: the phrase "the" in "The theme" gives spans at 0–3 and 4–7.
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            sb.setSpan(new BackgroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        getTextView().setText(sb);

        getTextView().setClickable(false);
    }
}
