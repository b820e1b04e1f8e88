// Stand-in for the Fetch download library (com.tonyodev.fetch2, not served by the registry here):
// only the members the SDK calls. Downloads really run over HTTP and write their files.
package com.tonyodev.fetch2;

/** A download and its state. */
public interface Download {
    int getId();

    String getTag();

    String getFile();

    Status getStatus();

    /** Percent done; -1 while the size is unknown. */
    int getProgress();
}
