/*
 * Singleton that follows the current reading session (book or assignment, page, exercise) from
 * event-bus analytics events and forwards each event to every registered engine whose isActive()
 * is true. Opening a book resets the session, loads or creates the BookStats stored under a stats
 * id for the current user, and starts a "book" timer. Opening a page closes the previous page and
 * starts a "page" timer. Closes cascade: closeBook calls closePage, which calls closeExercise.
 * Each level writes its part (exercise score, pages read, session count and time) into the
 * BookStats before the session fields are cleared. init() must run before bus events reach this
 * object.
 */
package com.talmelin.core.analytics;

import android.util.Log;

import com.talmelin.core.analytics.engines.GlobalEngineAnalytics;
import com.talmelin.core.analytics.events.AnalyticsEventBook;
import com.talmelin.core.analytics.events.AnalyticsEventCloseBook;
import com.talmelin.core.analytics.events.AnalyticsEventCloseExercise;
import com.talmelin.core.analytics.events.AnalyticsEventClosePage;
import com.talmelin.core.analytics.events.AnalyticsEventForgotPassword;
import com.talmelin.core.analytics.events.AnalyticsEventLanguageChanged;
import com.talmelin.core.analytics.events.AnalyticsEventListen;
import com.talmelin.core.analytics.events.AnalyticsEventOpenExercise;
import com.talmelin.core.analytics.events.AnalyticsEventOpenPage;
import com.talmelin.core.analytics.events.AnalyticsEventRegister;
import com.talmelin.core.analytics.events.AnalyticsEventSearch;
import com.talmelin.core.analytics.events.AnalyticsEventTermsAccepted;
import com.talmelin.core.analytics.events.AnalyticsEventUserInput;
import com.talmelin.core.analytics.timers.TimersManager;
import com.talmelin.core.config.v4.app.ConfigApp;
import com.talmelin.core.events.app.ScreenEvent;
import com.talmelin.core.events.login.LoginEvent;
import com.talmelin.core.events.login.LogoutEvent;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.managers.StatsManager;
import com.talmelin.core.managers.UsersManager;
import com.talmelin.core.models.book.v2.Assignment;
import com.talmelin.core.models.book.v2.Book;
import com.talmelin.core.stats.BookStats;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

public class AnalyticsEngineManager {

    /**
     * Fills in an opened-book event's origin when the event arrives with From.unknow.
     */
    private AnalyticsEventBook.From openBookOrigin;

    protected Assignment mAssignment;
    protected String mAssignmentId;
    protected Book mBook;
    protected BookStats mBookStats;
    protected String mBookId;
    protected String mProjectId;
    /**
     * Key that stats are loaded and saved under: the assignment id when an assignment was opened,
     * otherwise the book id for an Lms app or the book's project id.
     */
    protected String mStatsId;
    protected String mPageId;
    protected String mPageTitle;
    private String currentExerciseId;

    /**
     * Keyed by getName(). Iteration order is that of a HashMap, so engines are notified in no
     * fixed order.
     */
    private HashMap<String, IAnalyticsEngine> engines = new HashMap<>();

    private static AnalyticsEngineManager instance;
    /**
     * Timers are addressed by a category ("book", "page", "exercise") plus a content id.
     */
    private TimersManager timers = new TimersManager();

    /**
     * closePage runs first so the page and any open exercise are recorded before the session
     * fields are cleared. The session is counted only when the loaded stats match mStatsId; for
     * example, totalReadingSession goes from 3 to 4 and the stopped book timer is added to
     * totalReadingTime.
     */
    private void closeBook() {
        closePage();
        Long bookTime = timers.stopTimer("book", mBookId);
        if(mBookStats != null) {
            if(mBookStats.id.equals(mStatsId)) {
                mBookStats.totalReadingSession = mBookStats.totalReadingSession + 1;
                mBookStats.totalReadingTime += bookTime;
                saveBookStats();
            }
        }
        for (IAnalyticsEngine engine : engines.values()) {
            if(engine.isActive())
                engine.onCloseCurrentBook();
        }

        mAssignment = null;
        mBook = null;
        mProjectId = null;
        mAssignmentId = null;
        mBookId = null;
        mBookStats = null;
    }

    /**
     * Calls closeExercise with a null event, which drops any open exercise without saving a score
     * or notifying engines. A page counts as read only when its open time exceeds the configured
     * minReadTime. For example, with a minReadTime of 5, a page open for 3 is neither added to
     * pagesRead nor reported through onCloseCurrentPage, but it is still cleared.
     */
    private void closePage() {
        closeExercise(null);

        if(mPageId == null) return;

        Log.d("AnalyticsEngineManager", "closePage " + mPageId);
        if(timers.getElapseTime("page", mPageId) > ConfigManager.getInstance().getConfigApp().screens.reader.minReadTime.getValue()) {
            if (mBookStats != null) {
                if (mBookStats.id.equals(mStatsId)) {
                    // pagesRead keeps each page id once, so rereading a page does not trigger
                    // another save.
                    if (!mBookStats.pagesRead.contains(mPageId)) {
                        mBookStats.pagesRead.add(mPageId);
                        saveBookStats();
                    }
                }
            }
            for (IAnalyticsEngine engine : engines.values()) {
                if(engine.isActive())
                    engine.onCloseCurrentPage();
            }
        }
        mPageId = null;
        mPageTitle = "";
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized AnalyticsEngineManager getInstance () {
        if ( instance == null )
            instance = new AnalyticsEngineManager();
        return instance;
    }

    private void saveBookStats() {
        if(mBookStats == null) return;

        // Stats are saved under the current user id and the stats object's own id.
        StatsManager.getInstance().saveStats(UsersManager.getInstance().getUserId(), mBookStats.id, mBookStats);
    }

    /**
     * Finishes an open book first, so its stats are saved before the engines receive onClose.
     */
    public void close() {
        if(mBookId != null) {
            closeBook();
        }
        for (IAnalyticsEngine engine : engines.values()) {
            if(engine.isActive())
            engine.onClose();
        }
    }

    public Assignment getAssignment() {
        return mAssignment;
    }

    public Book getBook() {
        return mBook;
    }

    public String getBookId() {
        return mBookId;
    }

    public String getContentId() {
        if(mAssignment != null) {
            return mAssignment.getId();
        } else if(mBook != null) {
            // An Lms app identifies content by the book id; other app types use the project id.
            // The result is "" when neither an assignment nor a book is set.
            return ( ConfigManager.getInstance().getConfigApp().getAppType() == ConfigApp.AppType.Lms ) ? mBook.getId() : mBook.getProjectId();
        }

        return "";
    }

    public String getContentTitle() {
        if(mAssignment != null) {
            return mAssignment.getTitle();
        } else if(mBook != null) {
            return mBook.getTitle();
        }

        return "";
    }

    public <T> T getEngine(String name) {
        IAnalyticsEngine engine = engines.get(name);
        // The cast is unchecked, so a wrong T fails only where the caller uses the result.
        return engine == null ? null : (T)engine;
    }

    public String getPageId() {
        return mPageId;
    }

    public String getPageTitle() {
        return mPageTitle;
    }

    public String getProjectId() {
        return mProjectId;
    }

    public TimersManager getTimers() {
        return timers;
    }

    public void init() {
        // The guard keeps repeated init() calls from registering twice with the bus. The
        // GlobalEngineAnalytics created on a repeat is ignored by register because its name is
        // already present.
        if(!EventsManager.getEventBus().isRegistered(this)) {
            EventsManager.getEventBus().register(this);
        }

        register(new GlobalEngineAnalytics());
    }

    public void log(String s) {
        for (IAnalyticsEngine engine : engines.values()) {
            if(engine.isActive())
            engine.log(s);
        }
    }

    @Subscribe
    public void onBook(AnalyticsEventBook event) {
        // Only the opened action changes session state; every other action is simply forwarded to
        // the engines.
        if (event.getAction() == AnalyticsEventBook.Action.opened) {
            if(event.getContent() instanceof Assignment) {
                mAssignment = (Assignment) event.getContent();
                mBook = mAssignment.getModule();
            } else if(event.getContent() instanceof Book) {
                mBook = (Book) event.getContent();
            }
            mBookId = mBook.getId();
            mPageId = null;
            mPageTitle = "";
            mStatsId = null;
            mAssignmentId = null;
            mProjectId = null;
            currentExerciseId = null;
            if(mAssignment != null) {
                mStatsId = mAssignmentId = mAssignment.getId();
            } else {
                mStatsId = mProjectId = (ConfigManager.getInstance().getConfigApp().getAppType() == ConfigApp.AppType.Lms) ? mBook.getId() : mBook.getProjectId();
            }
            if(mStatsId != null) {
                mBookStats = StatsManager.getInstance().loadStats(UsersManager.getInstance().getUserId(), mStatsId);
                if(mBookStats == null) {
                    mBookStats = new BookStats(mStatsId);
                }
                // lastOpened is stamped and saved as soon as the book opens, before any page is
                // read.
                mBookStats.lastOpened = System.currentTimeMillis();
                saveBookStats();
            }
            timers.startTimer("book", getBookId());

            // Replaced before the engines see the event, so they receive the origin last set
            // through setOpenBookOrigin.
            if(event.getFrom() == AnalyticsEventBook.From.unknow) {
                event.setFrom(openBookOrigin);
            }
        }
        for (IAnalyticsEngine engine : engines.values()) {
            if(engine.isActive())
            engine.onBook(event);
        }
    }

    @Subscribe
    public void onCloseBook(AnalyticsEventCloseBook event) {
        if(mBookStats != null) {
            // Drops stats that belong to different content, so closeBook cannot credit the session
            // to the wrong id; the book is still closed.
            if(!mBookStats.id.equals(event.id)) {
                mBookStats = null;
            }
        }
        closeBook();
        EventsManager.getInstance().publishShelfContentChangedEvent();
    }

    @Subscribe
    public void onCloseExercice(AnalyticsEventCloseExercise event) {
        if(event.getExercise() != null) {
            // The closed exercise's fid replaces the id set by onOpenExercice, so the score is
            // stored under the exercise actually closed. If the event carries no exercise, the
            // opened id is used.
            currentExerciseId = event.getExercise().getFid();
        }
        closeExercise(event);
        currentExerciseId = null;
    }

    @Subscribe
    public void onClosePage(AnalyticsEventClosePage event) {
        // Ignored unless the event names the page that is currently open.
        if(mPageId != null) {
            if (mPageId.equals(event.pageId)) {
                closePage();
                return;
            }
        }
    }

    @Subscribe
    public void onForgotPassword(AnalyticsEventForgotPassword event) {
        for (IAnalyticsEngine engine : engines.values()) {
            if(engine.isActive())
            engine.onForgotPassword(event);
        }
    }

    @Subscribe
    public void onLanguageChanged(AnalyticsEventLanguageChanged event) {
        for (IAnalyticsEngine engine : engines.values()) {
            if(engine.isActive())
            engine.onLanguageChanged(event);
        }
    }

    @Subscribe
    public void onListen(AnalyticsEventListen event) {
        for (IAnalyticsEngine engine : engines.values()) {
            if(engine.isActive())
            engine.onListen(event);
        }
    }

    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        for (IAnalyticsEngine engine : engines.values()) {
            if(engine.isActive())
            engine.onLogin(event);
        }
    }

    @Subscribe
    public void onLogoutEvent(LogoutEvent event) {
        for (IAnalyticsEngine engine : engines.values()) {
            if(engine.isActive())
            engine.onLogout(event);
        }
    }

    @Subscribe
    public void onOpenExercice(AnalyticsEventOpenExercise event) {
        // Starts the exercise timer and records the id without closing an earlier exercise.
        getTimers().startTimer("exercise", event.exerciseId);
        currentExerciseId = event.exerciseId;
        for (IAnalyticsEngine engine : engines.values()) {
            if(engine.isActive())
            engine.onOpenExercise(event);
        }
    }

    @Subscribe
    public void onOpenPage(AnalyticsEventOpenPage event) {
        // A repeated open of the same page is ignored, so its timer is not restarted.
        if(event.pageId.equals(mPageId)) return;
        closePage();
        mPageId = event.pageId;
        mPageTitle = event.pageName;
        for (IAnalyticsEngine engine : engines.values()) {
            if(engine.isActive())
            engine.onOpenPage(event);
        }
        // The page timer starts only after the engines have been notified.
        getTimers().startTimer("page", event.pageId);
    }

    @Subscribe
    public void onRegister(AnalyticsEventRegister event) {
        for (IAnalyticsEngine engine : engines.values()) {
            if(engine.isActive())
            engine.onRegister(event);
        }
    }

    @Subscribe
    public void onScreenEvent(ScreenEvent event) {
        // ScreenEvent comes from the application's foreground and background callbacks.
        if(event.hasScreenOn()) {
            for (IAnalyticsEngine engine : engines.values()) {
                if(engine.isActive())
                engine.onScreenOn();
            }
        } else {
            for (IAnalyticsEngine engine : engines.values()) {
                if(engine.isActive())
                engine.onScreenOff();
            }
        }
    }

    @Subscribe
    public void onSearch(AnalyticsEventSearch event) {
        for (IAnalyticsEngine engine : engines.values()) {
            if(engine.isActive())
            engine.onSearch(event);
        }
    }
    @Subscribe
    public void onTermsAccepted(AnalyticsEventTermsAccepted event) {
        for (IAnalyticsEngine engine : engines.values()) {
            if(engine.isActive())
            engine.onTermsAccepted(event);
        }
    }

    @Subscribe
    public void onUserInput(AnalyticsEventUserInput event) {
        for (IAnalyticsEngine engine : engines.values()) {
            if(engine.isActive())
            engine.onUserInput(event);
        }
    }

    public void recordException(Exception exception) {
        for (IAnalyticsEngine engine : engines.values()) {
            if(engine.isActive())
            engine.recordException(exception);
        }
    }

    public void register(IAnalyticsEngine engine) {
        // The first engine registered under a name wins; later ones with the same name are
        // ignored.
        if(engines.containsKey(engine.getName()))
            return;

        Log.d("AnalyticsEngineManager", "register " + engine.getName());

        engines.put(engine.getName(), engine);
    }

    public void setOpenBookOrigin(AnalyticsEventBook.From from) {
        openBookOrigin = from;
    }

    /**
     * Removes the engine from the event bus as well as from the map, so it receives neither
     * forwarded calls nor direct bus events.
     */
    public void unregister(String name) {
        AnalyticsEngine engine = (AnalyticsEngine)engines.get(name);
        if (engine != null)
        {
            Log.d("AnalyticsEngineManager", "unregister " + engine.getName());

            EventsManager.getEventBus().unregister(engine);

            engines.remove(name);
        }
    }

    private void closeExercise(AnalyticsEventCloseExercise event) {

        // Nothing to do when no exercise is open.
        if(currentExerciseId == null) return;

        if(event != null) {
            Log.d("AnalyticsEngineManager", "closeQuizz " + event.getParams().toString());
            try {
                // The score is saved only when stats are loaded; engines are notified either way.
                if(mBookStats != null) {
                    // The score is read as the double "scorePerc" from the event's JSON params and
                    // stored with the close time. If the key is missing, a JSONException skips the
                    // save, but engines are still notified below.
                    mBookStats.exercises.put(currentExerciseId, event.getParams().getDouble("scorePerc"));
                    mBookStats.exercisesCloseTime.put(currentExerciseId, System.currentTimeMillis());
                    saveBookStats();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            for (IAnalyticsEngine engine : engines.values()) {
                if(engine.isActive())
                    engine.onCloseCurrentExercise(event);
            }
        }

        currentExerciseId = null;
    }

}
