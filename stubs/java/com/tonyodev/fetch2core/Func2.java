// Stand-in for the Fetch download library (com.tonyodev.fetch2, not served by the registry here):
// only the members the SDK calls. Downloads really run over HTTP and write their files.
package com.tonyodev.fetch2core;

/** Receives a result that may be null. */
public interface Func2<R> {
    void call(R result);
}
