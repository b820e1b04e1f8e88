/*
 * RecyclerView row holder for one notebook book. The constructor looks up the row's views once,
 * tints the open icon and makes the whole row clickable. onBind stores the item and fills in the
 * cover, title, author and formatted counts. A click passes the most recently bound item to the
 * listener, so the row must be bound before a click carries a meaningful item. The listener
 * interface that callers implement is declared here.
 */
package com.talmelin.core.ui.desk.items.notebook;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talmelin.core.R;
import com.talmelin.core.managers.ContentManager;
import com.talmelin.core.managers.LocalizationManager;
import com.talmelin.core.utils.ImageUtils;
import com.talmelin.core.utils.StringUtils;

/*
 * GlobalNotebookItemHolder.java
 */

public class GlobalNotebookItemHolder extends RecyclerView.ViewHolder {

/*------------------------------------------------------------------------------------------------------------------------------*/

// Variables

    private GlobalNotebookItemListener listener;
    private GlobalNoteBookItem item;

    private ImageView cover;
    private TextView titleView;
    private TextView authorView;
    private TextView annotationsView;
    private TextView bookmarksView;

/*------------------------------------------------------------------------------------------------------------------------------*/

// Lifecycle

    public GlobalNotebookItemHolder(View itemView, Context context, GlobalNotebookItemListener listener) {
        super(itemView);

        // The click reports whichever item was bound last; before the first bind that item is
        // null.
        itemView.setOnClickListener(v -> this.onItemClick(v));
        // The icon's drawable is mutated before tinting so the MULTIPLY filter applies only to
        // this copy and not to other views sharing the same drawable state.
        ImageView openIcon = itemView.findViewById(R.id.goto_annotations);

        // Change drawable color
        openIcon.getDrawable()
                .mutate()
                .setColorFilter(ContextCompat.getColor(context, R.color.LowEmphasis), PorterDuff.Mode.MULTIPLY);

        this.listener = listener;

        cover = itemView.findViewById(R.id.cover);
        titleView = itemView.findViewById(R.id.title);
        authorView = itemView.findViewById(R.id.author);
        annotationsView = itemView.findViewById(R.id.annotations);
        bookmarksView = itemView.findViewById(R.id.bookmarks);
    }

/*------------------------------------------------------------------------------------------------------------------------------*/

// Events

    private void onItemClick(View v) {
        // With a null listener clicks are ignored.
        if (listener != null) {
            listener.onSelectItem(item);
        }
    }

/*------------------------------------------------------------------------------------------------------------------------------*/

// Content management

    public void onBind(Context context, GlobalNoteBookItem item) {
        // The item is stored even when its book is null; in that case no view is updated and the
        // row keeps what it showed before.
        this.item = item;

        if (this.item.getBook() != null) {
            // The cover loads asynchronously, with the default book cover as the image used in its
            // place.
            ImageUtils.asyncLoadImageIntoImageView(context, ContentManager.getInstance().getCover(this.item.getBook()), this.cover, R.drawable.default_cover_book);
            this.titleView.setText(this.item.getBook().getTitle());

            String authors = this.item.getBook().getAuthor();
            this.authorView.setText(authors);
            // The author line is hidden when the author text is blank, so no empty row is left.
            this.authorView.setVisibility(StringUtils.isBlank(authors) ? View.GONE : View.VISIBLE);

            // The translated string is used as a format pattern with the count as an int; a
            // pattern such as "%d notes" with 3 gives "3 notes".
            this.annotationsView.setText(String.format(LocalizationManager.getInstance().translateString("GT_NOTEBOOK_ANNOTATIONS"), this.item.getAnnotations()));
            this.bookmarksView.setText(String.format(LocalizationManager.getInstance().translateString("GT_NOTEBOOK_BOOKMARKS"), this.item.getBookmarks()));
        }
    }

/*------------------------------------------------------------------------------------------------------------------------------*/

// Interface

    public interface GlobalNotebookItemListener {
        /**
         * Receives the bound item when its row is tapped.
         */
        void onSelectItem(GlobalNoteBookItem item);
    }

}
