package com.talmelin.core.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.talmelin.core.apis.v2.statistics.APIStatisticsResponse;
import com.talmelin.core.managers.store.StoreManager;
import com.talmelin.core.models.book.v2.Book;
import com.talmelin.core.stats.BookStats;

import java.util.ArrayList;

/** Reading statistics per user and book, stored on the device. */
public class StatsManager {

    private static final StatsManager instance = new StatsManager();
    private final Gson gson = new Gson();
    private ArrayList<APIStatisticsResponse.ContentStat> stats = new ArrayList<>();

    public static StatsManager getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        Context context = DatabaseManager.getContext();
        return context != null ? context.getSharedPreferences("BookStats", Context.MODE_PRIVATE) : null;
    }

    public void saveStats(String userId, String statsId, BookStats stats) {
        SharedPreferences preferences = preferences();
        if (preferences != null) {
            preferences.edit().putString(userId + "/" + statsId, gson.toJson(stats)).apply();
        }
    }

    /** The stored statistics, or null when there are none. */
    public BookStats loadStats(String userId, String statsId) {
        SharedPreferences preferences = preferences();
        String json = preferences != null ? preferences.getString(userId + "/" + statsId, null) : null;
        return json != null ? gson.fromJson(json, BookStats.class) : null;
    }

    /** Pages read and page count of a book for the logged user; null when it was never opened. */
    public APIStatisticsResponse.ContentStat getBookStats(String projectId) {
        BookStats stats = loadStats(UsersManager.getInstance().getUserId(), projectId);
        if (stats == null) {
            return null;
        }
        APIStatisticsResponse.ContentStat contentStat = new APIStatisticsResponse.ContentStat();
        contentStat.id = projectId;
        contentStat.statistics = new APIStatisticsResponse.Statistics();
        contentStat.statistics.readPages = stats.pagesRead.size();
        Book book = ContentManager.getInstance().getBookForSharingId(projectId, true);
        contentStat.statistics.pagesTotal = book != null ? book.getSpineIds().size() : 0;
        return contentStat;
    }

    /** Builds the statistics of each book of the user's shelf from those stored on the device. */
    public void loadStats() {
        ArrayList<APIStatisticsResponse.ContentStat> loaded = new ArrayList<>();
        for (Book book : StoreManager.getInstance().getBooks(ContentManager.Origin.SHELF)) {
            APIStatisticsResponse.ContentStat stat = getBookStats(book.getProjectId());
            if (stat != null) loaded.add(stat);
        }
        stats = loaded;
    }

    /** Loads the statistics once; loadStats builds them again. */
    public void loadCachedStats() {
        if (stats.isEmpty()) loadStats();
    }

    public ArrayList<APIStatisticsResponse.ContentStat> getStats() {
        return new ArrayList<>(stats);
    }
}
