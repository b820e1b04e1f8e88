/*
 * Declares the single hook that fills a FolioActivity's injected members.
 */
package com.gallelio.activity;

public interface FolioActivity_GeneratedInjector {
  void injectFolioActivity(FolioActivity folioActivity);
}
