// Stand-in for the Fetch download library (com.tonyodev.fetch2, not served by the registry here):
// only the members the SDK calls. Downloads really run over HTTP and write their files.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Func;
import com.tonyodev.fetch2core.Func2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/** Runs the downloads on a pool of configuration.concurrentLimit threads. */
class FetchImpl implements Fetch {

    private static FetchImpl instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor;
    private final int autoRetryMaxAttempts;
    private final List<FetchListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Downloads live only in this in-memory map, for the life of the process. The Fetch library
     * instead keeps them in its database, so there they survive a restart.
     */
    private final LinkedHashMap<Integer, Item> downloads = new LinkedHashMap<>();

    static synchronized Fetch instance(FetchConfiguration configuration) {
        if (instance == null) {
            instance = new FetchImpl(configuration);
        }
        return instance;
    }

    private FetchImpl(FetchConfiguration configuration) {
        executor = Executors.newFixedThreadPool(Math.max(1, configuration.concurrentLimit));
        autoRetryMaxAttempts = configuration.autoRetryMaxAttempts;
    }

    private class Item implements Download {
        final Request request;
        volatile Status status = Status.QUEUED;
        volatile long done;
        volatile long total = -1;
        volatile boolean stop;
        volatile int generation;

        Item(Request request) {
            this.request = request;
        }

        @Override
        public int getId() {
            return request.getId();
        }

        @Override
        public String getTag() {
            // A request without a tag gives an empty string here, where the Fetch library's
            // download gives a null tag.
            return request.getTag() != null ? request.getTag() : "";
        }

        @Override
        public String getFile() {
            return request.getFile();
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public int getProgress() {
            if (status == Status.COMPLETED) return 100;
            return total > 0 ? (int) (done * 100 / total) : -1;
        }
    }

    private void dispatch(Consumer<FetchListener> event) {
        mainHandler.post(() -> {
            for (FetchListener listener : listeners) event.accept(listener);
        });
    }

    @Override
    public Fetch addListener(FetchListener listener) {
        listeners.add(listener);
        return this;
    }

    @Override
    public synchronized Fetch enqueue(Request request, Func<Request> func, Func<Error> func2) {
        Item old = downloads.get(request.getId());
        if (old != null) {
            old.stop = true;
        }
        Item item = new Item(request);
        downloads.put(item.getId(), item);
        dispatch(l -> l.onAdded(item));
        dispatch(l -> l.onQueued(item, false));
        if (func != null) mainHandler.post(() -> func.call(request));
        submit(item);
        return this;
    }

    private void submit(Item item) {
        item.stop = false;
        int generation = ++item.generation;
        executor.execute(() -> run(item, generation));
    }

    private void run(Item item, int generation) {
        synchronized (this) {
            if (item.stop || item.generation != generation || item.status != Status.QUEUED) return;
            item.status = Status.DOWNLOADING;
        }
        // The stub reports no blocks: an empty list with a count of 1, and it never sends
        // onDownloadBlockUpdated, onWaitingNetwork or onDeleted. The Fetch library passes the
        // download's actual blocks.
        dispatch(l -> l.onStarted(item, Collections.<DownloadBlock>emptyList(), 1));
        for (int attempt = 0; ; attempt++) {
            try {
                boolean done = transfer(item, generation);
                synchronized (this) {
                    if (!done || item.stop || item.generation != generation) return;
                    item.status = Status.COMPLETED;
                }
                dispatch(l -> l.onCompleted(item));
                return;
            } catch (HttpError e) {
                fail(item, new Error("REQUEST_NOT_SUCCESSFUL", new Error.HttpResponse(e.body)), e);
                return;
            } catch (IOException e) {
                if (item.stop || item.generation != generation) return;
                if (attempt >= autoRetryMaxAttempts) {
                    fail(item, new Error(String.valueOf(e.getMessage()), null), e);
                    return;
                }
            }
        }
    }

    private void fail(Item item, Error error, Throwable throwable) {
        synchronized (this) {
            if (item.stop) return;
            item.status = Status.FAILED;
        }
        dispatch(l -> l.onError(item, error, throwable));
    }

    private static class HttpError extends IOException {
        final String body;

        HttpError(int code, String body) {
            super("HTTP " + code);
            this.body = body;
        }
    }

    /** Writes the url to the file, going on from the bytes already there when the server allows it. */
    private boolean transfer(Item item, int generation) throws IOException {
        File file = new File(item.getFile());
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        long existing = file.isFile() ? file.length() : 0;
        HttpURLConnection connection = (HttpURLConnection) new URL(item.request.getUrl()).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        if (existing > 0) connection.setRequestProperty("Range", "bytes=" + existing + "-");
        try {
            int code = connection.getResponseCode();
            if (code >= 400) {
                InputStream error = connection.getErrorStream();
                throw new HttpError(code, error != null ? read(error) : "");
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            item.done = append ? existing : 0;
            long length = connection.getContentLengthLong();
            item.total = length >= 0 ? item.done + length : -1;
            long start = System.currentTimeMillis();
            long lastReport = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[16384];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (item.stop || item.generation != generation) return false;
                    out.write(buffer, 0, n);
                    item.done += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= 200) {
                        lastReport = now;
                        long speed = item.done * 1000 / Math.max(1, now - start);
                        long eta = item.total > 0 && speed > 0 ? (item.total - item.done) * 1000 / speed : -1;
                        dispatch(l -> l.onProgress(item, eta, speed));
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
        return true;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        in.close();
        return out.toString("UTF-8");
    }

    @Override
    public synchronized Fetch pause(int id) {
        Item item = downloads.get(id);
        if (item != null && (item.status == Status.QUEUED || item.status == Status.DOWNLOADING)) {
            item.stop = true;
            item.status = Status.PAUSED;
            dispatch(l -> l.onPaused(item));
        }
        return this;
    }

    @Override
    public synchronized Fetch resume(int id) {
        Item item = downloads.get(id);
        if (item != null && item.status == Status.PAUSED) {
            item.status = Status.QUEUED;
            dispatch(l -> l.onResumed(item));
            dispatch(l -> l.onQueued(item, false));
            submit(item);
        }
        return this;
    }

    @Override
    public synchronized Fetch cancel(int id) {
        Item item = downloads.get(id);
        if (item != null && item.status != Status.COMPLETED && item.status != Status.CANCELLED) {
            item.stop = true;
            item.status = Status.CANCELLED;
            dispatch(l -> l.onCancelled(item));
        }
        return this;
    }

    @Override
    public synchronized Fetch remove(int id) {
        Item item = downloads.remove(id);
        if (item != null) {
            item.stop = true;
            item.status = Status.REMOVED;
            dispatch(l -> l.onRemoved(item));
        }
        return this;
    }

    @Override
    public synchronized Fetch getDownloads(Func<List<Download>> func) {
        List<Download> list = new ArrayList<>(downloads.values());
        mainHandler.post(() -> func.call(list));
        return this;
    }

    @Override
    public synchronized Fetch getDownload(int id, Func2<Download> func2) {
        Item item = downloads.get(id);
        mainHandler.post(() -> func2.call(item));
        return this;
    }
}
