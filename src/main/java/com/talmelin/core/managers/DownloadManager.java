/*
 * Downloads book archives through the Fetch library and tracks each download by its book id, which
 * is used as the Fetch tag. `startDownload` goes to `prepareDownload`, which picks a user token.
 * It then either enqueues the book's own link or asks the API for a URL, through the download-link
 * endpoint, the v2 book call or the v1 book call, and `handleDownloadLink` enqueues the result.
 * The Fetch listener records ids once a download starts and forwards progress. It cancels any
 * download whose tag is marked in `canceledTags`. On completion it renames the temporary file to
 * `<tmpPath>/<tag>.zip` and publishes an end event. `init` must run before anything else, because
 * it creates `fetch`, sets `tmpPath` and restores the downloads Fetch already holds.
 */
package com.talmelin.core.managers;

import android.content.Context;
import android.util.Log;

import com.talmelin.core.analytics.events.AnalyticsEventBook;
import com.talmelin.core.apis.core.APIError;
import com.talmelin.core.apis.core.APIManager;
import com.talmelin.core.apis.core.APIResponse;
import com.talmelin.core.apis.v1.APIServiceV1;
import com.talmelin.core.apis.v1.book.APIBookParamsV1;
import com.talmelin.core.apis.v1.book.APIBookResponseV1;
import com.talmelin.core.apis.v2.APIServiceV2;
import com.talmelin.core.apis.v2.book.APIBookLinkParams;
import com.talmelin.core.apis.v2.book.APIBookParamsV2;
import com.talmelin.core.apis.v2.book.APIBookResponseV2;
import com.talmelin.core.apis.v2.login.APILoginResponseDistrib;
import com.talmelin.core.apis.v2.login.APILoginResponseLMS;
import com.talmelin.core.apis.v2.login.APILoginResponseV2;
import com.talmelin.core.events.download.DownloadCancelEvent;
import com.talmelin.core.models.book.v2.Book;
import com.talmelin.core.utils.StringUtils;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Func;
import com.tonyodev.fetch2core.Func2;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class DownloadManager {

    /****************
     * ATTRIBUTES
     ***************/

    private final static DownloadManager instance = new DownloadManager();
    /**
     * Maps a book tag to its Fetch id. Entries are added in `onStarted` and when restored
     * `DOWNLOADING` entries are applied. They are removed in `onRemoved` and before a `FAILED`
     * download is restarted. `pause`, `resume` and `cancel` can reach a download by id only while
     * its tag is here.
     */
    private final HashMap<String, Integer> downloadIds = new HashMap<>();
    /**
     * A tag stays marked from cancelDownload until onRemoved clears it or prepareDownload starts
     * the tag afresh. While marked, progress
     * events are suppressed and any queued or started download with that tag is cancelled.
     */
    private final HashMap<String, Boolean> canceledTags = new HashMap<>();

    /**
     * Directory for both in-progress files and finished zips; `init` sets it once from
     * `ContentManager`.
     */
    private String tmpPath;
    private Fetch fetch;


    /****************
     * GETTERS
     ***************/

    public static DownloadManager getInstance(){
        return instance;
    }
    /**
     * Works even when no id is known yet, because the tag mark makes the listener cancel the
     * download once it is queued, waiting for network or started. Always returns true. `onRemoved`
     * also publishes a `CANCELED` event when it clears the mark.
     */
    public boolean cancelDownload(String tag){
        Integer id = downloadIds.get(tag);
        if(id != null){
            // Cancelling and then removing drops the Fetch record, and the resulting `onRemoved`
            // callback deletes the partial file.
            fetch.cancel(id).remove(id);
        }
        canceledTags.put(tag, true);

        Book book = ContentManager.getInstance().getBook(tag);
        if (book != null) {
            book.setDownloadCanceled(true);
            EventsManager.getEventBus().post(new AnalyticsEventBook(AnalyticsEventBook.From.unknow, AnalyticsEventBook.Action.downloadCanceled, book));

        }
        EventsManager.getInstance().publishDownloadCancelEvent(tag, DownloadCancelEvent.CancelReason.CANCELED);
        return true;
    }
    /**
     * Returns the map's live key view, so it reflects later starts and removals.
     */
    public Set<String> getDownloadsInProgress(){
        return downloadIds.keySet();
    }
    public void init(Context context) {

        // At most 4 downloads run at once, and a failing download is retried up to 3 times.
        FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(context)
                .setDownloadConcurrentLimit(4)
                .setAutoRetryMaxAttempts(3)
                .build();
        fetch = Fetch.Impl.getInstance(fetchConfiguration);

        final FetchListener fetchListener = new FetchListener() {
            @Override
            public void onAdded(Download download) {
                Log.d("DownloadManger", "onAdded " + download.getTag());
            }

            @Override
            public void onCancelled(Download download) {
                Log.d("DownloadManger", "onCancelled " + download.getTag());
            }

            @Override
            public void onCompleted(Download download) {
                Log.d("DownloadManger", "onCompleted " + download.getTag());
                // Analytics are posted before installation, because `installDownload` removes the
                // Fetch record.
                EventsManager.getEventBus().post(new AnalyticsEventBook(AnalyticsEventBook.From.unknow, AnalyticsEventBook.Action.downloadSucceeded, ContentManager.getInstance().getBook(download.getTag())));

                installDownload(download);
            }

            @Override
            public void onDeleted(Download download) {
                Log.d("DownloadManger", "onDeleted " + download.getTag());
            }

            @Override
            public void onDownloadBlockUpdated(Download download, DownloadBlock downloadBlock, int i) {
                Log.d("DownloadManger", "onDownloadBlockUpdated " + download.getTag());
                Log.d("DownloadManger", downloadBlock.getProgress() + "%");
                // The map only ever holds true, so a null lookup means the tag is not marked and
                // progress may be reported.
                if(canceledTags.get(download.getTag()) == null){
                    EventsManager.getInstance().publishDownloadProgressEvent(download.getTag(), download.getProgress());
                }
            }

            @Override
            public void onError(Download download, com.tonyodev.fetch2.Error error, Throwable throwable) {
                Log.d("DownloadManger", "onError " + download.getTag()+" : "+(error.getHttpResponse() != null ? error.getHttpResponse().getErrorResponse() : "null"));
                EventsManager.getEventBus().post(new AnalyticsEventBook(AnalyticsEventBook.From.unknow, AnalyticsEventBook.Action.downloadFailed, ContentManager.getInstance().getBook(download.getTag())));
                // A failure is reported as a cancel with reason `FAILED`. Removing the record then
                // leads to `onRemoved`, which deletes the partial file.
                EventsManager.getInstance().publishDownloadCancelEvent(download.getTag(), DownloadCancelEvent.CancelReason.FAILED);
                fetch.remove(download.getId());
            }

            @Override
            public void onPaused(Download download) {
                Log.d("DownloadManger", "onPaused " + download.getTag());
            }

            @Override
            public void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
                Log.d("DownloadManger", "onProgress "+download.getProgress()+" "+ download.getTag());
                if(canceledTags.get(download.getTag()) == null){
                    EventsManager.getInstance().publishDownloadProgressEvent(download.getTag(), download.getProgress());
                }
            }

            @Override
            public void onQueued(Download download, boolean waitingOnNetwork) {
                Log.d("DownloadManger", "onQueued "+waitingOnNetwork+" "+ download.getTag());
                // A marked tag that reaches the queue is cancelled and removed right away instead
                // of waiting until it starts.
                if(canceledTags.get(download.getTag()) != null){
                    fetch.cancel(download.getId()).remove(download.getId());
                }
            }

            @Override
            public void onRemoved(Download download) {
                Log.d("DownloadManger", "onRemoved " + download.getTag());
                // Apart from a fresh prepareDownload, this is the only place a cancel mark is cleared.
                if(canceledTags.get(download.getTag()) != null){
                    canceledTags.remove(download.getTag());
                    EventsManager.getInstance().publishDownloadCancelEvent(download.getTag(), DownloadCancelEvent.CancelReason.CANCELED);
                }
                // Runs on every removal, including the one in `installDownload`. By then the
                // temporary file has been renamed, so `exists()` is false and the zip is kept.
                downloadIds.remove(download.getTag());
                File file = new File(download.getFile());
                if(file.exists()){
                    file.delete();
                }
            }

            @Override
            public void onResumed(Download download) {
                Log.d("DownloadManger", "onResumed " + download.getTag());
            }

            @Override
            public void onStarted(Download download, List<? extends DownloadBlock> list, int i) {
                Log.d("DownloadManger", "onStarted " + download.getTag());
                // This is where a new download's id is recorded. A marked tag is cancelled
                // instead, so a cancel that arrives before start still takes effect.
                if(canceledTags.get(download.getTag()) == null){
                    downloadIds.put(download.getTag(), download.getId());
                } else {
                    fetch.cancel(download.getId()).remove(download.getId());
                }
            }

            @Override
            public void onWaitingNetwork(Download download) {
                Log.d("DownloadManger", "onWaitingNetwork " + download.getTag());
                if(canceledTags.get(download.getTag()) != null){
                    fetch.cancel(download.getId()).remove(download.getId());
                }
            }
        };
        fetch.addListener(fetchListener);

        // The listener is attached before any restore, so callbacks for restored downloads are
        // handled too.
        tmpPath = ContentManager.getInstance().getTmpPath();

        if(tmpPath != null) {
            File tmpDir = new File(tmpPath);
            if (!tmpDir.exists()) {
                tmpDir.mkdirs();
            }
            Log.d("DownloadManger", "TmpFolder : "+tmpDir.getAbsolutePath());

            // Restoring runs only when the temporary directory is known, because installing a
            // restored download builds paths from `tmpPath`.
            restoreDownloads();
        } else {
            Log.e("DownloadManger", "Failed to create temporary folder");
        }

    }
    public void log() {
        // Logs the status and tag of every download Fetch holds; the result arrives
        // asynchronously.
        final Func<List<Download>> listener = DownloadManager::logDownloads;

        fetch.getDownloads(listener);
    }
    /**
     * Fetch is paused only for a known id, but the pause event is published either way, and the
     * method returns false in both cases.
     */
    public boolean pauseDownload(String tag){
        Integer id = downloadIds.get(tag);
        if(id != null){
            fetch.pause(id);
        }
        EventsManager.getInstance().publishDownloadPauseEvent(tag);
        return false;
    }
    public boolean resumeDownload(String tag){
        Integer id = downloadIds.get(tag);
        if(id != null){
            fetch.resume(id);
        }
        EventsManager.getInstance().publishDownloadResumeEvent(tag);
        return false;
    }
    /**
     * Without an id, the work goes to `prepareDownload`, and its result is returned. With an id,
     * the current status is handled asynchronously in `handleDownloadStatus`, and this method
     * returns false.
     */
    public boolean startDownload(String tag){
        Integer id = downloadIds.get(tag);
        if(id == null){
            return prepareDownload(tag);
        }
        final Func2<Download> listener =  download -> {
            handleDownloadStatus(download);
        };
        fetch.getDownload(id, listener);
        return false;
    }

    /****************
     * PRIVATE
     ***************/

    private static void onEnqueueError(com.tonyodev.fetch2.Error error){

    }

    private static void onEnqueueSuccess(Request request){

    }

    private static void logDownloads(List<Download> downloads){
        Log.d("DownloadManger", "Downloads:\n");
        for (Download download: downloads) {
            String downloadTag = download.getTag();
            Log.d("DownloadManger", download.getStatus().name()+":"+downloadTag+"\n");
        }
    }

    /**
     * Downloads with empty tags are skipped. Running ones are re-registered by id, and completed
     * ones are installed now. Other statuses are left as they are.
     */
    private void applyDownloadStates(List<Download> downloads){
        for (Download download: downloads) {
            String downloadTag = download.getTag();
            if(downloadTag.isEmpty()){
                continue;
            }
            switch (download.getStatus()){
                case DOWNLOADING:
                    downloadIds.put(downloadTag, download.getId());
                    break;
                case COMPLETED:
                    installDownload(download);
                    break;
            }
        }
    }

    /**
     * Any API error cancels the book's download, which marks its tag and publishes a `CANCELED`
     * event.
     */
    private void handleApiError(APIError error, String bookApiId){
        Log.d("Link", error.getMessage());
        cancelDownload(bookApiId);
    }
    /**
     * Accepts a v1 or v2 book response, or a plain `String` body, as the link. A null response,
     * any other body or a failed enqueue cancels the download.
     */
    private void handleDownloadLink(APIResponse<?> response, String bookId){
        String downloadLink = null;
        if(response != null) {
            Object body = response.getResponse();
            if (body instanceof APIBookResponseV1) {
                APIBookResponseV1 linkResponse = (APIBookResponseV1) body;
                downloadLink = linkResponse.link;
            } else if (body instanceof APIBookResponseV2) {
                APIBookResponseV2 linkResponse = (APIBookResponseV2) body;
                downloadLink = linkResponse.link;
            } else if (body instanceof String) {
                downloadLink = body.toString();
            }
        }
        boolean isSuccess = downloadLink != null && enqueueDownload(bookId, downloadLink);
        if(!isSuccess) {
            cancelDownload(bookId);
        }
    }
    private void handleDownloadStatus(Download download){
        switch (download.getStatus()){
            // An already cancelled record is only cleared from Fetch, so the next `startDownload`
            // finds no id.
            case CANCELLED:
                fetch.remove(download.getId());
                break;
            case DOWNLOADING:
                // A running download is stopped and removed, so starting a download that is
                // already running cancels it.
                fetch.cancel(download.getId()).remove(download.getId());
                break;
            case FAILED:
                // The stale id is dropped before the restart so that the new download registers
                // its own id in `onStarted`.
                downloadIds.remove(download.getTag());
                prepareDownload(download.getTag());
                break;
        }
    }
    private void installDownload(Download download){
        String id = download.getTag();
        Log.d("DownloadManger", "StartInstallation "+id);

        // For example, with `tmpPath` set to `/data/tmp` and tag `42`, the file becomes
        // `/data/tmp/42.zip`. The end event is published only when the temporary file existed; the
        // Fetch record is removed either way.
        String outPath = tmpPath + "/" + id + ".zip";

        File tmpFile = new File(download.getFile());
        if(tmpFile.exists()) {
            tmpFile.renameTo(new File(outPath));
            EventsManager.getInstance().publishDownloadEndEvent(id, outPath);
        }

        fetch.remove(download.getId());
    }

    /**
     * Returns false only for an unknown book, and true whenever a book exists, even when no token
     * is found and nothing is requested.
     */
    private boolean prepareDownload(String bookId){
        Book book = ContentManager.getInstance().getBook(bookId);
        if (book == null) {
            return false;
        }
        Object userInfos = UsersManager.getInstance().getUserInfos();
        String userToken = null;
        String userApiToken = null;
        // A Distrib login gives a session, an LMS login uses `UsersManager`'s token, and a `V2`
        // login gives both a session and an API token. A session token takes precedence, so the v1
        // request runs only when there is no session but there is an API token.
        if(userInfos instanceof APILoginResponseDistrib){
            userToken = ((APILoginResponseDistrib) userInfos).getSession();
        } else if(userInfos instanceof APILoginResponseLMS){
            userToken = UsersManager.getInstance().getUserToken();
        } else if(userInfos instanceof APILoginResponseV2){
            userToken = ((APILoginResponseV2) userInfos).session;
            userApiToken = ((APILoginResponseV2) userInfos).token;
        }

        // The mark is cleared before any request, so listener callbacks for this new attempt are
        // not suppressed or cancelled.
        canceledTags.remove(bookId);
        book.setDownloadProgress(0);

        // Published before the link is known; `enqueueDownload` publishes a start event again once
        // the request is submitted.
        EventsManager.getInstance().publishDownloadStartEvent(bookId);

        if (userToken != null) {

            if (!StringUtils.isBlank(book.getLink())) {
                // start download
                return enqueueDownload(book.getId(), book.getLink());
            } else if (book.getBookType() != null) {
                // fetch the link download and start download
                requestDownloadLink(userToken, book);
            } else {
                // if neither link nor book type is available, request book info
                requestBookV2(userToken, book);
            }
        } else if (userApiToken != null) {
            requestBookV1(userApiToken, book);
        }
        return true;
    }

    private boolean enqueueDownload(String bookId, String url){
        Book book = ContentManager.getInstance().getBook(bookId);
        if(book == null) {
            return false;
        }
        book.setDownloadCanceled(false);
        // The book's `apiId` is followed directly by a random UUID, so repeated attempts for one
        // book write to different temporary files.
        String file = tmpPath + "/" + book.getApiId()+UUID.randomUUID().toString();
        final Request request = new Request(url, file);
        request.setPriority(Priority.HIGH);
        request.setNetworkType(NetworkType.ALL);
        // The tag is the book id, which ties every Fetch callback back to the book, to
        // `downloadIds` and to `canceledTags`.
        request.setTag(book.getId());
        final Func<Request> success = request1 -> onEnqueueSuccess(request1);
        // An enqueue failure publishes a `FAILED` cancel event but does not mark the tag.
        final Func<com.tonyodev.fetch2.Error> error = error1 -> {
            onEnqueueError(error1);
            EventsManager.getInstance().publishDownloadCancelEvent(bookId, DownloadCancelEvent.CancelReason.FAILED);
        };
        fetch.enqueue(request, success ,error);
        EventsManager.getInstance().publishDownloadStartEvent(bookId);
        // Returns true once the request is handed to Fetch; whether it was accepted is known only
        // through the callbacks.
        return true;
    }
    private void requestBookV1(String session, Book book){
        final APIServiceV1.APIBookCallback callback = new APIServiceV1.APIBookCallback(book.getId()) {
            @Override
            public void onError(APIError error) {
                handleApiError(error, mBookId);
            }
            @Override
            public void onSuccess(APIResponse<?> response) {
                handleDownloadLink(response, mBookId);
            }
        };
        // Always uses the `v1` API, whatever the current API is. The callback carries the book id
        // as `mBookId`.
        APIManager.getAPI("v1").book(new APIBookParamsV1(session, book.getApiId()), callback);
    }
    private void requestBookV2(String session, Book book){
        final APIServiceV2.APIBookCallback callback = new APIServiceV2.APIBookCallback(book.getId()) {
            @Override
            public void onError(APIError error) {
                handleApiError(error, mBookId);
            }
            @Override
            public void onSuccess(APIResponse<?> response) {
                handleDownloadLink(response, mBookId);
            }
        };
        // Goes through the current API and hands the response to the same link handling as the
        // other requests.
        APIManager.getCurrentAPI().book(new APIBookParamsV2(session, book.getApiId()), callback);
    }
    private void requestDownloadLink(String session, Book book){
        // When the current API is not `APIServiceV2`, no link is requested and no error or cancel
        // event follows.
        if(APIManager.getCurrentAPI() instanceof APIServiceV2){
            APIServiceV2 apiService = (APIServiceV2) APIManager.getCurrentAPI();
            final APIServiceV2.APIDownloadLinkCallback callback = new APIServiceV2.APIDownloadLinkCallback(book.getId()) {
                @Override
                public void onError(APIError error) {
                    handleApiError(error, mBookId);
                }
                @Override
                public void onSuccess(APIResponse<?> response) {
                    handleDownloadLink(response, mBookId);
                }
            };
            // The link is requested by content id, version and book type rather than by `apiId`.
            APIBookLinkParams params = new APIBookLinkParams(session, book.getContentId(), book.getVersion(), book.getBookType());
            apiService.getDownloadLink(params, callback);
        }
    }

    private void restoreDownloads(){
        Log.d("DownloadManger", "retrieve current downloads...");
        final Func<List<Download>> listener = downloads -> applyDownloadStates(downloads);
        // The states arrive asynchronously, so ids for running downloads are filled in some time
        // after `init` returns.
        fetch.getDownloads(listener);
    }

}
