/*
 * Keeps one shelf cell in step with its book. bind fills the title, author and button label from
 * the book's installed state, and download progress events rewrite the label as a percentage. An
 * installation end event binds the same book again. Clicks on the cell or on the button report the
 * book held at click time.
 */
package com.talmelin.core.ui.shelf;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talmelin.core.R;
import com.talmelin.core.events.download.DownloadProgressEvent;
import com.talmelin.core.events.installation.InstallationEndEvent;
import com.talmelin.core.managers.ContentManager;
import com.talmelin.core.models.book.v2.Book;
import com.talmelin.core.ui.book.BookItemView;
import com.talmelin.core.utils.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** A shelf cell: title, author, and a button that opens the book or downloads it (with its progress). */
public class BookShelfHolder extends RecyclerView.ViewHolder {

    private final TextView title;
    private final TextView author;
    private final Button action;
    /**
     * Null until bind is called; any event that arrives before then is ignored.
     */
    private Book book;

    public BookShelfHolder(View itemView, BookItemView.BookItemListener listener) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        author = itemView.findViewById(R.id.author);
        action = itemView.findViewById(R.id.download);
        // The lambdas read the field when clicked, so a recycled cell reports its newest book.
        itemView.setOnClickListener(v -> listener.onBookClicked(book));
        action.setOnClickListener(v -> listener.onBookClicked(book));
    }

    public void bind(Book book) {
        this.book = book;
        title.setText(book.getTitle());
        author.setText(book.getAuthor());
        action.setText(StringUtils.getString(ContentManager.getInstance().isInstalledBookOnDevice(book.getId()) ? "GT_CONTENT_OPEN_BUTTON" : "GT_DOWNLOAD"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadProgressEvent event) {
        if (book != null && book.getId().equals(event.id)) {
            // For example, progress 42 shows "42%".
            action.setText(event.progress + "%");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InstallationEndEvent event) {
        if (book != null && book.getId().equals(event.getId())) {
            // Rebinding reads the installed state again and replaces the percentage.
            bind(book);
        }
    }
}
