/*
 * Reads its origin from the arguments, puts a list of the filtered books in a SwipeRefreshLayout,
 * and makes that the only page of the pager. Pulling posts RefreshDeskEvent Started, and later
 * RefreshDeskEvent states switch the spinner on or off. Content events for the matching origin
 * rebuild the list through reload. Selecting the shelf page clears the new-book flag.
 */
package com.talmelin.core.ui.desk.items.shelf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.talmelin.core.analytics.events.AnalyticsEventBook;
import com.talmelin.core.database.core.IDatabaseUserPreferences;
import com.talmelin.core.databinding.ShelfFragmentBinding;
import com.talmelin.core.engines.reader.ReaderEngine;
import com.talmelin.core.events.app.ConnectivityEvent;
import com.talmelin.core.events.shelf.RefreshDeskEvent;
import com.talmelin.core.events.shelf.ShelfContentUpdateEvent;
import com.talmelin.core.events.shelf.StoreContentUpdateEvent;
import com.talmelin.core.managers.ContentManager;
import com.talmelin.core.managers.DatabaseManager;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.managers.UsersManager;
import com.talmelin.core.managers.store.StoreManager;
import com.talmelin.core.models.book.v2.Book;
import com.talmelin.core.services.ConnectivityService;
import com.talmelin.core.ui.book.BookItemView;
import com.talmelin.core.ui.desk.DeskFilterManager;
import com.talmelin.core.ui.desk.items.DeskBaseFragment;
import com.talmelin.core.ui.reader.ReaderActivity;
import com.talmelin.core.ui.shelf.BookShelfAdapter;
import com.talmelin.core.utils.DownloadHelper;
import com.talmelin.core.utils.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The books of the shelf (or store) matching the desk search, in one page of the shelf pager;
 * pull to refresh reloads the desk. A book opens in the reader when installed, else downloads.
 */
public class DeskShelfFragment extends DeskBaseFragment implements BookItemView.BookItemListener {

    /**
     * Argument key under which newInstance stores the origin's enum name; onCreateView and
     * onSelected read it back.
     */
    private static final String ARG_ORIGIN = "origin";

    private ContentManager.Origin origin;
    private ShelfFragmentBinding binding;
    private SwipeRefreshLayout refresh;
    private BookShelfAdapter adapter;

    public static DeskShelfFragment newInstance(ContentManager.Origin origin) {
        DeskShelfFragment fragment = new DeskShelfFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ORIGIN, origin.name());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // origin is set here rather than in onCreate, so bus events that arrive before the view
        // exists see a null origin and match neither SHELF nor STORE.
        origin = ContentManager.Origin.valueOf(requireArguments().getString(ARG_ORIGIN));
        binding = ShelfFragmentBinding.inflate(inflater, container, false);
        binding.toolbarTabs.setVisibility(View.GONE);
        binding.filtersLayout.setVisibility(View.GONE);
        binding.offline.setText(StringUtils.getString("GT_ALERT_NETWORK_UNAVAILABLE_MSG"));

        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new BookShelfAdapter(origin, books(), this);
        list.setAdapter(adapter);
        refresh = new SwipeRefreshLayout(inflater.getContext());
        refresh.addView(list);
        refresh.setOnRefreshListener(() -> EventsManager.getEventBus().post(new RefreshDeskEvent(RefreshDeskEvent.State.Started)));
        // One-page adapter: instantiateItem adds the single refresh view and returns it as its
        // key, isViewFromObject compares by identity, and destroyItem removes the view, so the
        // same view can be added again when the page is rebuilt.
        binding.pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup pager, int position) {
                pager.addView(refresh);
                return refresh;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup pager, int position, @NonNull Object object) {
                pager.removeView((View) object);
            }
        });
        showState();
        return binding.getRoot();
    }

    /** The origin's books whose title or author holds the desk's search text. */
    private ArrayList<Book> books() {
        // The query is lowercased with Locale.ROOT and a missing title or author counts as empty,
        // so an empty query keeps every book and "tla" keeps a book titled "Atlas".
        String query = DeskFilterManager.getInstance().getSearchText().toLowerCase(Locale.ROOT);
        ArrayList<Book> found = new ArrayList<>();
        for (Book book : StoreManager.getInstance().getBooks(origin)) {
            String title = book.getTitle() != null ? book.getTitle().toLowerCase(Locale.ROOT) : "";
            String author = book.getAuthor() != null ? book.getAuthor().toLowerCase(Locale.ROOT) : "";
            if (title.contains(query) || author.contains(query)) found.add(book);
        }
        return found;
    }

    private void showState() {
        binding.offline.setVisibility(ConnectivityService.isConnected() ? View.GONE : View.VISIBLE);
    }

    /** The user sees the shelf: its new books are no longer news. */
    @Override
    public void onSelected() {
        IDatabaseUserPreferences preferences = (IDatabaseUserPreferences) DatabaseManager.getManagerByCategory("UserPreferences");
        // Only the SHELF origin clears the flag. The origin is read from the arguments because the
        // origin field stays null until onCreateView runs; the store page shares this class but
        // leaves the flag alone.
        if (ContentManager.Origin.SHELF.name().equals(requireArguments().getString(ARG_ORIGIN)) && preferences != null) {
            preferences.newBookInShelf(UsersManager.getInstance().getUserId(), false);
        }
    }

    @Override
    public void onBookClicked(Book book) {
        // Installed books open in the reader, and the analytics event and launch follow only if
        // openBook returns true. A book that is neither installed nor already downloading goes to
        // DownloadHelper; a book that is downloading ignores the click.
        if (ContentManager.getInstance().isInstalledBookOnDevice(book.getId())) {
            if (ReaderEngine.getInstance().openBook(book.getId(), false)) {
                EventsManager.getEventBus().post(new AnalyticsEventBook(AnalyticsEventBook.From.card, AnalyticsEventBook.Action.opened, ReaderEngine.getInstance().getBook()));
                ReaderActivity.launch(requireActivity());
            }
        } else if (!book.isDownloading()) {
            DownloadHelper.tryDownload(requireActivity(), book, AnalyticsEventBook.From.card);
        }
    }

    private void reload() {
        // adapter is null until onCreateView, so content events that arrive earlier do nothing;
        // the list picks up the current books when the view is built.
        if (adapter != null) {
            adapter.setData(books());
            showState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShelfContentUpdateEvent event) {
        if (origin == ContentManager.Origin.SHELF) reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StoreContentUpdateEvent event) {
        if (origin == ContentManager.Origin.STORE) reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectivityEvent event) {
        if (binding != null) showState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshDeskEvent event) {
        // Any state other than Ended keeps the spinner on, so it keeps turning until an Ended
        // event arrives.
        if (refresh != null) refresh.setRefreshing(event.getState() != RefreshDeskEvent.State.Ended);
    }
}
