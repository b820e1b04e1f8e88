package com.talmelin.core.managers.store;

import com.talmelin.core.apis.core.APICallback;
import com.talmelin.core.apis.core.APIError;
import com.talmelin.core.apis.core.APIManager;
import com.talmelin.core.apis.core.APIResponse;
import com.talmelin.core.apis.core.store.APIStoreParams;
import com.talmelin.core.apis.v2.APIServiceV2;
import com.talmelin.core.managers.ContentManager;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.managers.UsersManager;
import com.talmelin.core.models.book.v2.Book;
import com.talmelin.core.models.store.BookStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged user's books as the book API lists them (the shelf). Loading is announced with
 * ShelfStoreLoadingEvent; the books become known to ContentManager (to be downloaded).
 */
public class StoreManager {

    /** Asks the desk to load licences and contents again. */
    public static class ShelfStoreAutoLoadingEvent {
    }

    public static class ShelfStoreLoadingEvent {
        public enum State {
            LOADING, LOADING_SUCCESS, LOADING_ERROR
        }

        private final State state;

        public ShelfStoreLoadingEvent(State state) {
            this.state = state;
        }

        public State getState() {
            return state;
        }
    }

    private static final StoreManager instance = new StoreManager();

    private ArrayList<Book> shelf;
    private String shelfUserId;

    public static StoreManager getInstance() {
        return instance;
    }

    private static void post(ShelfStoreLoadingEvent.State state) {
        EventsManager.getEventBus().post(new ShelfStoreLoadingEvent(state));
    }

    /** Loads the user's books from the book API. */
    public void getContents() {
        String userId = UsersManager.getInstance().getUserId();
        if (!(APIManager.getCurrentAPI() instanceof APIServiceV2) || userId.isEmpty()) {
            post(ShelfStoreLoadingEvent.State.LOADING_ERROR);
            return;
        }
        post(ShelfStoreLoadingEvent.State.LOADING);
        APIManager.getCurrentAPI().shelf(new APIStoreParams(UsersManager.getInstance().getUserToken(), userId), new APICallback<List<BookStore>>() {
            @Override
            public void onSuccess(APIResponse<?> response) {
                ArrayList<Book> books = new ArrayList<>();
                List<?> answer = (List<?>) response.getResponse();
                if (answer != null) {
                    for (Object item : answer) {
                        Book book = new Book(new ArrayList<>(), (BookStore) item);
                        book.setBought(true);
                        ContentManager.getInstance().addBook(book);
                        books.add(book);
                    }
                }
                shelf = books;
                shelfUserId = userId;
                post(ShelfStoreLoadingEvent.State.LOADING_SUCCESS);
                EventsManager.getInstance().publishShelfContentChangedEvent();
                EventsManager.getInstance().publishShelfContentUpdateEvent();
            }

            @Override
            public void onError(APIError error) {
                post(ShelfStoreLoadingEvent.State.LOADING_ERROR);
            }
        });
    }

    /** The contents loaded last for this user; they are loaded when there are none or refresh is asked. */
    public void getLastContents(boolean refresh) {
        if (refresh || shelf == null || !UsersManager.getInstance().getUserId().equals(shelfUserId)) {
            getContents();
        } else {
            EventsManager.getInstance().publishShelfContentUpdateEvent();
        }
    }

    /**
     * The books of an origin: the user's shelf; the store's catalogue comes from the store's
     * billing service, which offers nothing here.
     */
    public ArrayList<Book> getBooks(ContentManager.Origin origin) {
        if (origin != ContentManager.Origin.SHELF || shelf == null || !UsersManager.getInstance().getUserId().equals(shelfUserId)) {
            return new ArrayList<>();
        }
        return new ArrayList<>(shelf);
    }
}
