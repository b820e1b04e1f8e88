// Stand-in for the Fetch download library (com.tonyodev.fetch2, not served by the registry here):
// only the members the SDK calls. Downloads really run over HTTP and write their files.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Func;
import com.tonyodev.fetch2core.Func2;

import java.util.List;

/** Queues downloads and runs them in the background; results and changes come on the main thread. */
public interface Fetch {

    /** Gives the app's Fetch, made with the first configuration asked for. */
    final class Impl {
        private Impl() {
        }

        public static Fetch getInstance(FetchConfiguration configuration) {
            return FetchImpl.instance(configuration);
        }
    }

    Fetch addListener(FetchListener listener);

    Fetch enqueue(Request request, Func<Request> func, Func<Error> func2);

    Fetch pause(int id);

    Fetch resume(int id);

    Fetch cancel(int id);

    Fetch remove(int id);

    Fetch getDownloads(Func<List<Download>> func);

    Fetch getDownload(int id, Func2<Download> func2);
}
