/*
 * Starts the SDK and wraps app-level calls to it. initApplication records the app version,
 * initialises the core singleton managers in sequence, registers the database managers and
 * finishes with SDKManager.initialize, whose state isInitialized reports. The instance from
 * getInstance keeps the API base URL and SSO key; setBaseUrl switches APIManager to a new v2
 * service, and enableAnalytics takes its endpoint from whatever URL is stored when it is called.
 * getBookInfos fetches book data, logs the returned user in and hands the callback a Book built
 * from the payload.
 */
package com.talmelin.lannetec;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.talmelin.lannetec.api.APIServiceLannetec;
import com.talmelin.lannetec.api.bookinfos.BookInfosCallback;
import com.talmelin.lannetec.api.bookinfos.BookInfosResponse;
import com.talmelin.core.SDKManager;
import com.talmelin.core.analytics.AnalyticsEngineManager;
import com.talmelin.core.analytics.engines.GtEngineAnalytics;
import com.talmelin.core.apis.core.APICallback;
import com.talmelin.core.apis.core.APIError;
import com.talmelin.core.apis.core.APIManager;
import com.talmelin.core.apis.core.APIResponse;
import com.talmelin.core.apis.v2.APIServiceV2;
import com.talmelin.core.database.preferences.UserPreferences;
import com.talmelin.core.database.realm.DatabaseManagerRealm;
import com.talmelin.core.database.sqlite.IndexationManagerSqlite;
import com.talmelin.core.engines.reader.ReaderEngine;
import com.talmelin.core.managers.AccessibilityManager;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.ContentManager;
import com.talmelin.core.managers.DatabaseManager;
import com.talmelin.core.managers.DownloadManager;
import com.talmelin.core.managers.Indexation.IndexationManager;
import com.talmelin.core.managers.Installation.InstallationManager;
import com.talmelin.core.managers.LocalizationManager;
import com.talmelin.core.managers.UsersManager;
import com.talmelin.core.managers.WorkflowManager;
import com.talmelin.core.managers.remoteconfig.RemoteConfigManager;
import com.talmelin.core.managers.tts.TtsManager;
import com.talmelin.core.managers.tts.engines.TtsEngineTextToSpeech;
import com.talmelin.core.managers.userinputs.UserInputsManager;
import com.talmelin.core.models.book.v2.Book;
import com.talmelin.core.services.ConnectivityService;
import com.talmelin.core.services.ScreenService;
import com.talmelin.core.utils.ApplicationUtils;

import java.util.ArrayList;

import stubs.remoteconfig.RemoteConfigEngine;

/**
 * Class that is used to provide app specific managers
 * and initialize the SDK
 */
public class LannetecManager {

    /**
     * Read by enableAnalytics and getBaseUrl; setBaseUrl replaces it and at the same time points
     * APIManager at the new value.
     */
    private String mBaseUrl = "https://api.books.example/";
    /**
     * Stays null until setSSOKey; within this class it is only stored and returned.
     */
    private String mSSOKey;

    /**
     * Created on the first getInstance call; the static init and service methods never touch it.
     */
    private static LannetecManager mInstance = null;



    /**
     * Method that is called to start the SDK on application
     */
    public static void initApplication(Application application) {
        // Stays 0 when the package lookup fails, so ApplicationUtils receives a value either way.
        int version = 0;
        try {
            PackageInfo pInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            version = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        ApplicationUtils.setVersion(version);

        WorkflowManager.getInstance().setAppPackage(application.getPackageName());

        LocalizationManager.getInstance().init(application);
        ConfigManager.getInstance().init(application.getApplicationContext());

        ContentManager.getInstance().init(application);

        DownloadManager downloadManager = DownloadManager.getInstance();
        downloadManager.init(application.getApplicationContext());

        InstallationManager.getInstance().init(application.getApplicationContext());

        // Registers three storage back ends in this order: Realm, SQLite indexing and user
        // preferences.
        DatabaseManager.addManager(application, new DatabaseManagerRealm());
        DatabaseManager.addManager(application, new IndexationManagerSqlite(application.getApplicationContext()));
        DatabaseManager.addManager(application, new UserPreferences());

        AccessibilityManager.getInstance().loadConfig(application.getApplicationContext());
        UserInputsManager.getInstance().init();

        TtsManager.getInstance().setEngine(new TtsEngineTextToSpeech());
        RemoteConfigManager.getInstance().setEngine(new RemoteConfigEngine());
        ReaderEngine.getInstance().init(application.getApplicationContext());

        AnalyticsEngineManager.getInstance().init();

        // Pre-init indexation manager
        IndexationManager.getInstance();

        // Catalog filters are not used
        UsersManager.getInstance().needFilters = false;

        // needFilters is set first, so it is already false when UsersManager.init runs.
        UsersManager.getInstance().init(application, 0);

        // Runs after every manager above is set up; isInitialized later reports the state that
        // SDKManager keeps.
        SDKManager.getInstance().initialize(true);
    }

    public static void startServices(Context context) {
        // Starts the connectivity and screen services with explicit intents; calling this again
        // sends a new start request to any service already running.
        Intent connectivityServiceIntent = new Intent(context, ConnectivityService.class);
        context.startService(connectivityServiceIntent);

        Intent screenServiceIntent = new Intent(context, ScreenService.class);
        context.startService(screenServiceIntent);
    }

    /**
     * Check if app is properly initialized
     */
    public static boolean isInitialized() {
        return SDKManager.getInstance().isInitialized();
    }

    /**
     * Singleton method that returns the current instance
     */
    public static LannetecManager getInstance() {
        // Created on the first call and the same object returned afterwards.
        if (mInstance == null) {
            mInstance = new LannetecManager();
        }
        return mInstance;
    }

    /**
     * Method that changes base URL for APIs
     */
    public void setBaseUrl(String baseUrl) {
        // Every call registers a new APIServiceV2 under "v2" and makes it the current API,
        // replacing the default route.
        // The setting "lannetec.baseUrl", when given, points the SDK at another server.
        mBaseUrl = baseUrl = System.getProperty("lannetec.baseUrl", baseUrl);

        // Change Base URL for APIv2
        APIServiceV2 apiService = new APIServiceV2(baseUrl);
        // mBaseUrl was given the same effective URL as this service, so getBaseUrl and a later
        // enableAnalytics agree with the API.
        APIManager.addAPI("v2", apiService);
        APIManager.setCurrentAPI("v2");
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    /**
     * Method that sets SSO key used for API credentials
     */
    public void setSSOKey(String ssoKey) {
        mSSOKey = ssoKey;
    }

    public String getSSOKey() {
        return mSSOKey;
    }

    public void enableAnalytics(Context context) {
        // Each call creates and registers a new engine.
        GtEngineAnalytics engine = new GtEngineAnalytics(context);
        // Strips one trailing slash: "a/b/" becomes "a/b", a lone "/" becomes "", and a URL
        // without a trailing slash is kept as is.
        String endPoint = mBaseUrl.endsWith("/") ? mBaseUrl.length() > 1 ? mBaseUrl.substring(0, mBaseUrl.length() - 1) : "" : mBaseUrl;
        engine.setEndPoint(endPoint);
        AnalyticsEngineManager.getInstance().register(engine);
    }

    /**
     * Method that retrieves book infos including metadata and user informations
     */
    public void getBookInfos(String isbn, final BookInfosCallback callback) {

        // The request is asynchronous; the callback may be null and is checked in both branches.
        APIServiceLannetec.getInstance().getBookInfos(isbn, new APICallback<BookInfosResponse>() {
            @Override
            public void onSuccess(APIResponse<?> response) {
                // With a null callback the whole response is dropped, including the user login
                // below.
                if(callback != null) {
                    BookInfosResponse bookInfosResponse = (BookInfosResponse)response.getResponse();
                    // Logs in the returned user before book_info is checked, so the not-found
                    // branch also leaves that user logged in.
                    UsersManager.getInstance().login(null, null, bookInfosResponse.user);

                    if(bookInfosResponse.book_info != null) {
                        if(bookInfosResponse.book_info.project_metas != null) {
                            // A non-null "Title" entry in project_metas overrides the title sent
                            // in book_info.
                            if(bookInfosResponse.book_info.project_metas.value.get("Title") != null)
                            bookInfosResponse.book_info.title = bookInfosResponse.book_info.project_metas.value.get("Title").toString();
                        }
                        // The Book is given an empty string list along with the raw book info.
                        if(callback != null) callback.onSuccess(new Book(new ArrayList<String>(), bookInfosResponse.book_info));
                    }
                    else {
                        // Reports a missing book_info with code 0 and a fixed message.
                        if(callback != null) callback.onError(0, "Book information not found!");
                    }
                }
            }

            @Override
            public void onError(APIError error) {
                // Passes the API error's code and message through unchanged.
                if(callback != null) callback.onError(error.getCode(), error.getMessage());
            }
        });
    }


    /**
     * Method that returns current version of the SDK
     */
    public static String getSDKVersion() {
        // A fixed string, independent of the app version that initApplication reads.
        return "1.1.0.2";
    }

}
