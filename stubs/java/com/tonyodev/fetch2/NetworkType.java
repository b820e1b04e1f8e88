// Stand-in for the Fetch download library (com.tonyodev.fetch2, not served by the registry here):
// only the members the SDK calls. Downloads really run over HTTP and write their files.
package com.tonyodev.fetch2;

public enum NetworkType {
    ALL
}
