// Stand-in for the Fetch download library (com.tonyodev.fetch2, not served by the registry here):
// only the members the SDK calls. Downloads really run over HTTP and write their files.
package com.tonyodev.fetch2;

/** What to download (url) and where to write it (file). */
public class Request {
    private final String url;
    private final String file;
    private String tag;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    public int getId() {
        return (url + file).hashCode();
    }

    public String getUrl() {
        return url;
    }

    public String getFile() {
        return file;
    }

    /** Downloads run in the order they are enqueued, on any network: priority and network type change nothing. */
    public void setPriority(Priority priority) {
    }

    public void setNetworkType(NetworkType networkType) {
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
