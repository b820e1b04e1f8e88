package com.talmelin.core.managers;

import com.talmelin.core.events.shelf.NewLicenseSoonToExpireEvent;
import com.talmelin.core.managers.store.StoreManager;
import com.talmelin.core.models.book.v2.Book;

import java.util.HashMap;

/** End dates of the licences of the user's books (as the book API gives them); warns when one ends soon. */
public class LicenseManager {

    private static final long SOON_MS = 7L * 24 * 3600 * 1000;
    private static final LicenseManager instance = new LicenseManager();

    private final HashMap<String, Long> licenses = new HashMap<>();

    public static LicenseManager getInstance() {
        return instance;
    }

    public synchronized void loadLicenses() {
        licenses.clear();
        for (Book book : StoreManager.getInstance().getBooks(ContentManager.Origin.SHELF)) {
            if (book.getLicenseEndDate() > 0) licenses.put(book.getId(), book.getLicenseEndDate());
        }
    }

    public synchronized void loadLastLicenses() {
        if (licenses.isEmpty()) loadLicenses();
    }

    /** Posts NewLicenseSoonToExpireEvent when a licence ends within a week. */
    public synchronized void checkLicenses() {
        long now = System.currentTimeMillis();
        for (long end : licenses.values()) {
            if (end > now && end - now < SOON_MS) {
                EventsManager.getEventBus().post(new NewLicenseSoonToExpireEvent());
                return;
            }
        }
    }
}
