/*
 * Binds one content search result into a list row, showing its page title, its text, an occurrence
 * count and an expand/collapse arrow. The constructor looks up the row's views and styles the
 * occurrences button and the arrow from the app theme. bind fills the views for a given adapter
 * position and then calls highlightPhrase, which puts background spans over matches of the search
 * string. Tapping the arrow flips the result's expanded flag and asks the adapter to rebind the
 * stored position, so bind and the highlighting run again with the new state.
 */
package com.talmelin.core.ui.search.holders;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.talmelin.core.R;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.ui.reader.ReaderActivity;
import com.talmelin.core.ui.search.SearchContentResult;
import com.talmelin.core.utils.HtmlUtils;
import com.talmelin.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentViewHolder extends ResultViewHolder {

    public ConstraintLayout layout;

    public ImageView showMoreLessIcon;

    public TextView occurrencesButton;

    public TextView textView;

    public View divider;

    /**
     * Set by bind so the arrow's click handler can tell the adapter which row to redraw; it only
     * holds a real value after the first bind.
     */
    private int position;

    public ContentViewHolder(@NonNull View itemView) {
        super(itemView);

        layout = itemView.findViewById(R.id.layout);
        textView = itemView.findViewById(R.id.text);

        title = itemView.findViewById(R.id.page_title);

        showMoreLessIcon = (ImageView) itemView.findViewById(R.id.show_more_less_icon);

        occurrencesButton = itemView.findViewById(R.id.occurrences);

        divider = itemView.findViewById(R.id.divider);

        // The theme's primary color tints the arrow, while the high emphasis color is used for
        // both the occurrences text and its outline stroke.
        int primaryColor = ConfigManager.getInstance().getConfigApp().theme.getTheme().primaryColor.getValue();
        int highEmphasis = itemView.getContext().getResources().getColor(R.color.HighEmphasis);

        //Apply theme style to the button
        occurrencesButton.setTextColor(highEmphasis);

        //Apply theme style to the "Show More/Less" button
        showMoreLessIcon.setImageTintList(ColorStateList.valueOf(primaryColor));

        //Apply an outline
        occurrencesButton.setBackground(createOutlineDrawable(highEmphasis)); //Apply theme color to the button
    }

    /**
     * Flipping the flag alone changes nothing on screen; notifyItemChanged makes the adapter
     * rebind this position, which redraws the icon and recomputes the highlighting.
     */
    private void toggleExpanded(SearchContentResult result, RecyclerView.Adapter adapter, View view) {
        result.setExpanded(!result.isExpanded());
        adapter.notifyItemChanged(position);
    }

    public void bind(SearchContentResult result, RecyclerView.Adapter adapter, int position, boolean appliedModification) {

        this.position = position;

        title.setText(HtmlUtils.fromHtml(result.getPageTitle()));

        String raw = result.getResult();
        // An empty result hides the text view instead of showing a blank line.
        if (raw.isEmpty()) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(raw);
            textView.setVisibility(View.VISIBLE);
        }

        String pattern;
        // Exactly one text selects the singular key, and zero or several select the plural one;
        // with 3 texts the plural pattern is formatted with 3.
        if (result.getTexts().size() == 1) { //Apply correct text depending on count
            pattern = StringUtils.getString("GT_SEARCH_OCCURRENCE_MOBILE");
        } else {
            pattern = StringUtils.getString("GT_SEARCH_OCCURRENCES_MOBILE");
        }

        //Update text
        occurrencesButton.setText(String.format(pattern, result.getTexts().size()));

        // The divider is hidden whenever the caller passes appliedModification as true.
        divider.setVisibility(appliedModification ? View.GONE : View.VISIBLE);

        //Update icon
        showMoreLessIcon.setImageResource(result.isExpanded() ? R.drawable.ic_keyboard_arrow_up : R.drawable.ic_keyboard_arrow_down);

        //Apply click event
        showMoreLessIcon.setOnClickListener((view) -> toggleExpanded(result, adapter, view));

        highlightPhrase(result);
    }

    /**
     * Builds a spannable copy of the text already shown and adds a background span for each match
     * of the search string. When the result is collapsed, the list is empty, so the text is set
     * back unchanged. When it is expanded, each entry in getTexts is searched in turn, and offset
     * shifts its match positions into the combined text.
     */
    public void highlightPhrase(SearchContentResult result) {

        int highColor = ReaderActivity.HIGHLIGHT_COLORS;
        String phrase = result.getSearchString();
        int offset = 0; //Represent the offset between the original string and the moment when it's highlighted.

        // A collapsed result gets an empty list, so the loop below is skipped.
        ArrayList<String> tmp= result.isExpanded() ? result.getTexts() : new ArrayList<>();

        //Display all results if expanding
        SpannableStringBuilder str1 = new SpannableStringBuilder(textView.getText());

        for (String data : tmp) {
            // Pattern.quote makes the phrase match literally, so characters such as "." or "*" are
            // not treated as regex syntax; matching ignores case.
            Pattern p = Pattern.compile(Pattern.quote(phrase), Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(data);
            while (m.find()) {

                int start = m.start();
                int end = m.end();

                //Highlight the phrase
                str1.setSpan(new BackgroundColorSpan(highColor), start + offset, end + offset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Only expanded results reach this loop, so the loop always stops after the first
                // match in each entry.
                if (result.isExpanded()) {
                    break;
                }
            }
            if (result.isExpanded()) {
                // The two extra characters are counted after each entry. For entries "abc" and
                // "xbc" with phrase "bc", the spans fall on 1–3 and then 6–8, because offset
                // becomes 5 after the first entry.
                offset += data.length() + 2; //Add the offset if we're expanding
            }
        }

        //Update text
        textView.setText(str1);
        textView.setClickable(false);
    }

    /**
     * Transparent fill with a 2 px stroke in the given color and 24 px rounded corners, giving an
     * outlined button look.
     */
    private static GradientDrawable createOutlineDrawable(int color) {
        GradientDrawable background = new GradientDrawable();

        background.setColor(Color.TRANSPARENT);
        background.setStroke(2, color);
        background.setCornerRadius(24); // Adjust the radius as needed

        return background;
    }
}
