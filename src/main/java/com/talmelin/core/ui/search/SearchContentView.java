/*
 * A list row that inflates the search result cell layout into itself and keeps references to its
 * child views. On construction it applies the cell colors, the theme's primary color, the
 * configured normal typeface and an outlined background on the occurrences button. The adapter
 * later sets the row's texts. highlightPhrase then adds background color spans over the matches of
 * the search string inside the excerpt text.
 */
package com.talmelin.core.ui.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmelin.core.R;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.FontManager;
import com.talmelin.core.ui.reader.ReaderActivity;
import com.talmelin.core.utils.ImageUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchContentView extends LinearLayout {

    /**
     * Copied from ReaderActivity's constants when the class is first loaded, so later changes to
     * them do not reach these fields.
     */
    public static final int CELL_BACKGROUND_COLOR = ReaderActivity.CELL_BACKGROUND_COLOR;
    public static final int CELL_TEXT_COLOR = ReaderActivity.CELL_TEXT_COLOR;
    public static final int CELL_SELECTION_COLOR = ReaderActivity.CELL_SELECTION_COLOR;
    public static final int CELL_SELECTION_TEXT_COLOR = ReaderActivity.CELL_SELECTION_TEXT_COLOR;
    public static final int CELL_UNDERLINE_COLOR = ReaderActivity.CELL_UNDERLINE_COLOR;

    private RelativeLayout layout;
    private TextView excerptView;
    private TextView pageTitleView;
    private ImageView fileImageView;
    private Button showMoreLessButton;
    private Button occurrencesButton;

    public TextView getTextView() {
        return this.excerptView;
    }

    public RelativeLayout getLayout() {
        return layout;
    }

    public TextView getPageTitleView() {
        return pageTitleView;
    }

    public Button getOccurrencesButton() {
        return occurrencesButton;
    }

    public Button getShowMoreLessButton() {
        return showMoreLessButton;
    }

    public SearchContentView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Inflating with this view as root attaches the layout's children here, which lets the
        // findViewById calls below find them.
        inflate(this.getContext(), R.layout.search_content_result_cell, this);

        layout = findViewById(R.id.layout);
        excerptView = findViewById(R.id.excerpt);
        pageTitleView = findViewById(R.id.page_title);
        fileImageView = findViewById(R.id.img_file);
        showMoreLessButton = findViewById(R.id.show_more_less_button);
        occurrencesButton = findViewById(R.id.occurrences_button);

        fileImageView.setImageDrawable(ImageUtils.getDrawable(this.getContext(), "ic_file_document_box_black"));

        layout.setBackgroundColor(CELL_BACKGROUND_COLOR);
        excerptView.setTextColor(CELL_TEXT_COLOR);

        occurrencesButton.setTextColor(ConfigManager.getInstance().getConfigApp().theme.getTheme().primaryColor.getValue());
        showMoreLessButton.setTextColor(ConfigManager.getInstance().getConfigApp().theme.getTheme().primaryColor.getValue());

        // The font comes from the configured theme's normal font and is applied to the excerpt and
        // the page title only.
        Typeface typeFace = FontManager.getInstance().getTypeFace(this.getContext(), ConfigManager.getInstance().getConfigApp().theme.getTheme().fontNormal.getValue());

        occurrencesButton.setBackground(createOccurrencesBackground());

        excerptView.setTypeface(typeFace);
        pageTitleView.setTypeface(typeFace);
    }

    /**
     * Builds a transparent rounded rectangle with a 2 pixel outline in the theme's primary color
     * and a 15 pixel corner radius. A new drawable is made for each row.
     */
    private static GradientDrawable createOccurrencesBackground() {

        GradientDrawable bg = new GradientDrawable();

        bg.setColor(Color.TRANSPARENT);
        bg.setStroke(2, ConfigManager.getInstance().getConfigApp().theme.getTheme().primaryColor.getValue());
        bg.setCornerRadius(15f);

        return bg;
    }

    /**
     * When collapsed, only the first text is scanned and every match in it gets a span. When
     * expanded, every text is scanned but only its first match is marked, and the offset grows by
     * the text's length plus 2. This assumes the excerpt is the texts joined by a two-character
     * separator. For example, searching "cat" in the texts "Cat" and "dog cat" while expanded: the
     * first match spans 0 to 3, the offset becomes 5, and the second match at 4 to 7 becomes 9 to
     * 12.
     */
    public void highlightPhrase(SearchContentResult result, int color) {

        String searchText = result.getSearchString();
        int offset = 0;

        // When expanded, the result's own list is read as it is. The add below only touches the
        // new list built for the collapsed case, so the result's list is never changed.
        ArrayList<String> texts = result.isExpanded() ? result.getTexts() : new ArrayList<>();
        if (!result.isExpanded() && result.getTexts().size() > 0) {
            texts.add(result.getTexts().get(0));
        }

        // setSpan rejects ranges past the end of the text, so the excerpt must already contain the
        // texts at the positions the offsets assume.
        SpannableStringBuilder spannable = new SpannableStringBuilder(this.getTextView().getText());

        for (String text : texts) {
            // The search string is quoted and compiled as a case-insensitive pattern, so its
            // metacharacters are matched literally.
            Pattern pattern = Pattern.compile(Pattern.quote(searchText), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                BackgroundColorSpan span = new BackgroundColorSpan(color);
                spannable.setSpan(span, start + offset, end + offset, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // In expanded mode only the first match of each text is highlighted.
                if (result.isExpanded()) {
                    break;
                }
            }
            if (result.isExpanded()) {
                offset += text.length() + 2;
            }
        }

        this.getTextView().setText(spannable);
        // Runs after the spans are applied. The adapter sets a click listener on the excerpt
        // afterwards, which makes it clickable again.
        this.getTextView().setClickable(false);
    }
}
