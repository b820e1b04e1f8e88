/*
 * Fragment listing each book that has user inputs, with its counts of annotations and bookmarks.
 * On view creation and on shelf or notebook update events it reloads user inputs grouped by key,
 * merges the "all" and "bookmark" lists, sorts them newest first, and folds them into one
 * GlobalNoteBookItem per sharing id whose book the content manager can resolve. The notebook
 * search filter is then applied and a new adapter installed, with a placeholder shown when nothing
 * remains. Pull-to-refresh only posts a started RefreshDeskEvent, and the spinner follows the
 * states of those events. Tapping a row opens the user-inputs view for that book.
 */
package com.talmelin.core.ui.desk.items.notebook;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talmelin.core.R;
import com.talmelin.core.events.app.ConfigChangedEvent;
import com.talmelin.core.events.app.LanguageChangedEvent;
import com.talmelin.core.events.notebook.NotebookContentUpdateEvent;
import com.talmelin.core.events.shelf.RefreshDeskEvent;
import com.talmelin.core.events.shelf.ShelfContentUpdateEvent;
import com.talmelin.core.managers.ContentManager;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.managers.LocalizationManager;
import com.talmelin.core.managers.WorkflowManager;
import com.talmelin.core.managers.userinputs.UserInputsManager;
import com.talmelin.core.models.book.v2.Book;
import com.talmelin.core.ui.desk.items.DeskBaseFragment;
import com.talmelin.core.ui.userinputs.UserInputItem;
import com.talmelin.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * DeskNotebookFragment.java
 */

public class DeskNotebookFragment extends DeskBaseFragment {

/*------------------------------------------------------------------------------------------------------------------------------*/

// Variables

    private ArrayList<GlobalNoteBookItem> bookItems = new ArrayList<>();
    /**
     * Index from sharing id to its entry in bookItems, rebuilt together with it on each refresh so
     * each book gets exactly one row.
     */
    private HashMap<String, GlobalNoteBookItem> bookItemsBySharingId = new HashMap<>();

    private RecyclerView recyclerView;
    private TextView placeHolder;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Replaced on every reload and read by refreshList, so it must be loaded before any refresh.
     */
    private HashMap<String, ArrayList<UserInputItem>> userInputsByKey;
    private GlobalNotebookListAdapter adapter;

/*------------------------------------------------------------------------------------------------------------------------------*/

// Creation

    public static DeskNotebookFragment newInstance() {
        // Arguments are an empty bundle; the fragment reads no arguments in this code.
        DeskNotebookFragment fragment = new DeskNotebookFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


/*------------------------------------------------------------------------------------------------------------------------------*/

// Lifecycle

    @Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);

        // Logs the incoming saved state, which is null on a first creation.
        Log.d("DeskNotebookFragment", "onCreate " + inState);
    }

    /**
     * The placeholder, recycler view and user inputs must all be assigned before refreshList runs
     * at the end, since it uses each of them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Load the layout
        refreshLayout = (SwipeRefreshLayout) inflater.inflate(R.layout.global_notebook_activity, container, false);

        // Swipe to refresh
        refreshLayout.setOnRefreshListener(DeskNotebookFragment::postRefreshStarted);

        // Load user inputs by key
        userInputsByKey = UserInputsManager.getInstance().loadUserInputsForBook2(null);

        // Setup the place holder
        placeHolder = refreshLayout.findViewById(R.id.place_holder);
        // Text is translated once here; later language changes are picked up by localizeView in
        // the LanguageChangedEvent handler.
        placeHolder.setText(LocalizationManager.getInstance().translateString("GT_NOTEBOOK_NO_ANNOTATED_BOOKS"));

        recyclerView = refreshLayout.findViewById(R.id.list);

        // Use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Builds the first list immediately so the view is populated when returned.
        refreshList();

        // Return the view
        return refreshLayout;
    }

    /**
     * Rebuilds the grouped book list from userInputsByKey and installs it in a fresh adapter.
     */
    private void refreshList() {
        // Put the list of books together with annotations and bookmarks in a sorted array
        ArrayList<UserInputItem> items = new ArrayList<>();

        // Requires the map to hold non-null lists under "all" and "bookmark", since addAll would
        // throw on a null list.
        items.addAll(userInputsByKey.get("all"));
        items.addAll(userInputsByKey.get("bookmark"));

        // Sorting before grouping orders books by their newest input: a book is added when its
        // first input is met. Inputs [B at 300, A at 200, B at 100] give rows B then A.
        sortUserInputs(items);

        // Both collections are cleared so counts restart from zero instead of adding to the
        // previous refresh.
        bookItems.clear();
        bookItemsBySharingId.clear();

        for (UserInputItem item : items) {
            GlobalNoteBookItem bookItem = bookItemsBySharingId.get(item.getSharingId());

            if (bookItem == null) {
                Book book = ContentManager.getInstance().getBookForSharingId(item.getSharingId());

                // Inputs whose sharing id resolves to no book are dropped; a later input with the
                // same id triggers another lookup.
                if (book == null) {
                    continue;
                }

                bookItem = new GlobalNoteBookItem(book);
                bookItems.add(bookItem);
                bookItemsBySharingId.put(item.getSharingId(), bookItem);
            }

            // Every type other than BOOKMARK is counted as an annotation.
            if (item.getType() == UserInputItem.Type.BOOKMARK) {
                bookItem.addBookmark();
            }
            else {
                bookItem.addAnnotations();
            }
        }

        // Apply filter
        ArrayList<GlobalNoteBookItem> filteredBookItems;
        // With a blank search text the full list is shown as is; otherwise NotebookFilterManager
        // produces the filtered list.
        if (StringUtils.isBlank(NotebookFilterManager.getSearchText())) {
            filteredBookItems = bookItems;
        } else {
            filteredBookItems = NotebookFilterManager.filter(bookItems);
        }

        // Specify an adapter
        adapter = new GlobalNotebookListAdapter(getActivity(), filteredBookItems, itemListener);
        recyclerView.setAdapter(adapter);

        // Exactly one of placeholder and list is visible, chosen by whether any book survived the
        // filter.
        if (filteredBookItems.size() == 0) {
            placeHolder.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            placeHolder.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

/*------------------------------------------------------------------------------------------------------------------------------*/

// Events

    private GlobalNotebookItemHolder.GlobalNotebookItemListener itemListener = (item) -> openItem(item);

    /**
     * Opens the user-inputs view, passing the book's project id under "arg_bookid" and its title
     * under "title".
     */
    private void openItem(GlobalNoteBookItem item) {
        final Bundle bundle = new Bundle();

        bundle.putString("arg_bookid", item.getBook().getProjectId());
        bundle.putString("title", item.getBook().getTitle());

        WorkflowManager.getInstance().displayView(getActivity(), "userInputs", bundle, false);
    }

    /**
     * Only announces the start of a refresh; the spinner stays on until a RefreshDeskEvent with
     * state Ended arrives.
     */
    private static void postRefreshStarted() {
        EventsManager.getEventBus().post(new RefreshDeskEvent(RefreshDeskEvent.State.Started));
    }

    /**
     * Any state other than Ended keeps the spinner showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshDeskEvent event) {
        // Guards against events that arrive before the view has been created.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(event.getState() != RefreshDeskEvent.State.Ended);
        }
    }

    /**
     * Shelf changes can add or remove books, so inputs are reloaded before the list is rebuilt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShelfContentUpdateEvent event) {
        // Load user inputs by key
        userInputsByKey = UserInputsManager.getInstance().loadUserInputsForBook2(null);

        refreshList();
    }

    /**
     * Same reload-and-rebuild as for shelf updates, triggered by notebook content changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotebookContentUpdateEvent event) {
        // Load user inputs by key
        userInputsByKey = UserInputsManager.getInstance().loadUserInputsForBook2(null);

        refreshList();
    }

    /**
     * Rebinding all rows re-formats the translated count strings in the new language, and
     * localizeView updates the layout's own texts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LanguageChangedEvent event) {
        adapter.notifyDataSetChanged();
        LocalizationManager.getInstance().localizeView(refreshLayout);
    }

    /**
     * A config change only re-localizes the layout; the list itself is not rebuilt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConfigChangedEvent event) {
        LocalizationManager.getInstance().localizeView(refreshLayout);
    }


/*------------------------------------------------------------------------------------------------------------------------------*/

// Sort user items

    private static int compareByLastUpdate(UserInputItem a, UserInputItem b) {
        // With a at 100 and b at 200, Long.compare(200, 100) is positive, so b sorts ahead of a.
        return Long.compare(b.getLastUpdate(), a.getLastUpdate()); // Inverted so the most recent comes first
    }

    private void sortUserInputs(ArrayList<UserInputItem> list) {
        // Collections.sort is stable, so inputs with equal timestamps keep their merged order,
        // "all" entries before "bookmark" entries.
        Collections.sort(list, (o1, o2) -> compareByLastUpdate(o1, o2));
    }

}
