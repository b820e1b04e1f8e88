/*
 * Shows a list of Book objects in a RecyclerView, using a single book_item layout bound through
 * BookShelfHolder. The adapter picks its sort options from the shelf or store screen config
 * according to its origin. It starts from the sorter label saved in user preferences, or else from
 * the config's default. The constructor must run initSorters before sort, because sort does
 * nothing without a sorter. setData and setSorter re-sort the books and then refresh the whole
 * list. Holders are registered on the event bus while they are attached to the window and
 * unregistered when they are detached.
 */
package com.talmelin.core.ui.shelf;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talmelin.core.R;
import com.talmelin.core.config.v4.app.ConfigSorter;
import com.talmelin.core.config.v4.app.ConfigSorters;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.ContentManager;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.managers.SortManager;
import com.talmelin.core.managers.UserPreferencesManager;
import com.talmelin.core.models.book.v2.Book;
import com.talmelin.core.ui.book.BookItemView;
import com.talmelin.core.utils.StringUtils;

import java.util.ArrayList;

public class BookShelfAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //Data
    private ArrayList<Book> books = new ArrayList<>();

    private BookItemView.BookItemListener listener;
    private ContentManager.Origin origin;

    //Sorters available for the current screen
    private ConfigSorters sorters;

    //Keep the current sorter in memory
    private ConfigSorter sorter;

    /**
     * The incoming list is copied before sorting, so the constructor reorders only the adapter's
     * own list, not the caller's.
     */
    public BookShelfAdapter(ContentManager.Origin origin, ArrayList<Book> bookList, BookItemView.BookItemListener listener) {

        this.origin = origin;
        this.listener = listener;

        //Initialize sorters & select the sorter to use
        initSorters();

        //Insert data
        books.addAll(bookList);
        sort();
    }

    private void applyDefaultSorter() {
        sorter = sorters.getDefaultSorter();
    }

    /**
     * Returns true for any non-empty stored label, whatever getSorterByLabel returns, so the
     * default sorter is then not applied.
     */
    private boolean applySavedSorter() {
        String savedSorterLabel = loadSavedSorterLabel();
        if (savedSorterLabel != null && !savedSorterLabel.isEmpty()) {
            sorter = sorters.getSorterByLabel(savedSorterLabel);
            return true;
        }

        return false;
    }

    private void initSorters() {
        sorters = null;

        //Retrieve the correct config from the right screen, depending on the origin
        switch (origin) {
            case SHELF:
                sorters = ConfigManager.getInstance().getConfigApp().screens.shelf.sorters;
                break;
            case STORE:
                sorters = ConfigManager.getInstance().getConfigApp().screens.store.sorters;
                break;
        }

        //Apply the saved sorter, or the default one
        sorter = null;
        if (!applySavedSorter()) {
            applyDefaultSorter();
        }

    }

    public ArrayList<Book> getContents() {
        return books;
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BookShelfHolder bookHolder = (BookShelfHolder)holder;
        Book book = books.get(position);
        bookHolder.bind(book);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.book_item, parent, false);
        return new BookShelfHolder(view, listener);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof BookShelfHolder){
            // The check avoids registering the same holder twice, which makes greenrobot EventBus
            // throw.
            if(!EventsManager.getEventBus().isRegistered(holder)) {
                EventsManager.getEventBus().register(holder);    //Register the right listener
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof BookShelfHolder){
            EventsManager.getEventBus().unregister(holder);    //Unregister the right listener
        }
    }

    public void setData(ArrayList<Book> bookList) {
        // Sort according to the current sorter
        if(sorter != null) {
            // Unlike the constructor, this sorts the caller's list in place before copying it, and
            // it skips the last-open refresh done in sort.
            SortManager.doSort(bookList, sorter.getTarget(), sorter.isAscending());
        }

        books.clear();
        books.addAll(bookList);

        notifyDataSetChanged();
    }

    /**
     * A blank label is ignored, and so is the label of the sorter already in use. Otherwise the
     * sorter is looked up, the books are re-sorted and the list is redrawn. The choice is not
     * saved to preferences here.
     */
    public void setSorter(String label) {
        if (StringUtils.isBlank(label)) {
            return;
        }

        //Only if no sorter is set yet or the label differs
        if (sorter == null || !sorter.getLabel().equals(label)) {
            sorter = sorters.getSorterByLabel(label);
            sort();
            notifyDataSetChanged();
        }
    }

    public void sort() {
        if(books == null || sorter == null) {
            return;
        }

        // Special case for last open date
        try {

            //Check if we have the right sort target
            if (sorter.getLabel().equals("GT_SORT_LAST_OPEN")) {
                SortManager.doSort(books, "title", true);

                for(Book book : books) {
                    book.setLastOpenDate(ContentManager.getInstance().getBook(book.getId()).getLastOpenDate());
                }
            }

            SortManager.doSort(books, sorter.getTarget(), sorter.isAscending());
        } catch (Exception e) {
            // Any failure, such as a lookup during the date refresh, is logged. The list is left
            // in whatever order it had reached.
            Log.e("BookShelfAdapter", e.getMessage());
        }
    }

    /**
     * Returns an empty label for origins other than SHELF and STORE, which applySavedSorter treats
     * as "nothing saved".
     */
    private String loadSavedSorterLabel() {
        String label = "";

        //Depending on the origin, we need to load a different sorter
        switch (origin) {
            case SHELF:
                label = UserPreferencesManager.loadShelfSorter();
                break;
            case STORE:
                label = UserPreferencesManager.loadStoreSorter();
                break;
        }

        return label;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so there is a single view type.
        return 0;
    }
}
