/*
 * Binds one annotation row in the list. The constructor looks up the row's child views once, tints
 * the menu icon and sends taps on the row and on the menu button to the listener passed in. onBind
 * stores the item those taps refer to. It then shows or hides the title, date, selected-text and
 * note views, based on the display-mode bit mask and on whether the item carries a bookmark, a
 * highlight or a note. The visible flag is only stored and read back here.
 */
package com.talmelin.core.ui.userinputs;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talmelin.core.R;
import com.talmelin.core.managers.LocalizationManager;
import com.talmelin.core.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class AnnotationsItemHolder extends RecyclerView.ViewHolder {

    private TextView lastUpdateView;
    private TextView pageTitleView;
    private TextView selectedTextView;
    private TextView noteView;
    private ImageView menuButton;
    private View selectedTextLayout;
    private View cellView;

    /**
     * Set by onBind, and both click handlers pass this item to the listener, so a tap before the
     * first bind passes null.
     */
    private UserInputItem item;
    private AnnotationsListFragment.UserInputsListInteractionListener listener;

    /**
     * Kept for callers through isVisible and setVisible; nothing in this class reads it to change
     * the views.
     */
    private boolean visible;

    public AnnotationsItemHolder(View itemView, Context context, AnnotationsListFragment.UserInputsListInteractionListener listener) {
        super(itemView);

        this.cellView = itemView;
        this.selectedTextLayout = itemView.findViewById(R.id.selectedTextLayout);
        this.menuButton = itemView.findViewById(R.id.menu);
        this.pageTitleView = itemView.findViewById(R.id.pageTitle);
        this.lastUpdateView = itemView.findViewById(R.id.lastUpdate);
        this.selectedTextView = itemView.findViewById(R.id.selectedText);
        this.noteView = itemView.findViewById(R.id.note);

        this.listener = listener;
        cellView.setOnClickListener(this::onCellClick);
        // mutate gives this row its own drawable state, so the MULTIPLY tint with the low-emphasis
        // colour does not reach other views that share the same icon resource.
        menuButton.getDrawable().mutate().setColorFilter(ContextCompat.getColor(context, R.color.LowEmphasis), PorterDuff.Mode.MULTIPLY);
        menuButton.setOnClickListener(this::onMenuClick);
    }

    private void onCellClick(View view) {
        listener.onOpenInReader(item);
    }
    private void onMenuClick(View view) {
        if (listener != null) {
            listener.onUserInputMenu(item);
        }
    }

    public boolean isVisible() {
        return visible;
    }
    /**
     * displayMode is a bit mask: 1 shows the page title and 2 shows the last-update date, so 3
     * shows both and 0 shows neither. The kinds are checked in the order bookmark, highlight,
     * note, and the first non-null one wins. An item with none of them keeps whatever visibility
     * and text the recycled view had from its last bind.
     */
    public void onBind(UserInputItem userInput, int displayMode) {
        // The date pattern comes from the localized strings, so its layout follows the current
        // language resources.
        String lastUpdateDateFormat = StringUtils.getString("GT_UPDATE_DATE_FORMAT");
        this.item = userInput;

        // bit 1: show page title
        if((displayMode & 1) == 1) {
            pageTitleView.setText(userInput.getTitle());
            pageTitleView.setVisibility(View.VISIBLE);
        } else {
            pageTitleView.setVisibility(View.GONE);
        }

        // bit 2: show last update date
        if((displayMode & 2) == 2) {
            // The locale is built from the app's current language code, so month and day names
            // follow the app language rather than the device setting.
            SimpleDateFormat s = new SimpleDateFormat(lastUpdateDateFormat, new Locale(LocalizationManager.getInstance().getCurrentLanguage()));
            // Formatting in UTC ignores the device time zone. For example, a stamp at 23:30 UTC
            // stays on that calendar day everywhere.
            s.setTimeZone(TimeZone.getTimeZone("UTC"));
            this.lastUpdateView.setText(s.format(userInput.getLastUpdate()));
            this.lastUpdateView.setVisibility(View.VISIBLE);
        } else {
            this.lastUpdateView.setVisibility(View.GONE);
        }

        if (userInput.getBookmark() != null) {
            // A bookmark has no quoted text or note, so both text areas are hidden and only the
            // title and date can remain.
            selectedTextLayout.setVisibility(View.GONE);
            noteView.setVisibility(View.GONE);
        } else if (userInput.getHighlight() != null) {
            selectedTextLayout.setVisibility(View.VISIBLE);
            noteView.setVisibility(View.GONE);

            // The highlight's colour fills the background behind the quoted text.
            selectedTextLayout.setBackgroundColor(userInput.getHighlight().getColor());
            try {
                // Decoded as URL-encoded UTF-8: '+' becomes a space and %XX sequences become bytes
                // read as UTF-8.
                this.selectedTextView.setText(URLDecoder.decode(userInput.getHighlight().getSelectedText(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // The JVM always supports UTF-8, so this branch is not expected to run. If it did,
                // the text view would keep its previous content.
                e.printStackTrace();
            }
        } else if (userInput.getNote() != null) {
            selectedTextLayout.setVisibility(View.VISIBLE);
            // A note shows both the text it is anchored to and the note body below it.
            noteView.setVisibility(View.VISIBLE);

            selectedTextLayout.setBackgroundColor(userInput.getNote().getColor());
            try {
                this.selectedTextView.setText(URLDecoder.decode(userInput.getNote().getSelectedText(), "UTF-8"));
                // If decoding the selected text throws, this line is skipped as well and the note
                // view keeps its old text.
                this.noteView.setText(URLDecoder.decode(userInput.getNote().getText(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

}
