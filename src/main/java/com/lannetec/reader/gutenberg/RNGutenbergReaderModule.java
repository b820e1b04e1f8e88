/*
 * JavaScript bridge that forwards every call to the GutenbergBookReader singleton and turns its
 * callbacks into Promise results. The Kotlin-style lambdas must return Unit.INSTANCE, while the
 * interface callbacks for opening and downloading return nothing. Downloads report twice: repeated
 * progress goes out as "onDownloadProgressed" device events tagged with the ISBN, and the final
 * success or failure settles the promise once.
 */
package com.lannetec.reader.gutenberg;

import com.lannetec.gutenberg.BookOpenCallback;
import com.lannetec.gutenberg.GutenbergBookReader;
import com.lannetec.gutenberg.download.BookDownloadCallback;
import com.lannetec.gutenberg.download.DownloadInfo;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import kotlin.Unit;

public class RNGutenbergReaderModule extends ReactContextBaseJavaModule {

    /**
     * Every rejection uses this code, because the reader callbacks supply only a message.
     */
    private static final String ERROR_DEFAULT_CODE = "UNSPECIFIED";
    /**
     * Key for the progress value in the event map, which JavaScript listeners read by this name.
     */
    private static final String PARAM_DOWNLOAD_PROGRESS = "bookDownloadProgress";
    private static final String PARAM_BOOK_ISBN = "bookIsbn";

    public RNGutenbergReaderModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "GutenbergBookReader";
    }

    @ReactMethod
    public void setUserSSOKey(String userSsoKey) {
        GutenbergBookReader.INSTANCE.setUserSSOKey(userSsoKey);
    }

    @ReactMethod
    public void isBookInstalledOnDevice(String isbn, Promise promise) {
        // The callback is a Kotlin function type, so the lambda returns Unit.INSTANCE explicitly.
        GutenbergBookReader.INSTANCE.isBookInstalledOnDevice(isbn, isInstalled -> {
            promise.resolve(isInstalled);
            return Unit.INSTANCE;
        });
    }

    @ReactMethod
    public void openBook(String isbn, Promise promise) {
        // Resolves true on success, or rejects with the reader's own message.
        GutenbergBookReader.INSTANCE.openBook(isbn, new BookOpenCallback() {
            @Override
            public void onBookOpenSuccess() {
                promise.resolve(true);
            }

            @Override
            public void onBookOpenFail(String errorMessage) {
                promise.reject(ERROR_DEFAULT_CODE, errorMessage);
            }
        });
    }

    @ReactMethod
    public void closeBook() {
        GutenbergBookReader.INSTANCE.closeBook();
    }

    @ReactMethod
    public void startBookDownload(final String isbn, final Promise downloadResultPromise) {
        // The ISBN is captured so each progress event and the resolved value identify which book
        // is downloading.
        BookDownloadCallback callback = new BookDownloadCallback() {
            @Override
            public void onDownloadProgressed(DownloadInfo downloadInfo) {
                // Fires on every progress update, so JavaScript gets a stream of events rather
                // than promise updates.
                sendProgressEvent(isbn, downloadInfo.getDownloadingProgress());
            }

            @Override
            public void onDownloadCompleted(DownloadInfo downloadInfo) {
                downloadResultPromise.resolve(isbn);
            }

            @Override
            public void onDownloadFailed(String errorMessage) {
                downloadResultPromise.reject(ERROR_DEFAULT_CODE, errorMessage);
            }
        };

        GutenbergBookReader.INSTANCE.startBookDownload(isbn, callback);
    }

    @ReactMethod
    public void cancelBookDownload(String isbn, Promise promise) {
        // Resolves with the ISBN the reader passes back, not the argument directly.
        GutenbergBookReader.INSTANCE.cancelBookDownload(isbn, bookIsbn -> {
            promise.resolve(bookIsbn);
            return Unit.INSTANCE;
        });
    }

    @ReactMethod
    public void pauseBookDownload(String isbn, Promise promise) {
        GutenbergBookReader.INSTANCE.pauseBookDownload(isbn, bookIsbn -> {
            promise.resolve(bookIsbn);
            return Unit.INSTANCE;
        });
    }

    @ReactMethod
    public void resumeBookDownload(String isbn, Promise promise) {
        GutenbergBookReader.INSTANCE.resumeBookDownload(isbn, bookIsbn -> {
            promise.resolve(bookIsbn);
            return Unit.INSTANCE;
        });
    }

    @ReactMethod
    public void removeBook(final String isbn, final Promise promise) {
        GutenbergBookReader.INSTANCE.removeBook(isbn, isRemoved -> {
            promise.resolve(isRemoved);
            return Unit.INSTANCE;
        });
    }

    @ReactMethod
    public void removeAllBooks(final Promise promise) {
        // Resolves with the reader's removal flag rather than rejecting, so a failure shows up
        // only in that value.
        GutenbergBookReader.INSTANCE.removeAllBooks( isRemoved -> {
            promise.resolve(isRemoved);
            return Unit.INSTANCE;
        });
    }

    /**
     * putInt unboxes the Integer, so a null progress would throw here.
     */
    private void sendProgressEvent(String bookIsbn, Integer progress) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString(PARAM_BOOK_ISBN, bookIsbn);
        writableMap.putInt(PARAM_DOWNLOAD_PROGRESS, progress);
        // The event name must match the name JavaScript subscribes to, or the progress events go
        // unheard.
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("onDownloadProgressed",writableMap);
    }
}
